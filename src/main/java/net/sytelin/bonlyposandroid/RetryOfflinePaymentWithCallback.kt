/*
 * Retries one stored offline payment and reports the outcome through onResult. On success it
 * passes true with no message. On a Failed or Error result it passes false with the service's
 * message. If the retry throws, it passes false with the exception message, or a fallback text
 * when that message is null.
 */
package net.sytelin.bonlyposandroid

import androidx.compose.runtime.MutableState

import net.sytelin.bonlyposandroid.data.OfflinePayment
import net.sytelin.bonlyposandroid.service.OfflinePaymentResult

suspend fun retryOfflinePaymentWithCallback(
    activity: MainActivity,
    payment: OfflinePayment,
    onResult: (success: Boolean, message: String?) -> Unit,
    storedPaymentsState: MutableState<List<OfflinePayment>>
) {
    try {
        val result = activity.offlinePaymentService.retryOfflinePayment(payment)
        
        // Only the Success branch reloads storedPaymentsState, so after a failed retry the list
        // stays as it was.
        when (result) {
            is OfflinePaymentResult.Success -> {
                // Update the stored payments state
                storedPaymentsState.value = activity.offlinePaymentService.getStoredPayments()
                onResult(true, null)
            }
            is OfflinePaymentResult.Failed -> {
                onResult(false, result.message)
            }
            is OfflinePaymentResult.Error -> {
                onResult(false, result.message)
            }
        }
    } catch (e: Exception) {
        onResult(false, e.message ?: "Unknown error occurred")
    }
}
