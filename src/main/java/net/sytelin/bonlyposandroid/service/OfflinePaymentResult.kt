/*
 * A closed set of results that callers can match exhaustively with when: a Success with optional
 * details, or an Error or Failed carrying a message.
 */
package net.sytelin.bonlyposandroid.service

import net.sytelin.bonlyposandroid.data.PaymentDetails

sealed class OfflinePaymentResult {
    data class Success(
            val paymentDetails: PaymentDetails?,
            val userHandle: String,
            val apiResponse: String
    ) : OfflinePaymentResult()

    data class Error(val message: String) : OfflinePaymentResult()
    data class Failed(val message: String) : OfflinePaymentResult()
}
