/*
 * Represents one page of inquiry results as Gson maps it, with the JSON Items array becoming a
 * list of InquiryCellBean.
 */
package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName

/**
 * searchValue is typed Any, so Gson fills it with whatever JSON shape arrives.
 */
data class InquiryListBean(
        @SerializedName("TotalNum")
        val totalNum: Int,
        @SerializedName("Items")
        val inquiryCellBeans: List<InquiryCellBean>,
        @SerializedName("CurrentPage")
        val currentPage: Int,
        @SerializedName("TotalPageCount")
        val totalPageCount: Int,
        @SerializedName("SearchValue")
        val searchValue: Any
)
