/*
 * Display-ready overview row with text fields, amount in cents and a reversal flag.
 */
package net.sytelin.bonlyposandroid.service

data class OverviewEntry(
    val dateLine: String,
    val timeLine: String,
    val idSuffix: String,
    val amountCents: Long,
    val reverted: Boolean,
)
