/*
 * Maps ranking JSON, reading RankType, RankValue and RankTime into type, value and startTime.
 */
package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName

data class RankBean(
    @SerializedName("RankType")
    val type: List<String>,
    @SerializedName("RankValue")
    val value: List<List<String>>,
    @SerializedName("RankTime")
    val startTime: String
)
