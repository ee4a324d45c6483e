/*
 * Holds the login response from JSON: the state, the message, the token, the IM data and the
 * company.
 */
package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson matches JSON keys by the SerializedName strings, not by the property names. Serialization
 * only succeeds if ImModel and ImUserData are also Serializable.
 */
data class YQBLoginBean(
    @SerializedName("state")
    val state: Int,
    @SerializedName("username")
    val username: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("token")
    val token: String,
    @SerializedName("imnodel")
    val imModel: ImModel,
    @SerializedName("data")
    val imUserData: ImUserData,
    @SerializedName("comapny")
    val company: String
) : Serializable
