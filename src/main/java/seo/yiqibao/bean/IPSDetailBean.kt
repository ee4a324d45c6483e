/*
 * Gson data holder for one recorded visit; each @SerializedName maps a capitalized JSON key onto a
 * camel-case property.
 */
package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName

/**
 * AccessTime and AccessDate stay raw strings with no parsing. SearchEngineId is an unexplained
 * integer code. The Is… flags are plain booleans read straight from JSON.
 */
data class IPSDetailBean(
    @SerializedName("id") val id: Int,
    @SerializedName("CusSiteId") val cusSiteId: Int,
    @SerializedName("Url") val url: String,
    @SerializedName("IPAddress") val iPAddress: String,
    @SerializedName("AccessTime") val accessTime: String,
    @SerializedName("AccessDate") val accessDate: String,
    @SerializedName("SearchEngineId") val searchEngineId: Int,
    @SerializedName("Country") val country: String,
    @SerializedName("FromUrl") val fromUrl: String,
    @SerializedName("IsHaveFromUrl") val isHaveFromUrl: Boolean,
    @SerializedName("FromDoamin") val fromDomain: String,
    @SerializedName("IsFromThisSite") val isFromThisSite: Boolean,
    @SerializedName("FromKeyWord") val fromKeyWord: String,
    @SerializedName("IsFromChina") val isFromChina: Boolean,
    @SerializedName("IsIPDay") val isIPDay: Boolean
)
