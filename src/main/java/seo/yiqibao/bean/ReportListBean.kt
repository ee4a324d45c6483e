/*
 * Holds one report entry that Gson reads from JSON whose keys are capitalized, such as ID and
 * Title.
 */
package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson fills the Any fields with whatever the JSON value is at runtime, such as a Double for
 * numbers or a map for objects, so callers must check their type.
 */
data class ReportListBean(
    @SerializedName("ID")
    val id: Int,
    @SerializedName("CateID")
    val cateID: Int,
    @SerializedName("Title")
    val title: String,
    @SerializedName("HtmlContent")
    val htmlContent: Any,
    @SerializedName("PublishTime")
    val publishTime: String,
    @SerializedName("OrderFlag")
    val orderFlag: Int,
    @SerializedName("PicPath")
    val picPath: String,
    @SerializedName("VideoPath")
    val videoPath: Any,
    @SerializedName("VideoName")
    val videoName: Any,
    @SerializedName("ReadCount")
    val readCount: Any,
    @SerializedName("Summary")
    val summary: String,
    @SerializedName("CateName")
    val cateName: Any
)
