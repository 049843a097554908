/*
 * Status change for one transaction, keyed by nonce; the other fields are optional.
 */
package net.sytelin.bonlyposandroid.service

data class TransactionUpdate(
    val nonce: String,
    val status: String,
    val from: String? = null,
    val timestamp: Long? = null,
    val createdAt: String? = null,
)
