/*
 * Response envelope whose Data carries the IM account info.
 */
package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName

/**
 * Message is typed Any, so any JSON shape is accepted.
 */
data class ImInfoBean(
    @SerializedName("Data") val imInfoDataBean: ImInfoDataBean,
    @SerializedName("Success") val success: Boolean,
    @SerializedName("Message") val message: Any
)
