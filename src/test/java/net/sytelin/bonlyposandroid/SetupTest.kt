/*
 * Tests the first-run setup on the welcome screen: demo mode, scanning a setup code, rejected
 * codes and cancelling the scan. A successful setup is saved through MerchantConfigService and
 * opens the payment screen with the merchant name. The parsing rules are also checked by calling
 * the activity's handleQRScan directly in the SETUP context and capturing the result it passes
 * back.
 */
package net.sytelin.bonlyposandroid

import androidx.compose.ui.test.assertIsDisplayed
import kotlinx.coroutines.runBlocking
import net.sytelin.bonlyposandroid.data.MerchantConfig
import net.sytelin.bonlyposandroid.service.MerchantConfigService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class SetupTest : AppTest() {
    private fun savedConfig() = MerchantConfigService(context).getMerchantConfig()

    @Test
    fun demoModeSavesDemoConfigAndKeepsItForTheNextStart() {
        launch()
        tap("Demo-Modus")
        assertEquals("Demo-Modus aktiviert!", toast())
        waitForText("Zahlung anfordern")
        assertEquals(MerchantConfig.demo(), savedConfig())
        // The recreated activity must read the saved demo config and show its merchant name again.
        activity().recreate()
        waitForText("Demo Geschäft").assertIsDisplayed()
    }

    @Test
    fun scannedSetupCodeSavesConfigAndOpensPaymentWithMerchantName() {
        launch()
        tap("Setup-Code scannen")
        // A setup code starts with "receive:", followed by the account, contract and name
        // parameters.
        scan("receive:account=0xabc1&contract=0xdef2&name=Cafe Krone")
        waitForText("Cafe Krone").assertIsDisplayed()
        assertEquals("Merchant configuration saved!", toast())
        assertEquals(MerchantConfig("0xabc1", "0xdef2", "Cafe Krone"), savedConfig())
    }

    @Test
    fun wrongSetupCodeShowsErrorAndCancelGoesBack() {
        launch()
        tap("Setup-Code scannen")
        // Without the "receive:" prefix, the code is rejected with the format error.
        scan("account=0xabc1&contract=0xdef2")
        assertEquals("QR scan error: Invalid setup QR code format", toast())
        tap("Setup-Code scannen")
        // A null scan result counts as cancelling, which returns to the welcome screen and saves
        // nothing.
        scan(null)
        waitForText("Willkommen")
        assertFalse(savedConfig().isValid())
    }

    @Test
    fun setupCodeParsingRules() {
        launch()
        fun parse(code: String): QRScanResult {
            lateinit var result: QRScanResult
            // Runs the scan handler synchronously and captures the result it passes to its
            // callback.
            runBlocking { activity().handleQRScan(code, ScannerContext.SETUP, null, 0, MerchantConfig()) { result = it } }
            return result
        }
        // A missing contract or a missing account gives "Invalid setup QR code", while "contract"
        // with no value gives the parsing error. With a repeated name, the last value ("b") wins.
        assertEquals(QRScanResult.Error("Invalid setup QR code"), parse("receive:account=0xabc1&name=Cafe"))
        assertEquals(QRScanResult.Error("Invalid setup QR code"), parse("receive:contract=0xdef2"))
        assertEquals(QRScanResult.Error("Error parsing setup QR code"), parse("receive:account=0xabc1&contract"))
        assertEquals(
            QRScanResult.SetupSuccess(MerchantConfig("0xabc1", "0xdef2", "b")),
            parse("receive:account=0xabc1&contract=0xdef2&name=a&name=b")
        )
    }
}
