/*
 * Runs one manual status poll through the activity's polling service for the current nonce and
 * reports the result in a toast.
 */
package net.sytelin.bonlyposandroid

import androidx.compose.runtime.MutableState

/**
 * Manually polls for transaction status and updates UI
 */
internal class ManualRefreshTask(
    private val currentNonce: MutableState<String?>,
    private val activity: MainActivity
) {
    suspend fun refresh() {
        // With no nonce there is nothing to poll, so it returns without polling or showing a
        // toast.
        val nonce = currentNonce.value ?: return
        val success = activity.transactionPollingService.manualPoll(nonce)
        if (success) {
            activity.showToast("Refreshed")
        } else {
            activity.showToast("Refresh failed")
        }
    }
}
