/*
 * Describes one page of news results, with the items under the JSON key "Items" and the paging
 * counts beside them.
 */
package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName

data class NewsListBean(
    @SerializedName("TotalNum")
    val totalNum: Int,
    @SerializedName("Items")
    val newsCellBeans: List<NewsCellBean>,
    @SerializedName("CurrentPage")
    val currentPage: Int,
    @SerializedName("TotalPageCount")
    val totalPageCount: Int,
    @SerializedName("SearchValue")
    val searchValue: Any
)
