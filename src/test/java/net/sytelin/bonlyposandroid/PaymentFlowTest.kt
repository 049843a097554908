/*
 * Tests the payment screen from start to finish against the backend. Each test requests an amount
 * in cents and then completes the payment in one of three ways: over the WebSocket, by polling
 * /api/v2/transaction/, or not at all. It then checks the screen text, the stored pending entry
 * and the backend's request counts. A path prefix added to backend.outages answers 503, which
 * turns one update channel off so the other can be tested alone. The nonce that requestPayment
 * returns ties together the QR invoice, the PendingTransactionStorage entry and the transaction
 * that pay() stores.
 */
package net.sytelin.bonlyposandroid

import android.net.Uri
import android.util.Base64
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import net.sytelin.bonlyposandroid.data.MerchantConfig
import net.sytelin.bonlyposandroid.service.PendingTransactionStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PaymentFlowTest : AppTest() {
    private val demo = MerchantConfig.demo()
    private val customer = "0x1111111111111111111111111111111111111111"

    /**
     * single() fails the test unless exactly one stored entry carries the nonce, so a duplicate
     * store is caught as well as a missing one.
     */
    private fun pendingEntry(nonce: String) = PendingTransactionStorage(context).getPendingTransactions().single { it.nonce == nonce }

    @Test
    fun requestShowsAmountAndWalletQrCodeAndStoresPendingTransaction() {
        val nonce = requestPayment("1250")
        // An amount entered as "1250" is in cents, so it shows as 12,50 and is stored as 1250
        // below.
        waitForText("12,50")
        assertEquals(1250, pendingEntry(nonce).amount)
        // The QR text is a URI whose "url" parameter is itself a URI; that inner URI's "invoice"
        // parameter is Base64 of a transfer URI holding the contract, the merchant account, the
        // amount in cents and the nonce.
        val invoice = Uri.parse(Uri.parse(readQrCode()).getQueryParameter("url")).getQueryParameter("invoice")
        assertEquals(
            "ethereum:${demo.contract}@137/transfer?address=${demo.account}&uint256=1250&nonce=$nonce",
            String(Base64.decode(invoice, Base64.DEFAULT))
        )
        screenshot("payment-qr")
    }

    @Test
    fun zeroAmountIsRefused() {
        // No amount is typed, so the request goes out with 0 and must be refused without leaving
        // the request screen or storing anything.
        launch(demo)
        tap("Zahlung anfordern")
        assertEquals("Invalid configuration or amount", toast())
        waitForText("Zahlung anfordern")
        assertTrue(PendingTransactionStorage(context).getPendingTransactions().isEmpty())
    }

    @Test
    fun webSocketUpdateCompletesPayment() {
        // With the status endpoint answering 503, only the WebSocket message can complete this
        // payment.
        backend.outages += "/api/v2/transaction/"
        val nonce = requestPayment("500")
        // pay() sends its update only to sockets that have subscribed the nonce, so paying before
        // the app subscribes would lose the update.
        waitFor { nonce in backend.subscribedNonces() }
        backend.pay(nonce, customer, demo.account!!, 500)
        waitForText("Transaktion abgeschlossen!")
        assertTrue(pendingEntry(nonce).isCompleted)
        screenshot("payment-completed")
    }

    @Test
    fun pollingCompletesPaymentOnlyWhenAcceptedOrCompleted() {
        // The WebSocket path answers 503, so polling is the only way the app can learn the status.
        backend.outages += "/api/v2/ws"
        val nonce = requestPayment("500")
        // Until pay() stores the transaction, the backend answers 404 for the nonce, and the app
        // must treat that as "keep polling".
        waitFor { backend.requests("/api/v2/transaction/") >= 2 } // 404 keeps it polling
        // A "pending" status is stored, and two more polls are awaited to show that it neither
        // completes the payment nor stops polling.
        backend.pay(nonce, customer, demo.account!!, 500, status = "pending")
        val polled = backend.requests("/api/v2/transaction/")
        waitFor { backend.requests("/api/v2/transaction/") >= polled + 2 }
        compose.onNodeWithContentDescription("Refresh").assertExists()
        // Only "accepted" (or "completed") may finish the payment.
        backend.pay(nonce, customer, demo.account!!, 500, status = "accepted")
        waitForText("Transaktion abgeschlossen!")
        assertTrue(pendingEntry(nonce).isCompleted)
        assertPollingStopped("polling stops on completion")
    }

    @Test
    fun refreshPollsAgainAfterFiveErrorsStoppedPolling() {
        // Both channels are down, so every poll gets 503 and the socket never opens.
        backend.outages += listOf("/api/v2/ws", "/api/v2/transaction/")
        val nonce = requestPayment("700")
        // The longer wait allows five failing polls; the exact count of 5 asserted next shows that
        // polling stops at the fifth consecutive error, not before or after.
        waitFor(15_000) { backend.requests("/api/v2/transaction/") >= 5 }
        assertPollingStopped("five errors in a row stop polling")
        assertEquals(5, backend.requests("/api/v2/transaction/"))
        backend.outages.clear()
        // Polling has stopped, so the stored completed transaction is only picked up by the manual
        // Refresh tap that follows.
        backend.pay(nonce, customer, demo.account!!, 700)
        compose.onNodeWithContentDescription("Refresh").performClick()
        waitForText("Transaktion abgeschlossen!")
    }

    @Test
    fun cancelWhilePendingUnsubscribesStopsPollingAndReturns() {
        val nonce = requestPayment("300")
        waitFor { nonce in backend.subscribedNonces() }
        tap("Transaktion abbrechen")
        waitForText("Zahlung anfordern")
        // The backend drops a nonce when the app sends unsubscribeTransaction or when its socket
        // closes, so an empty set accepts either.
        waitFor { backend.subscribedNonces().isEmpty() }
        assertPollingStopped("cancel stops polling")
    }

    @Test
    fun doneAsksToConfirmThenReturnsWithAmountCleared() {
        val nonce = requestPayment("900")
        waitFor { nonce in backend.subscribedNonces() }
        backend.pay(nonce, customer, demo.account!!, 900)
        // Tapping "Fertig" after completion asks for confirmation ("Neue Transaktion") before
        // leaving.
        tap("Fertig")
        waitForText("Neue Transaktion")
        tap("Ja, fortfahren")
        waitForText("Zahlung anfordern")
        // After confirming, the amount is reset to 0,00 € for the next request.
        waitForText("0,00 €")
    }
}
