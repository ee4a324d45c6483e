/*
 * Holds one news item as Gson decodes it from a JSON object. Each constructor property is bound to
 * its JSON key through @SerializedName, so the Kotlin names can differ from the keys.
 */
package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName

/**
 * The annotation strings, not the property names, must match the keys exactly in spelling and
 * case, for example "PublisthDate", lowercase "flag" and "urlpart". If one is changed, that key is
 * no longer read into its field. Fields typed Any take whatever JSON value arrives, such as a
 * string, number, nested object or null.
 */
data class NewsCellBean(
    @SerializedName("Id")
    val id: Int,
    @SerializedName("Title")
    val title: String,
    @SerializedName("BriefIntroduct")
    val briefIntroduce: String,
    @SerializedName("PublisthDate")
    val publishDate: String,
    @SerializedName("SiteLangId")
    val siteLangId: Int,
    @SerializedName("CateId")
    val cateId: Int,
    @SerializedName("HtmlContent")
    val htmlContent: Any,
    @SerializedName("CreateTime")
    val createTime: String,
    @SerializedName("CreateUName")
    val createUName: String,
    @SerializedName("EditTime")
    val editTime: String,
    @SerializedName("EditUName")
    val editUName: Any,
    @SerializedName("IsDelete")
    val isDelete: Boolean,
    @SerializedName("DeleteTime")
    val deleteTime: Any,
    @SerializedName("DeleteUName")
    val deleteUName: Any,
    @SerializedName("OrderFlag")
    val orderFlag: Int,
    @SerializedName("IsTop")
    val isTop: Boolean,
    @SerializedName("TypeName")
    val typeName: String,
    @SerializedName("PageTitle")
    val pageTitle: String,
    @SerializedName("PageKeywords")
    val pageKeywords: String,
    @SerializedName("PageDescription")
    val pageDescription: String,
    @SerializedName("PicPath")
    val picPath: String,
    @SerializedName("Source")
    val source: Any,
    @SerializedName("IsHaveRelateProduct")
    val isHaveRelateProduct: Boolean,
    @SerializedName("SameIdDefaultLang")
    val sameIdDefaultLang: Int,
    @SerializedName("flag")
    val flag: Boolean,
    @SerializedName("urlpart")
    val urlPart: String
)
