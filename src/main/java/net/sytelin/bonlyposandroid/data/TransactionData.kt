/*
 * Lighter transaction view needing only nonce and amount; other fields default to null.
 */
package net.sytelin.bonlyposandroid.data

data class TransactionData(
    val nonce: String,
    val amount: Int,
    val from: String? = null,
    val status: String? = null,
    val createdAt: String? = null,
    val timestamp: Long? = null
)
