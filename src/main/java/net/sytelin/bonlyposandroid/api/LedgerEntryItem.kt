/*
 * Gson-mapped ledger entry, whose snake_case JSON keys are bound to camelCase properties through
 * SerializedName.
 */
package net.sytelin.bonlyposandroid.api

import com.google.gson.annotations.SerializedName

data class LedgerEntryItem(
    val id: String,
    @SerializedName("from_account") val fromAccount: String,
    @SerializedName("to_account") val toAccount: String,
    val amount: Long,
    val direction: String? = null,
    @SerializedName("pos_id") val posId: String?,
    @SerializedName("creation_signature") val creationSignature: String,
    @SerializedName("creation_note") val creationNote: String,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("reverted_at") val revertedAt: String?,
    @SerializedName("reversal_note") val reversalNote: String? = null
)
