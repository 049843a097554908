/*
 * Passes one scanned QR payload to the activity's handleQRScan, along with the scanner context,
 * nonce, amount and merchant config read from shared Compose state, and applies the result that
 * comes back through a callback. Each result branch writes the shared states that drive the UI and
 * then picks the next screen. A setup result stores and persists the new config. Both offline
 * payment results set the complete and failed flags, reset the two receipt-printed flags and drop
 * the pending transaction for the nonce.
 */
package net.sytelin.bonlyposandroid

import android.util.Log
import androidx.compose.runtime.MutableState
import net.sytelin.bonlyposandroid.data.MerchantConfig
import net.sytelin.bonlyposandroid.data.TransactionData

/**
 * Handles QR scan result and processes it
 */
internal class QrScanHandler(
    private val activity: MainActivity,
    private val qrData: String,
    private val scannerContext: MutableState<ScannerContext?>,
    private val currentNonce: MutableState<String?>,
    private val amount: MutableState<Int>,
    private val merchantConfig: MutableState<MerchantConfig>,
    private val currentScreen: MutableState<AppScreen>,
    private val transactionData: MutableState<TransactionData?>,
    private val isTransactionComplete: MutableState<Boolean>,
    private val isTransactionFailed: MutableState<Boolean>,
    private val merchantReceiptPrinted: MutableState<Boolean>,
    private val customerReceiptPrinted: MutableState<Boolean>
) {
    suspend fun run() {
        activity.handleQRScan(
            qrData,
            scannerContext.value,
            currentNonce.value,
            amount.value,
            merchantConfig.value
        ) { result ->
            when (result) {
                is QRScanResult.SetupSuccess -> {
                    merchantConfig.value = result.config
                    // Saves the value just written to the state, so the persisted config matches
                    // the one now in use.
                    activity.merchantConfigService.saveMerchantConfig(merchantConfig.value)
                    activity.showToast("Setup successful!")
                    currentScreen.value = AppScreen.PAYMENT
                }
                is QRScanResult.OfflinePaymentSuccess -> {
                    transactionData.value = result.transactionData
                    isTransactionComplete.value = true
                    isTransactionFailed.value = false
                    // Both printed flags are reset, so the receipts for this new outcome start out
                    // as unprinted.
                    merchantReceiptPrinted.value = false
                    customerReceiptPrinted.value = false
                    // Reads currentNonce again inside the callback; if it is null, no pending
                    // entry is removed.
                    currentNonce.value?.let { nonce ->
                        activity.pendingTransactionStorage.removePendingTransaction(nonce)
                    }
                    activity.showToast("2FA Response: ${result.apiResponse}")
                    Log.i("MainActivity", "2FA API Response: ${result.apiResponse}")
                    currentScreen.value = AppScreen.QR_DISPLAY
                }
                is QRScanResult.OfflinePaymentFailed -> {
                    // transactionData is not touched in this branch, so it keeps whatever value it
                    // held before.
                    isTransactionComplete.value = false
                    isTransactionFailed.value = true
                    merchantReceiptPrinted.value = false
                    customerReceiptPrinted.value = false
                    currentNonce.value?.let { nonce ->
                        activity.pendingTransactionStorage.removePendingTransaction(nonce)
                    }
                    activity.showToast(result.message)
                    Log.w("MainActivity", "Payment failed: ${result.message}")
                    currentScreen.value = AppScreen.QR_DISPLAY
                }
                is QRScanResult.Error -> {
                    activity.showToast(result.message)
                    // Reads scannerContext again to choose where to go back. For example, a failed
                    // setup scan returns to WELCOME, a failed payment scan returns to QR_DISPLAY,
                    // and a scan with no context goes to PAYMENT.
                    currentScreen.value = when (scannerContext.value) {
                        ScannerContext.SETUP -> AppScreen.WELCOME
                        ScannerContext.OFFLINE_PAYMENT -> AppScreen.QR_DISPLAY
                        null -> AppScreen.PAYMENT
                    }
                }
            }
        }
    }
}
