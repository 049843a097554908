/*
 * Asks the activity's receipt print service for the merchant copy, using the amount, merchant
 * config, transaction data and nonce held in shared Compose state. On success it sets
 * merchantReceiptPrinted, and either way it reports the outcome in a toast.
 */
package net.sytelin.bonlyposandroid

import androidx.compose.runtime.MutableState
import net.sytelin.bonlyposandroid.data.MerchantConfig
import net.sytelin.bonlyposandroid.data.TransactionData
import net.sytelin.bonlyposandroid.service.ReceiptType

/**
 * Prints merchant receipt
 */
internal class MerchantReceiptPrinter(
    private val activity: MainActivity,
    private val debugMessages: MutableState<List<String>>,
    private val amount: MutableState<Int>,
    private val merchantConfig: MutableState<MerchantConfig>,
    private val transactionData: MutableState<TransactionData?>,
    private val currentNonce: MutableState<String?>,
    private val merchantReceiptPrinted: MutableState<Boolean>
) {
    suspend fun print() {
        // Each state's value is read once, when the call is made; the last argument is always null
        // here.
        val printed = activity.receiptPrintService.printReceipt(
            ReceiptType.MERCHANT,
            amount.value,
            merchantConfig.value,
            transactionData.value,
            currentNonce.value,
            null
        )
        if (printed) {
            // The flag is only set on success, so a failed print leaves it as it was.
            merchantReceiptPrinted.value = true
            activity.showToast("Merchant receipt printed")
        } else {
            activity.showToast("Print failed")
        }
    }
}
