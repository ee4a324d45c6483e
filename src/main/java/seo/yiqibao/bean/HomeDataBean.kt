/*
 * Gson model with two counts and nested RankStatic and PvStatic objects. PvStatic is parsed with
 * FlowBean's own SerializedName keys.
 */
package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName

data class HomeDataBean(
        @SerializedName("TotalCount")
        val totalCount: Int,
        @SerializedName("ScanCount")
        val scanCount: Int,
        @SerializedName("RankStatic")
        val rankBean: RankBean,
        @SerializedName("PvStatic")
        val flowBean: FlowBean
)
