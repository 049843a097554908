/*
 * Fetches the transactions for the configured merchant account between two timestamps and builds a
 * summary text labelled with the given description and merchant name. It prints that text as raw
 * text and shows a toast saying whether printing worked, or showing the exception message if any
 * step throws.
 */
package net.sytelin.bonlyposandroid

import androidx.compose.runtime.MutableState

import net.sytelin.bonlyposandroid.data.MerchantConfig

suspend fun printTransactionSummary(
    activity: MainActivity,
    startTimestamp: Long,
    endTimestamp: Long,
    description: String,
    onComplete: () -> Unit,
    merchantConfigState: MutableState<MerchantConfig>
) {
    try {
        // A missing account is passed on as an empty string rather than stopping the fetch.
        val transactions = activity.transactionSummaryService.fetchAllTransactions(
            merchantAddress = merchantConfigState.value.account ?: "",
            startTimestamp = startTimestamp,
            endTimestamp = endTimestamp
        )
        
        val summaryText = activity.transactionSummaryService.generateSummaryText(
            transactions = transactions,
            dateRange = description,
            merchantName = merchantConfigState.value.name
        )
        
        val printSuccess = activity.receiptPrintService.printRawText(summaryText)
        
        if (printSuccess) {
            activity.showToast("Summary printed successfully")
        } else {
            activity.showToast("Failed to print summary")
        }
        
        // onComplete runs whether printing succeeded, failed or threw, so a caller's waiting state
        // is cleared on each of these paths.
        onComplete()
    } catch (e: Exception) {
        activity.showToast("Error generating summary: ${e.message}")
        onComplete()
    }
}
