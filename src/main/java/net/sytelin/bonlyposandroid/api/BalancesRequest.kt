/*
 * Request body for getBalances, carrying the list of ids to query.
 */
package net.sytelin.bonlyposandroid.api

data class BalancesRequest(val ids: List<String>)
