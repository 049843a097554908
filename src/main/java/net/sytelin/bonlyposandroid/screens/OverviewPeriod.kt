/*
 * Enumerates four overview periods: current and previous week, current and previous month.
 */
package net.sytelin.bonlyposandroid.screens

enum class OverviewPeriod { THIS_WEEK, LAST_WEEK, THIS_MONTH, LAST_MONTH }
