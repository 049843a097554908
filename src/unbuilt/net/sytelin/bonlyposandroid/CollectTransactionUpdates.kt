/*
 * Suspends while collecting transaction updates from the WebSocket service. Each update whose
 * nonce equals the current nonce goes to handleTransactionUpdate together with every state holder
 * it may change. Updates for any other nonce are dropped.
 */
package net.sytelin.bonlyposandroid

import androidx.compose.runtime.MutableState

import net.sytelin.bonlyposandroid.data.TransactionData

suspend fun collectTransactionUpdates(
    activity: MainActivity,
    currentNonceState: MutableState<String?>,
    amountState: MutableState<Int?>,
    transactionDataState: MutableState<TransactionData?>,
    isTransactionCompleteState: MutableState<Boolean>,
    merchantReceiptPrintedState: MutableState<Boolean>,
    customerReceiptPrintedState: MutableState<Boolean>
) {
    // currentNonceState is read again for every update, so changing the nonce takes effect from
    // the next update on.
    activity.webSocketService.transactionUpdates.collect { transactionUpdate ->
        if (transactionUpdate?.nonce == currentNonceState.value) {
            // A null update passes the nonce test whenever the current nonce is also null, so this
            // check keeps nulls out of the handler.
            if (transactionUpdate != null) {
                handleTransactionUpdate(
                    activity = activity,
                    amountState = amountState,
                    transactionDataState = transactionDataState,
                    isTransactionCompleteState = isTransactionCompleteState,
                    merchantReceiptPrintedState = merchantReceiptPrintedState,
                    customerReceiptPrintedState = customerReceiptPrintedState,
                    currentNonceState = currentNonceState,
                    transactionUpdate = transactionUpdate
                )
            }
        }
    }
}
