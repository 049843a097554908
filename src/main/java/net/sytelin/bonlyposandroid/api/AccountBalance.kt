/*
 * Immutable pair of a string id and its Long balance.
 */
package net.sytelin.bonlyposandroid.api

data class AccountBalance(
    val id: String,
    val balance: Long
)
