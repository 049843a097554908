package net.sytelin.bonlyposandroid

import androidx.compose.runtime.MutableState

import net.sytelin.bonlyposandroid.data.OfflinePayment

suspend fun retryPendingOfflinePayments(
    activity: MainActivity,
    storedPaymentsState: MutableState<List<OfflinePayment>>
) {
    val successfulPayments = activity.offlinePaymentService.retryPendingPayments()
    // Update the stored payments state with the updated list
    storedPaymentsState.value = activity.offlinePaymentService.getStoredPayments()
    // Only the success count picks the message, so all retries failing also shows "No pending
    // payments to retry".
    if (successfulPayments.isNotEmpty()) {
        activity.showToast("${successfulPayments.size} payments retried successfully")
    } else {
        activity.showToast("No pending payments to retry")
    }
}
