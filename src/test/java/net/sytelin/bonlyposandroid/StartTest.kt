/*
 * Checks the first screen after launch. With no saved config, the app leaves the splash for the
 * welcome screen and opens one WebSocket to the backend; with the demo config, it opens the
 * payment screen showing the merchant name.
 */
package net.sytelin.bonlyposandroid

import androidx.compose.ui.test.assertIsDisplayed
import net.sytelin.bonlyposandroid.data.MerchantConfig
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun withoutConfigLeavesSplashForWelcomeAndConnectsWebSocket() {
        launch()
        waitForText("Willkommen").assertIsDisplayed()
        waitFor { backend.openSockets == 1 }
        screenshot("start-welcome")
    }

    @Test
    fun withSavedConfigOpensPaymentScreen() {
        launch(MerchantConfig.demo())
        waitForText("Demo Geschäft").assertIsDisplayed()
        waitForText("Zahlung anfordern").assertIsDisplayed()
        screenshot("start-payment")
    }
}
