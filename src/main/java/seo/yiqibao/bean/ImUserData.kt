/*
 * Serializable counterpart of ImInfoDataBean.
 */
package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Uses the same JSON keys and types as ImInfoDataBean, so one response body maps to either class.
 * Only this one can pass through Java object serialization.
 */
data class ImUserData(
    @SerializedName("OpenId")
    val openId: String,
    @SerializedName("Token")
    val token: String,
    @SerializedName("AppKey")
    val appKey: String,
    @SerializedName("Name")
    val name: String,
    @SerializedName("Gender")
    val gender: Int,
    @SerializedName("Img")
    val img: String,
    @SerializedName("Description")
    val description: String
) : Serializable
