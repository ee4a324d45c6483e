/*
 * Gson holder for four string fields used in an IM request.
 */
package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * UnixTime stays a string. Serializable allows Java object serialization too.
 */
data class ImModel(
    @SerializedName("Uid")
    val uid: String,
    @SerializedName("AppKey")
    val appKey: String,
    @SerializedName("UnixTime")
    val unixTime: String,
    @SerializedName("CheckSum")
    val checkSum: String
) : Serializable
