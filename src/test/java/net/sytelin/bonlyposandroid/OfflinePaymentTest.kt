package net.sytelin.bonlyposandroid

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import net.sytelin.bonlyposandroid.data.MerchantConfig
import net.sytelin.bonlyposandroid.data.OfflinePayment
import net.sytelin.bonlyposandroid.data.OfflinePaymentStatus
import net.sytelin.bonlyposandroid.service.OfflinePaymentResult
import net.sytelin.bonlyposandroid.service.OfflinePaymentService
import net.sytelin.bonlyposandroid.service.OfflinePaymentStorageService
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * Checks offline payments end to end. A signed payment JSON with a challenge string inside is
 * either scanned in the app or passed straight to OfflinePaymentService. The outcome depends on
 * the webhook served by MockWebServer and on whether the backend push path is in an outage.
 * Payments that cannot be pushed are kept by OfflinePaymentStorageService, and the later tests
 * seed that storage directly and drive the stored transactions screen reached from the secret
 * menu.
 */
class OfflinePaymentTest : AppTest() {
    private val account = MerchantConfig.demo().account!!
    private val customer = "0x2222222222222222222222222222222222222222"
    /** The webhook that the customer's signed payment names. */
    private val webhook = MockWebServer()
    /**
     * A getter, so each use builds a new service from the current context.
     */
    private val storage get() = OfflinePaymentStorageService(context)

    @Before
    fun startWebhook() = webhook.start()

    @After
    fun stopWebhook() = webhook.shutdown()

    /**
     * The challenge is a JSON string nested inside the payload, not an object. The defaults match
     * the demo merchant and a supported type, so each test varies only the field it checks.
     */
    private fun signedPayment(nonce: String, amount: Int, to: String = account, type: String = "erc20_transfer", webhookUrl: String = webhook.url("/hook").toString()) =
        JSONObject()
            .put("binding_id", "user-7f3a")
            .put("challenge", JSONObject().put("type", type).put("from", customer).put("to", to).put("amount", amount).put("memo", "").put("nonce", nonce).toString())
            .put("signature", "0xsig")
            .put("webhook", webhookUrl)
            .toString()

    /**
     * MockWebServer replies in the order responses were enqueued, so each test queues one answer
     * per webhook call it expects.
     */
    private fun answerWebhook(code: Int, body: String) = webhook.enqueue(MockResponse().setResponseCode(code).setBody(body))

    /** Processes [payload] for a payment of 12,50 with nonce 0xabc to the demo merchant. */
    private fun process(payload: String) =
        runBlocking { OfflinePaymentService(context).processOfflinePayment(payload, 1250, "0xabc", account) }

    private fun scanOfflinePayment(payload: (String) -> String) {
        // The payload is built from the nonce the app has just created, so nonce and amount match
        // unless the builder is told otherwise.
        val nonce = requestPayment("1250")
        tap("Offline-Zahlung scannen")
        scan(payload(nonce))
    }

    /**
     * Builds a payment as storage holds it, with the nonce in both its binding id and its
     * challenge; the timestamp decides its place in the list.
     */
    private fun stored(nonce: String, amount: Int, timestamp: Long, status: OfflinePaymentStatus = OfflinePaymentStatus.PENDING) =
        OfflinePayment("user-$nonce", JSONObject().put("nonce", nonce).toString(), "0xsig", webhook.url("/hook").toString(), timestamp, amount, customer, account, nonce, status)

    private fun openStoredTransactions() {
        launch(MerchantConfig.demo())
        openSecretMenu()
        tap("Stored transactions")
        waitForText("Gespeicherte Transaktionen")
    }

    private fun tapButton(text: String) {
        waitForText(text, ignoreDuplicates = true)
        // The same text can also appear on a label that cannot be clicked, so only clickable
        // matches are taken.
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
        compose.waitForIdle()
    }

    @Test
    fun webhookAcceptingCompletesPayment() {
        answerWebhook(200, """{"status":"ok"}""")
        scanOfflinePayment { signedPayment(it, 1250) }
        waitForText("Transaktion abgeschlossen!")
        assertEquals("Payment processed successfully!", toast())
        // The webhook receives the payload's binding_id, so the scanned JSON is forwarded.
        assertEquals("user-7f3a", JSONObject(webhook.takeRequest().body.readUtf8()).getString("binding_id"))
        assertTrue(storage.getStoredPayments().isEmpty())
    }

    @Test
    fun webhookRefusingFailsPaymentWithItsMessage() {
        answerWebhook(400, """{"error":"insufficient_funds","message":"Insufficient balance"}""")
        scanOfflinePayment { signedPayment(it, 1250) }
        waitForText("Zahlung fehlgeschlagen")
        assertEquals("Payment failed: Insufficient balance", toast())
        tap("OK")
        waitForText("Zahlung anfordern")
        // The nonce must also be unsubscribed from the backend before the polling check starts.
        waitFor { backend.subscribedNonces().isEmpty() }
        assertPollingStopped("dismissing a failed payment stops polling")
    }

    @Test
    fun failedPushStoresPaymentOfflineAndCompletes() {
        backend.outages += "/push_fulfilled_signing_request"
        scanOfflinePayment { signedPayment(it, 1250) }
        waitForText("Transaktion abgeschlossen!")
        val payment = storage.getStoredPayments().single()
        assertEquals(OfflinePaymentStatus.PENDING, payment.status)
        assertEquals(1250, payment.amount)
    }

