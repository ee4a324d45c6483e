package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName

/**
 * amount：金额
 * curexrate：汇率
 */
data class ExchangeBean(
        @SerializedName("amount")
        val amount: Float,
        @SerializedName("curexrate")
        val rate: Float
)
