/*
 * Carries page position, page size and totals for a paged result.
 */
package net.sytelin.bonlyposandroid.data

data class Pagination(
    val page: Int,
    val limit: Int,
    val total: Int,
    val totalPages: Int,
    val hasNext: Boolean,
    val hasPrevious: Boolean
)
