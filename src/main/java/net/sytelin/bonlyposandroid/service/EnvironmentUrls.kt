/*
 * Bundles four URL strings into one immutable value with structural equality.
 */
package net.sytelin.bonlyposandroid.service

data class EnvironmentUrls(
        val bonlyBaseUrl: String,
        val bonlyWebSocketUrl: String,
        val twoFactorBaseUrl: String,
        val updateUrl: String
)
