/*
 * Filter and paging parameters for listing ledger entries, serialized by Gson with snake_case
 * keys.
 */
package net.sytelin.bonlyposandroid.api

import com.google.gson.annotations.SerializedName

/**
 * Gson omits null fields by default, so unset filters are not sent; limit defaults to 50.
 */
data class ListTransactionsRequest(
    @SerializedName("account_id")
    val accountId: String? = null,
    @SerializedName("pos_ids")
    val posIds: List<String>? = null,
    @SerializedName("pos_scope")
    val posScope: String? = null,
    val after: String? = null,
    val before: String? = null,
    val limit: Int? = 50,
    val cursor: String? = null,
)
