/*
 * Result of a transfer: an AccountBalance for each side plus the amount moved.
 */
package net.sytelin.bonlyposandroid.api

data class TransferResponse(
    val from: AccountBalance,
    val to: AccountBalance,
    val amount: Long,
)
