/*
 * Holds one inquiry record parsed from JSON by Gson. Each @SerializedName maps the server's key
 * spelling (mostly PascalCase, with a lowercase id) onto a camelCase Kotlin property.
 */
package seo.yiqibao.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable lets a whole record be written with Java serialization. isScan is the only var, so
 * it alone can change on an existing instance, and that change also alters data-class equals and
 * hashCode.
 */
data class InquiryCellBean(
        @SerializedName("id")
        val id: Int,
        @SerializedName("YourName")
        val yourName: String,
        @SerializedName("CompanyName")
        val companyName: String,
        @SerializedName("ContactPhone")
        val contactPhone: String,
        @SerializedName("Email")
        val email: String,
        @SerializedName("Content")
        val content: String,
        @SerializedName("ProductId")
        val productId: Int,
        @SerializedName("PagePath")
        val pagePath: String,
        @SerializedName("CreateTime")
        val createTime: String,
        @SerializedName("SiteLangId")
        val siteLangId: Int,
        @SerializedName("Title")
        val title: String,
        @SerializedName("ProName")
        val proName: String,
        @SerializedName("FromIp")
        val fromIp: String,
        @SerializedName("FromCountry")
        val fromCountry: String,
        @SerializedName("IsDelete")
        val isDelete: Boolean,
        @SerializedName("CustomerId")
        val customerId: Int,
        @SerializedName("IsScan")
        var isScan: Boolean,
        @SerializedName("IsWaste")
        val isWaste: Boolean
) : Serializable
