/*
 * Gson model holding the FlowType labels, FlowValue as nested string lists, and FlowTime read into
 * startTime.
 */
package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName

data class FlowBean(
        @SerializedName("FlowType")
        val type: List<String>,
        @SerializedName("FlowValue")
        val value: List<List<String>>,
        @SerializedName("FlowTime")
        val startTime: String
)
