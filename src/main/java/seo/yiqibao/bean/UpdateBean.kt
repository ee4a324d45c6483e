/*
 * Holds update details from JSON: a version code, a version name and a url.
 */
package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName

data class UpdateBean(
    @SerializedName("versionCode")
    val versionCode: Int,
    @SerializedName("versionName")
    val versionName: String,
    @SerializedName("url")
    val url: String
)