    @Test
    fun offlineValidationRefusesEachMismatch() {
        backend.outages += "/push_fulfilled_signing_request"
        // The refusals are checked in turn: a payload without a challenge, an empty challenge,
        // then one wrong field at a time (recipient, amount 1000 against 1250, nonce, transaction
        // type).
        assertEquals(OfflinePaymentResult.Error("Invalid QR code format"), process("""{"binding_id":"x"}"""))
        assertEquals(OfflinePaymentResult.Error("Invalid challenge data"), process(JSONObject(signedPayment("0xabc", 1250)).put("challenge", "{}").toString()))
        assertEquals(OfflinePaymentResult.Error("Invalid payment: Recipient address does not match merchant address"), process(signedPayment("0xabc", 1250, to = customer)))
        assertEquals(OfflinePaymentResult.Error("Invalid payment: Amount mismatch (expected 1250, got 1000)"), process(signedPayment("0xabc", 1000)))
        assertEquals(OfflinePaymentResult.Error("Invalid payment: Nonce mismatch"), process(signedPayment("0xdef", 1250)))
        assertEquals(OfflinePaymentResult.Error("Invalid payment: Unsupported transaction type"), process(signedPayment("0xabc", 1250, type = "native_transfer")))
        assertTrue(storage.getStoredPayments().isEmpty())
        // Nonce and recipient are compared without regard to case, and the nonce is stored as it
        // was sent, in upper case.
        val accepted = process(signedPayment("0xABC", 1250, to = account.uppercase()))
        assertEquals("Payment stored offline for later broadcasting", (accepted as OfflinePaymentResult.Success).apiResponse)
        assertEquals("0xABC", storage.getPendingPayments().single().nonce)
    }

    @Test
    fun webhookStatusDecidesOutcome() {
        answerWebhook(200, """{"status":"ok"}""")
        // A payment that does not match is refused before it is pushed, though the webhook would accept it.
        assertEquals(OfflinePaymentResult.Error("Invalid payment: Amount mismatch (expected 1250, got 1000)"), process(signedPayment("0xabc", 1000)))
        // The queued 200 is still unused here and answers the next call.
        assertEquals(0, webhook.requestCount)
        val accepted = process(signedPayment("0xabc", 1250)) as OfflinePaymentResult.Success
        // A success carries the webhook's HTTP status as JSON inside apiResponse.
        assertEquals(200, JSONObject(accepted.apiResponse).getInt("webhook_status"))
        answerWebhook(400, """{"error":"expired","message":"Challenge expired"}""")
        // A 4xx answer yields Failed with the webhook's message field, not Error, and nothing is
        // stored.
        assertEquals(OfflinePaymentResult.Failed("Challenge expired"), process(signedPayment("0xabc", 1250)))
        assertTrue(storage.getStoredPayments().isEmpty())
        // An unreachable webhook sends the payment the offline way.
        process(signedPayment("0xabc", 1250, webhookUrl = "http://127.0.0.1:1/hook"))
        assertEquals("0xabc", storage.getPendingPayments().single().nonce)
    }

    @Test
    fun storedTransactionsListNewestFirstRetryAllAndClear() {
        // The second payment is 100 000 ms newer, so it must be listed above the first.
        storage.storePayment(stored("0x01", 1000, timestamp = 1_700_000_000_000))
        storage.storePayment(stored("0x02", 2000, timestamp = 1_700_000_100_000))
        // Two answers, one for each stored payment that is retried.
        answerWebhook(200, "{}")
        answerWebhook(200, "{}")
        openStoredTransactions()
        // Positions are taken in root coordinates, so a smaller y is higher on the screen.
        val older = waitForText("10,00").fetchSemanticsNode().positionInRoot.y
        val newer = waitForText("20,00").fetchSemanticsNode().positionInRoot.y
        assertTrue("newest first", newer < older)
        tap("Ausstehende wiederholen")
        waitFor { toast() == "2 payments retried successfully" }
        assertTrue(storage.getStoredPayments().all { it.status == OfflinePaymentStatus.BROADCASTED })
        tap("Löschen")
        waitForText("Sind Sie sicher, dass Sie alle gespeicherten Transaktionen löschen möchten? Diese Aktion kann nicht rückgängig gemacht werden.")
        // Once the dialog is open, two nodes read Löschen; the clickable one inside the dialog
        // confirms.
        compose.onNode(hasText("Löschen") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        compose.waitForIdle()
        assertEquals("All stored transactions cleared", toast())
        assertTrue(storage.getStoredPayments().isEmpty())
        waitForText("Zahlung anfordern")
    }

    @Test
    fun resolvingOnePushesItAndAFailureShowsTheError() {
        storage.storePayment(stored("0x03", 1500, timestamp = 1_700_000_000_000))
        backend.outages += "/push_fulfilled_signing_request"
        openStoredTransactions()
        // Ausstehend is both a status label and a button, so tapButton picks the clickable one.
        tapButton("Ausstehend")
        waitForText("HTTP 503: Server Error")
        tap("OK")
        // With the outage cleared and a webhook answer queued, the second attempt succeeds and the
        // payment leaves storage.
        backend.outages.clear()
        answerWebhook(200, "{}")
        tapButton("Ausstehend")
        waitForText("Keine gespeicherten Transaktionen")
        assertTrue(storage.getStoredPayments().isEmpty())
    }

    @Test
    fun broadcastPaymentOpensItsDetails() {
        // Stored as BROADCASTED, so its card offers details instead of resolving; 4200 cents shows
        // as 42,00.
        storage.storePayment(stored("0x04", 4200, timestamp = 1_700_000_000_000, status = OfflinePaymentStatus.BROADCASTED))
        openStoredTransactions()
        tap("Details anzeigen")
        waitForText("Transaktion abgeschlossen!")
        waitForText("42,00")
    }
}
