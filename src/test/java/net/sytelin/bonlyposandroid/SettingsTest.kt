/*
 * Tests the settings reached from the payment screen and the hidden menu: the enabled languages,
 * the backend environment, the list of pending payments and the Bluetooth permission request at
 * start. Each test prepares state through the app's own services (LanguageSettingsService,
 * PendingTransactionStorage) or through the backend, launches the activity, and checks both what
 * the screen shows and what those services read back. The environment and pending-payment tests
 * wait for the first open socket so that the later socket and request counts start from a known
 * state.
 */
package net.sytelin.bonlyposandroid

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import net.sytelin.bonlyposandroid.data.MerchantConfig
import net.sytelin.bonlyposandroid.service.Environment
import net.sytelin.bonlyposandroid.service.EnvironmentConfigService
import net.sytelin.bonlyposandroid.service.LanguageSettingsService
import net.sytelin.bonlyposandroid.service.PendingTransactionStorage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTest() {
    /**
     * A getter, so every read builds a fresh service and sees the settings as stored at that
     * moment.
     */
    private val languages get() = LanguageSettingsService(context)

    @Test
    fun languageScreenKeepsLastLanguageAndPaymentScreenSwitchesAmongEnabled() {
        launch(MerchantConfig.demo())
        openSecretMenu()
        tap("Language")
        waitForText("🌐 Sprache verwalten")
        // "Deutsch" matches more than one node on this screen. Tapping it while it is the only
        // enabled language leaves the set at {de}, so the last language cannot be switched off.
        waitForText("Deutsch", ignoreDuplicates = true).performClick()
        assertEquals(setOf("de"), languages.getEnabledLanguages())
        tap("English")
        assertEquals(setOf("de", "en"), languages.getEnabledLanguages())
        tap("← Zurück")
        tap("Close")
        // The language buttons on the payment screen switch between the enabled languages only.
        tap("EN")
        waitForText("Request Payment")
        tap("DE")
        waitForText("Zahlung anfordern")
    }

    @Test
    fun longPressOpensEnvironmentSettingsAndChoosingOneSavesAndReconnects() {
        launch(MerchantConfig.demo())
        // Waits for the first socket, so the request count of 2 below means exactly one reconnect.
        waitFor { backend.openSockets == 1 }
        // A long press on the amount opens the environment settings, where Development is the
        // current choice.
        waitForText("0,00 €").performTouchInput { longClick() }
        waitForText("✓ Development")
        tap("Production")
        waitForText("✓ Production")
        assertEquals(Environment.PRODUCTION, EnvironmentConfigService(context).getCurrentEnvironment())
        assertEquals("Environment changed. Please restart app for full effect.", toast())
        // Saving Production makes the app open a second /api/v2/ws request while only one socket
        // stays open, so the old socket is closed.
        waitFor { backend.requests("/api/v2/ws") == 2 && backend.openSockets == 1 }
        tap("Close")
        waitForText("Zahlung anfordern")
    }

    @Test
    fun pendingPaymentsListsLastFiveNewestFirstAndReopens() {
        val storage = PendingTransactionStorage(context)
        (1..6).forEach {
            // Amounts 100 to 600 cents are stored in order, so entry 6 is the newest and entry 1
            // the oldest.
            storage.storePendingTransaction("0xnonce$it", it * 100)
            Thread.sleep(2)
        }
        // The completed entry still appears in the list and opens as a finished payment.
        storage.markTransactionCompleted("0xnonce5")
        launch(MerchantConfig.demo())
        waitFor { backend.openSockets == 1 }
        openSecretMenu()
        tap("Pending payments")
        waitForText("Ausstehende Zahlungen")
        // Rising y positions from 6,00 down to 2,00 mean newest first. 1,00 is the sixth entry, so
        // only five are listed.
        val tops = listOf("6,00", "5,00", "4,00", "3,00", "2,00").map { waitForText(it).fetchSemanticsNode().positionInRoot.y }
        assertEquals(tops.sorted(), tops)
        compose.onNodeWithText("1,00").assertDoesNotExist()
        tap("Details anzeigen")
        waitForText("Transaktion abgeschlossen!")
        waitForText("5,00")
    }

    @Test
    fun reopeningPendingPaymentResumesWebSocketAndPolling() {
        // A 42,00 payment that is still open before launch; reopening it must resume both channels
        // for its nonce.
        PendingTransactionStorage(context).storePendingTransaction("0xopen", 4200)
        launch(MerchantConfig.demo())
        waitFor { backend.openSockets == 1 }
        openSecretMenu()
        tap("Pending payments")
        tap("Wieder öffnen")
        waitForText("42,00")
        // Waits until the nonce is subscribed on the socket and its own status path has been
        // polled at least once.
        waitFor { "0xopen" in backend.subscribedNonces() && backend.requests("/api/v2/transaction/0xopen") > 0 }
        backend.pay("0xopen", "0x33", MerchantConfig.demo().account!!, 4200)
        waitForText("Transaktion abgeschlossen!")
    }

    @Test
    fun startAsksForBluetoothPermissionsAndReportsTheAnswer() {
        fun answer(grant: Int) {
            // Reads the activity's last permission request, which must ask for both CONNECT and
            // SCAN, and answers every requested permission the same way.
            val request = shadowOf(activity()).lastRequestedPermission
            assertArrayEquals(arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN), request.requestedPermissions)
            activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(grant, grant))
            compose.waitForIdle()
        }
        launch()
        answer(PackageManager.PERMISSION_GRANTED)
        assertEquals("Bluetooth permissions granted.", toast())
        // Recreating the activity asks again, so the denied answer can be checked in the same
        // test.
        activity().recreate()
        answer(PackageManager.PERMISSION_DENIED)
        assertEquals("Bluetooth permissions are required for printing.", toast())
    }
}
