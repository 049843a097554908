/*
 * Describes the calling POS terminal and its merchant, decoded by Gson from snake_case JSON.
 */
package net.sytelin.bonlyposandroid.api

import com.google.gson.annotations.SerializedName

/**
 * Fields are non-null in Kotlin, yet Gson leaves missing strings null and missing booleans false.
 */
data class PosSelfInfo(
    val id: String,
    @SerializedName("merchant_id")
    val merchantId: String,
    @SerializedName("merchant_name")
    val merchantName: String,
    val enabled: Boolean,
    @SerializedName("can_init_vouchers")
    val canInitVouchers: Boolean,
)
