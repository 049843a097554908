/*
 * Covers the hidden menu: clearing settings, closing it, and the update check against the
 * backend's /app-version.json and /app-release.apk. The backend offers backend.latestVersion, and
 * the app reports 0.0.1 as its current version. Setting 0.0.2 therefore leads to the update
 * screen, while the default equal version reports up to date. The tests then check the APK
 * download, the installer intent and the version comparison rules, the last by calling
 * VersionCheckService directly.
 */
package net.sytelin.bonlyposandroid

import android.content.Intent
import java.io.File
import kotlinx.coroutines.runBlocking
import net.sytelin.bonlyposandroid.data.MerchantConfig
import net.sytelin.bonlyposandroid.service.MerchantConfigService
import net.sytelin.bonlyposandroid.service.VersionCheckResult
import net.sytelin.bonlyposandroid.service.VersionCheckService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SecretMenuTest : AppTest() {
    private fun openMenu() {
        launch(MerchantConfig.demo())
        openSecretMenu()
    }

    private fun openUpdateScreen() {
        // Must be set before the check, because the backend reads latestVersion when it answers
        // each request.
        backend.latestVersion = "0.0.2"
        openMenu()
        tap("Check for updates")
        waitForText("Update available")
    }

    @Test
    fun clearSettingsReturnsToWelcome() {
        openMenu()
        tap("Clear settings")
        waitForText("Willkommen")
        // After clearing, the stored config is no longer valid, which is why the welcome screen
        // comes back.
        assertFalse(MerchantConfigService(context).getMerchantConfig().isValid())
    }

    @Test
    fun closeLeavesMenuForPaymentScreen() {
        openMenu()
        tap("Close")
        waitForText("Zahlung anfordern")
    }

    @Test
    fun newerVersionOpensUpdateScreenWithBothVersions() {
        openUpdateScreen()
        waitForText("Current version: 0.0.1")
        waitForText("New version: 0.0.2")
    }

    @Test
    fun sameVersionIsUpToDateAndServerErrorIsReported() {
        openMenu()
        tap("Check for updates")
        waitFor { toast() == "You are up to date" }
        waitForText("Zahlung anfordern")
        // A 503 for the version file is reported as a failed check, and the menu still closes back
        // to the payment screen.
        backend.outages += "/app-version.json"
        openSecretMenu()
        tap("Check for updates")
        waitFor { toast() == "Failed to check for updates" }
        waitForText("Zahlung anfordern")
    }

    @Test
    fun updateNowDownloadsApkAndStartsInstaller() {
        openUpdateScreen()
        tap("Update now")
        waitFor { toast() == "Update downloaded successfully" }
        // The APK must land byte for byte under the app's external files directory at
        // downloads/update.apk.
        val apk = File(context.getExternalFilesDir(null), "downloads/update.apk")
        assertArrayEquals(backend.apkBytes, apk.readBytes())
        // The installer is started with ACTION_VIEW on the fileprovider content URI, plus the
        // read-grant flag, so that the installer can open the file.
        val install = shadowOf(activity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://net.sytelin.bonlyposandroid.fileprovider/downloads/update.apk", install.data.toString())
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun failedDownloadShowsErrorAndLaterReturnsToPayment() {
        backend.outages += "/app-release.apk"
        openUpdateScreen()
        tap("Update now")
        // The 503 status from the outage appears in the error text.
        waitForText("Download failed: HTTP 503")
        tap("Later")
        waitForText("Zahlung anfordern")
    }

    @Test
    fun versionComparisonRules() {
        val service = VersionCheckService(context)
        // Sets the offered version and runs the check synchronously, so each assertion sees the
        // answer for its own version.
        fun offered(version: String): VersionCheckResult {
            backend.latestVersion = version
            return runBlocking { service.checkForUpdates() }
        }
        assertTrue(offered("0.0.1.1") is VersionCheckResult.UpdateAvailable)
        assertTrue(offered("0.1.beta") is VersionCheckResult.UpdateAvailable)
        assertEquals(VersionCheckResult.UpToDate, offered("0.0.1.0"))
        assertEquals(VersionCheckResult.UpToDate, offered("0.0"))
        assertEquals(VersionCheckResult.UpToDate, offered("0.0.x"))
        // apkUrl is taken from the "apk" field, which the backend fills with
        // baseUrl/app-release.apk.
        assertEquals("${backend.baseUrl}/app-release.apk", (offered("1.0") as VersionCheckResult.UpdateAvailable).apkUrl)
    }
}
