/*
 * Holds the Data payload of ImInfoBean.
 */
package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName

/**
 * Identity, token and profile values come from capitalized JSON keys. Gender is kept as a raw
 * integer code.
 */
data class ImInfoDataBean(
    @SerializedName("OpenId") val openId: String,
    @SerializedName("Token") val token: String,
    @SerializedName("AppKey") val appKey: String,
    @SerializedName("Name") val name: String,
    @SerializedName("Gender") val gender: Int,
    @SerializedName("Img") val img: String,
    @SerializedName("Description") val description: String
)
