/*
 * Closed set of version-check outcomes: up to date, an available update with optional notes and
 * APK link, or an error message.
 */
package net.sytelin.bonlyposandroid.service

sealed class VersionCheckResult {
    object UpToDate : VersionCheckResult()

    data class UpdateAvailable(
        val latestVersion: String,
        val updates: String? = null,
        val apkUrl: String? = null,
    ) : VersionCheckResult()

    data class Error(
        val message: String,
    ) : VersionCheckResult()
}
