/*
 * Holds one stored transaction's nonce, amount, creation time and completion flag.
 */
package net.sytelin.bonlyposandroid.service

data class PendingTransaction(
    val nonce: String,
    val amount: Int,
    val timestamp: Long = System.currentTimeMillis(),
    val isCompleted: Boolean = false
)
