/*
 * Carries one keyword's ranking history from JSON via Gson.
 */
package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName

/**
 * rankDate and rank arrive as two separate lists, and nothing here checks that their lengths
 * match.
 */
data class KeyWordBean(
        @SerializedName("id")
        val id: Int,
        @SerializedName("name")
        val name: String,
        @SerializedName("RankDate")
        val rankDate: List<String>,
        @SerializedName("Rank")
        val rank: List<Int>
)
