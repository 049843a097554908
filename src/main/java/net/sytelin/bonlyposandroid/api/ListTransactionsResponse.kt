/*
 * Decodes one page of ledger entries from JSON through Gson, mapping snake_case keys.
 */
package net.sytelin.bonlyposandroid.api

import com.google.gson.annotations.SerializedName

/**
 * Gson ignores Kotlin nullability, so entries can still be null if absent.
 */
data class ListTransactionsResponse(
    @SerializedName("account_id")
    val accountId: String?,
    @SerializedName("pos_ids")
    val posIds: List<String>?,
    val entries: List<LedgerEntryItem>,
    @SerializedName("next_cursor")
    val nextCursor: String?,
)
