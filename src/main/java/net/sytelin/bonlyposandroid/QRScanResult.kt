/*
 * Models the outcomes a QR scan can produce: merchant setup, offline payment success or failure,
 * or a general error.
 */
package net.sytelin.bonlyposandroid

import net.sytelin.bonlyposandroid.data.MerchantConfig
import net.sytelin.bonlyposandroid.data.TransactionData

// Sealed class to handle different QR scan results
sealed class QRScanResult {
    data class SetupSuccess(val config: MerchantConfig) : QRScanResult()
    /**
     * Pairs the parsed transaction with the API's response, kept as raw text.
     */
    data class OfflinePaymentSuccess(
        val transactionData: TransactionData,
        val apiResponse: String
    ) : QRScanResult()
    data class OfflinePaymentFailed(val message: String) : QRScanResult()
    data class Error(val message: String) : QRScanResult()
}
