package net.sytelin.bonlyposandroid

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import net.sytelin.bonlyposandroid.data.MerchantConfig
import net.sytelin.bonlyposandroid.service.EnvironmentConfigService
import net.sytelin.bonlyposandroid.service.MerchantConfigService
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stub.backend.BackendStub

/** Starts the app as a launcher does, against the backend stand-in on this machine. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    val backend = BackendStub()
    val context: Context get() = ApplicationProvider.getApplicationContext()
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun startBackend() {
        backend.start()
        System.setProperty(EnvironmentConfigService.BACKEND_URL_PROPERTY, backend.baseUrl)
    }

    @After
    fun stopAll() {
        scenario?.close()
        backend.shutdown()
        System.clearProperty(EnvironmentConfigService.BACKEND_URL_PROPERTY)
    }

    fun launch(config: MerchantConfig? = null): ActivityScenario<MainActivity> {
        config?.let { MerchantConfigService(context).saveMerchantConfig(it) }
        return ActivityScenario.launch(MainActivity::class.java).also { scenario = it }
    }

    fun activity(): MainActivity {
        lateinit var activity: MainActivity
        scenario!!.onActivity { activity = it }
        return activity
    }

    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) = compose.waitUntil(timeoutMs, condition)

    fun waitForText(text: String, timeoutMs: Long = 10_000): SemanticsNodeInteraction {
        waitFor(timeoutMs) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        return compose.onNodeWithText(text)
    }

    fun tap(text: String) {
        waitForText(text).performClick()
        compose.waitForIdle()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun screenshot(name: String) {
        val view = activity().window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        scenario!!.onActivity { view.draw(Canvas(bitmap)) }
        File("target/screenshots").mkdirs()
        File("target/screenshots/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
