/*
 * Tests receipt and summary printing under Robolectric. A bonded Bluetooth device and a granted
 * BLUETOOTH_CONNECT give the app a paired printer, and every printed document is read back from
 * the log entries tagged EscPosPrinter. Payment-driven tests reach a completed payment through the
 * backend. Date, handle and summary formatting are also checked by calling ReceiptPrintService and
 * TransactionSummaryService directly. The summary test fills the backend with several pages of
 * transactions, adds one for another account and causes one outage, to check paging, filtering by
 * receiving account and the error toast.
 */
package net.sytelin.bonlyposandroid

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import androidx.compose.ui.test.assertIsNotEnabled
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import net.sytelin.bonlyposandroid.data.MerchantConfig
import net.sytelin.bonlyposandroid.data.Transaction
import net.sytelin.bonlyposandroid.data.TransactionData
import net.sytelin.bonlyposandroid.service.ReceiptPrintService
import net.sytelin.bonlyposandroid.service.ReceiptType
import net.sytelin.bonlyposandroid.service.TransactionSummaryService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class PrintingTest : AppTest() {
    private val demo = MerchantConfig.demo()
    private val customer = "0xABCDEF0123456789ABCD"

    private fun pairPrinter() {
        // Tests that skip this helper have no bonded device and no permission, and they expect
        // printing to fail.
        shadowOf(context as Application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice("00:11:22:33:44:55")))
    }

    /**
     * Each log message under that tag is one printed document, in print order, so [0] and [1] are
     * the first and second prints of a test.
     */
    private fun printed(): List<String> = ShadowLog.getLogsForTag("EscPosPrinter").map { it.msg }

    /**
     * Waits for the nonce subscription before pay(), so the completion reaches the app over the
     * WebSocket.
     */
    private fun completedPayment(): String {
        val nonce = requestPayment("1250")
        waitFor { nonce in backend.subscribedNonces() }
        backend.pay(nonce, customer, demo.account!!, 1250)
        waitForText("Transaktion abgeschlossen!")
        return nonce
    }

    @Test
    fun merchantAndCustomerReceiptsPrintAndMarkTheirButtons() {
        pairPrinter()
        val nonce = completedPayment()
        tap("Händler-Beleg")
        waitFor { toast() == "Merchant receipt printed" }
        waitForText("✓ Händler-Beleg").assertIsNotEnabled()
        val merchantReceipt = printed().single()
        assertTrue(merchantReceipt.contains("BONLY ZAHLUNG"))
        assertTrue(merchantReceipt.contains("Demo Geschäft\n"))
        assertTrue(merchantReceipt.contains("12,50 EUR"))
        // The customer address "0xABCDEF0123456789ABCD" is printed without "0x", lower-cased and
        // split into groups of eight characters: "abcdef01 23456789 abcd".
        assertTrue(merchantReceipt.contains("UNr.: abcdef01 23456789 abcd\n"))
        // The receipt QR carries the nonce as n= and the customer address as u=.
        assertTrue(merchantReceipt.contains("<qrcode size='20'>n=$nonce&u=$customer</qrcode>"))
        tap("Kunden-Beleg")
        waitFor { toast() == "Customer receipt printed" }
        waitForText("✓ Kunden-Beleg").assertIsNotEnabled()
        // The customer receipt is the second document and shows the merchant name in capitals.
        assertTrue(printed()[1].contains("DEMO GESCHÄFT"))
    }

    @Test
    fun withoutPairedPrinterReceiptFailsAndButtonStays() {
        completedPayment()
        tap("Händler-Beleg")
        waitFor { toast() == "Print failed" }
        // The button keeps its plain label, without the ✓, so the receipt can be printed again.
        waitForText("Händler-Beleg")
        assertTrue(printed().isEmpty())
    }

    @Test
    fun receiptDatePrefersCreatedAtOverTimestampAndHandlesAreGrouped() {
        pairPrinter()
        val service = ReceiptPrintService(context)
        // Prints a 500-cent customer receipt directly, without the UI, and returns the service's
        // success flag.
        fun print(data: TransactionData) = runBlocking { service.printReceipt(ReceiptType.CUSTOMER, 500, demo, data, "0xn") }
        // created_at gives 10.03.2024 even though the timestamp falls in November 2023, and from
        // "0xAB12" prints as "ab12".
        assertTrue(print(TransactionData("0xn", 500, from = "0xAB12", createdAt = "2024-03-10T12:00:00", timestamp = 1_700_000_000)))
        assertTrue(printed()[0].contains("Datum: 10.03.2024"))
        assertTrue(printed()[0].contains("UNr.: ab12\n"))
        // Without created_at, the Unix timestamp (2023-11-14 22:13 UTC) gives the Berlin date and time.
        assertTrue(print(TransactionData("0xn", 500, timestamp = 1_700_000_000)))
        assertTrue(printed()[1].contains("[L]Datum: 14.11.2023[R]Zeit: 23:13"))
        // With no from address, the UNr. line is left out entirely.
        assertFalse(printed()[1].contains("UNr."))
    }

    @Test
    fun summaryFetchesEveryPageOfTheRangeAndPrintsIt() {
        pairPrinter()
        // With two per page, the three matching transactions need two pages, so the summary must
        // follow hasNext.
        backend.pageSize = 2
        // Yesterday at noon in the device zone, with the three payments one minute apart, so all
        // of them fall inside "Gestern".
        val yesterdayNoon = LocalDate.now().minusDays(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()
        listOf(1000, 2000, 3000).forEachIndexed { i, cents ->
            backend.pay("0x0$i", customer, demo.account!!, cents, createdAt = yesterdayNoon.plusSeconds(i * 60L))
        }
        // The backend's list filters on "to", so this 9900-cent payment to another account must
        // not be counted.
        backend.pay("0x09", customer, "0xsomeoneelse", 9900, createdAt = yesterdayNoon)
        launch(demo)
        openSecretMenu()
        tap("Create summary")
        // The outage is added only after the menu opens, so that only the transaction list request
        // fails, with 503.
        backend.outages += "/api/v2/transactions"
        tap("Gestern")
        waitFor { toast()?.startsWith("Error generating summary: HTTP 503") == true }
        backend.outages.clear()
        tap("Gestern")
        waitFor { toast() == "Summary printed successfully" }
        val summary = printed().single()
        assertTrue(summary.contains("<b>Zeitraum: Gestern</b>"))
        assertTrue(summary.contains("Gesamt: 60,00 EUR"))
        assertTrue(summary.contains("Anzahl: 3"))
        assertFalse(summary.contains("99,00"))
        // One failed request plus two pages gives 3.
        assertEquals(1 + 2, backend.requests("/api/v2/transactions"))
        tap("Gestern")
        // A second tap prints a second summary.
        waitFor { printed().size == 2 }
    }

    @Test
    fun summaryTextAmountsDotsAndEmptyRange() {
        val service = TransactionSummaryService(context)
        // Both transactions share the same created_at of 11:00 UTC; only the amount in cents, the
        // fourth argument, differs.
        fun transaction(cents: Int) = Transaction("0x1", customer, demo.account!!, cents, null, 0, 0, "", "", "", "", 0, 1, null,
            "2024-03-10T11:00:00Z", "2024-03-10T11:00:00Z", "completed")
        val text = service.generateSummaryText(listOf(transaction(1250), transaction(123456)), "Heute", "Cafe")
        // 11:00Z prints as 12:00, one hour ahead of UTC on that date. The dots pad each line to
        // the same width: 16 + 6 + 8 and 16 + 4 + 10 both give 30 characters.
        assertTrue(text.contains("10.03.2024 12:00......12,50EUR\n"))
        assertTrue(text.contains("10.03.2024 12:00....1234,56EUR\n"))
        // 12,50 + 1234,56 = 1247,06.
        assertTrue(text.contains("Gesamt: 1247,06 EUR"))
        val empty = service.generateSummaryText(emptyList(), "Heute", null)
        assertTrue(empty.contains("Keine Transaktionen gefunden"))
        // A null merchant name still prints the HÄNDLER heading, and an empty list prints no
        // total.
        assertTrue(empty.contains("HÄNDLER"))
        assertFalse(empty.contains("Gesamt"))
    }
}
