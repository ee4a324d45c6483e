/*
 * Gson model of one row keyed by country name. The SerializedName keys, not the property names,
 * must match the JSON: "countpoit" fills countPoint.
 */
package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName

data class CountryFlowBean(
        @SerializedName("countryname")
        val countryName: String,
        @SerializedName("countpoit")
        val countPoint: String,
        @SerializedName("poit")
        val point: Double,
        @SerializedName("ipsvalue")
        val ipValue: Int,
        @SerializedName("pvValue")
        val pvValue: Int

)
