/*
 * Base for Robolectric UI tests. Each test starts BackendStub, points the app at it through a
 * system property, launches MainActivity and drives Compose by visible text. The helpers wait by
 * idling the main looper inside compose.waitUntil, answer scanner requests through the shadow
 * activity, and draw the window to a bitmap to decode QR codes with ZXing. The property is set in
 * @Before, so launch must come after setup.
 */
package net.sytelin.bonlyposandroid

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.client.android.Intents
import com.google.zxing.qrcode.QRCodeReader
import java.io.File
import net.sytelin.bonlyposandroid.data.MerchantConfig
import net.sytelin.bonlyposandroid.service.EnvironmentConfigService
import net.sytelin.bonlyposandroid.service.MerchantConfigService
import net.sytelin.bonlyposandroid.service.PendingTransactionStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stub.backend.BackendStub

/** Starts the app as a launcher does, against the backend stand-in on this machine. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    /**
     * createEmptyComposeRule starts no activity itself; tests launch one through launch, and the
     * rule finds the Compose content already on screen.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    val backend = BackendStub()
    val context: Context get() = ApplicationProvider.getApplicationContext()
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun startBackend() {
        backend.start()
        // Set once the stub is started and its baseUrl is known, and before any launch.
        System.setProperty(EnvironmentConfigService.BACKEND_URL_PROPERTY, backend.baseUrl)
    }

    @After
    fun stopAll() {
        // The scenario closes before the backend shuts down, and the property is cleared last so
        // it does not reach the next test in the same JVM.
        scenario?.close()
        backend.shutdown()
        System.clearProperty(EnvironmentConfigService.BACKEND_URL_PROPERTY)
    }

    fun launch(config: MerchantConfig? = null): ActivityScenario<MainActivity> {
        // With null nothing is saved, and whatever is already stored stays.
        config?.let { MerchantConfigService(context).saveMerchantConfig(it) }
        return ActivityScenario.launch(MainActivity::class.java).also { scenario = it }
    }

    fun activity(): MainActivity {
        // onActivity runs the block on the main thread before returning, so the lateinit is set
        // before it is read; scenario!! throws if launch was not called.
        lateinit var activity: MainActivity
        scenario!!.onActivity { activity = it }
        return activity
    }

    /** Waits for [condition], running what background work posted to the main thread meanwhile. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) = compose.waitUntil(timeoutMs) {
        // In Robolectric's paused looper, work posted to the main thread runs only when the looper
        // is idled, so without this the condition could never turn true.
        ShadowLooper.idleMainLooper()
        condition()
    }

    fun waitForText(text: String, timeoutMs: Long = 10_000, ignoreDuplicates: Boolean = false): SemanticsNodeInteraction {
        waitFor(timeoutMs) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        // onNodeWithText fails when more than one node matches, so ignoreDuplicates takes the
        // first of several.
        return if (ignoreDuplicates) compose.onAllNodesWithText(text).onFirst() else compose.onNodeWithText(text)
    }

    fun tap(text: String) {
        waitForText(text).performClick()
        compose.waitForIdle()
    }

    /** From the payment screen: five taps on the merchant name open the secret menu. */
    fun openSecretMenu() {
        repeat(5) { waitForText(MerchantConfig.demo().name!!).performClick() }
        waitForText("Clear settings")
    }

    /** Answers the open scanner as the camera would: the text it read, or a cancel when null. */
    fun scan(text: String?) {
        // Waits until the app has started an activity for result, which is the scanner launched
        // through ScanContract.
        waitFor { shadowOf(activity()).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity()).nextStartedActivityForResult
        val result = Intent().putExtra(Intents.Scan.RESULT, text)
        // A null text still sets the extra but reports RESULT_CANCELED.
        shadowOf(activity()).receiveResult(request.intent, if (text == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
        compose.waitForIdle()
    }

    /** No status request reaches the backend for longer than one poll interval (2 s). */
    fun assertPollingStopped(message: String) {
        val polled = backend.requests("/api/v2/transaction/")
        // Sleeps longer than one poll interval, so at least one more request would have been
        // counted if polling were still running.
        Thread.sleep(2500)
        compose.waitForIdle()
        assertEquals(message, polled, backend.requests("/api/v2/transaction/"))
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Starts with the demo config, types [cents] on the keypad and requests payment; the nonce. */
    fun requestPayment(cents: String): String {
        launch(MerchantConfig.demo())
        // Waits for the socket only when the socket path is not in an outage, since otherwise none
        // would open.
        if ("/api/v2/ws" !in backend.outages) waitFor { backend.openSockets == 1 }
        cents.forEach { tap(it.toString()) }
        tap("Zahlung anfordern")
        waitForText("Offline-Zahlung scannen")
        return PendingTransactionStorage(context).getLatestPendingTransaction()!!.nonce
    }

    /** The text of the QR code on the screen, read as a camera would. */
    fun readQrCode(): String {
        val bitmap = screen()
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // HybridBinarizer turns the ARGB pixels into black and white for QRCodeReader; decode
        // throws if no QR code is found.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    private fun screen(): Bitmap {
        val view = activity().window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // The bitmap's size comes from the decor view, so the view must already be laid out; the
        // drawing itself runs on the main thread through onActivity.
        scenario!!.onActivity { view.draw(Canvas(bitmap)) }
        return bitmap
    }

    fun screenshot(name: String) {
        val bitmap = screen()
        File("target/screenshots").mkdirs()
        File("target/screenshots/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
