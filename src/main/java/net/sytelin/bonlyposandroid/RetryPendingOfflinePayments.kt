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
    // With no success, payments still pending mean that every retry failed.
    if (successfulPayments.isNotEmpty()) {
        activity.showToast("${successfulPayments.size} payments retried successfully")
    } else if (activity.offlinePaymentService.getPendingPayments().isNotEmpty()) {
        activity.showToast("Failed to retry pending payments")
    } else {
        activity.showToast("No pending payments to retry")
    }
}
