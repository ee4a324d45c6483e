/*
 * Gson model of one selectable category: its ID and its CateName.
 */
package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName

data class CategoryBean(

        @SerializedName("ID")
        val id: Int,
        @SerializedName("CateName")
        val cateName: String // 选项的名称
)
