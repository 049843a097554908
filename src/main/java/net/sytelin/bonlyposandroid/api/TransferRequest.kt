/*
 * Body for a signed transfer to a merchant through a POS, serialized with Gson.
 */
package net.sytelin.bonlyposandroid.api

import com.google.gson.annotations.SerializedName

/**
 * note defaults to an empty string, so it is always serialized rather than omitted as null.
 */
data class TransferRequest(
    val from: String,
    @SerializedName("merchant_id")
    val merchantId: String,
    val amount: Long,
    @SerializedName("pos_id")
    val posId: String,
    val signature: String,
    val note: String = "",
)
