/*
 * Gson fills this from JSON: catearry becomes categories, newslist becomes reportList.
 */
package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName

data class ReportBean(
    @SerializedName("catearry")
    val categories: MutableList<CategoryBean>,
    @SerializedName("newslist")
    val reportList: MutableList<ReportListBean>
)
