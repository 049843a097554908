/*
 * Reply body of getBalances, holding its parsed BalanceEntry items.
 */
package net.sytelin.bonlyposandroid.api

data class BalancesResponse(val balances: List<BalanceEntry>)
