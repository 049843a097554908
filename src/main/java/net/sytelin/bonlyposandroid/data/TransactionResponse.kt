/*
 * Response holding a page of Transaction objects plus pagination info.
 */
package net.sytelin.bonlyposandroid.data

data class TransactionResponse(
    val objects: List<Transaction>,
    val pagination: Pagination,
)
