/*
 * Collects a flow of nullable TransactionData. Each value whose nonce equals the current nonce is
 * forwarded to handleTransactionDataUpdate, together with the activity and the state holders given
 * at construction. Values for other nonces are ignored.
 */
package net.sytelin.bonlyposandroid

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

import net.sytelin.bonlyposandroid.data.TransactionData

class TransactionDataCollector(
    private val currentNonceState: MutableState<String?>,
    private val activity: MainActivity,
    private val transactionDataState: MutableState<TransactionData?>,
    private val isTransactionCompleteState: MutableState<Boolean>,
    private val merchantReceiptPrintedState: MutableState<Boolean>,
    private val customerReceiptPrintedState: MutableState<Boolean>
) : FlowCollector<TransactionData?> {
    override suspend fun emit(value: TransactionData?) {
        // The nonce is read on every emit, so a change applies to the next value.
        if (value?.nonce == currentNonceState.value) {
            // A null value matches when the current nonce is null too, and is dropped here instead
            // of being handled.
            if (value != null) {
                handleTransactionDataUpdate(
                    activity = activity,
                    transactionDataState = transactionDataState,
                    isTransactionCompleteState = isTransactionCompleteState,
                    merchantReceiptPrintedState = merchantReceiptPrintedState,
                    customerReceiptPrintedState = customerReceiptPrintedState,
                    currentNonceState = currentNonceState,
                    transactionData = value
                )
            }
        }
    }
}
