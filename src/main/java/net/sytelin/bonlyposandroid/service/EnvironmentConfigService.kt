package net.sytelin.bonlyposandroid.service

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

/**
 * Service for managing different environment configurations
 */
class EnvironmentConfigService(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(
        PREFS_NAME, Context.MODE_PRIVATE
    )

    companion object {
        private const val TAG = "EnvironmentConfig"
        private const val PREFS_NAME = "environment_config"
        private const val KEY_ENVIRONMENT = "current_environment"
        const val BACKEND_URL_PROPERTY = "pos.backend.url"

        // Production URLs
        private const val PROD_BONLY_BASE = "https://payments.production.app.service-one.example/api/v2/"
        private const val PROD_BONLY_WS = "wss://payments.production.app.service-one.example/api/v2/ws"
        private const val PROD_2FA_BASE = "https://2fa.production.app.service-one.example"
        private const val PROD_UPDATE_URL = "https://app.service-one.example/"

        // Staging URLs
        private const val STAGING_BONLY_BASE = "https://staging.service-two.example/api/v2/"
        private const val STAGING_BONLY_WS = "wss://staging.service-two.example/api/v2/ws"
        private const val STAGING_2FA_BASE = "https://2fa.service-one.example"
        private const val STAGING_UPDATE_URL = "https://app.service-one.example/"

        // Development URLs
        private const val DEV_BONLY_BASE = "https://app.service-one.example/api/v2/"
        private const val DEV_BONLY_WS = "wss://app.service-one.example/api/v2/ws"
        private const val DEV_2FA_BASE = "https://2fa.service-one.example"
        private const val DEV_UPDATE_URL = "https://app.service-one.example/"
    }

    init {
        // Initialize default environment if not set
        if (!prefs.contains(KEY_ENVIRONMENT)) {
            Log.i(TAG, "First run detected, setting default environment to DEVELOPMENT")
            setEnvironment(Environment.DEVELOPMENT)
        }

        Log.i(TAG, "Initialized with environment: ${getCurrentEnvironment().displayName()}")
    }

    /**
     * Get current environment
     */
    fun getCurrentEnvironment(): Environment {
        val envName = prefs.getString(KEY_ENVIRONMENT, Environment.DEVELOPMENT.name)
        return try {
            Environment.valueOf(envName ?: Environment.DEVELOPMENT.name)
        } catch (e: IllegalArgumentException) {
            Log.e(TAG, "Invalid environment name in prefs: $envName", e)
            Environment.DEVELOPMENT
        }
    }

    /**
     * Set current environment
     */
    fun setEnvironment(environment: Environment) {
        prefs.edit().putString(KEY_ENVIRONMENT, environment.name).apply()
        Log.i(TAG, "Environment changed to: ${environment.displayName()}")
    }

    /**
     * Get all URLs for current environment
     */
    fun getCurrentUrls(): EnvironmentUrls {
        // When set, the system property gives every URL from one base address (e.g. a backend on
        // this machine, "http://127.0.0.1:8080"), whatever environment is chosen.
        val backendUrl = System.getProperty(BACKEND_URL_PROPERTY)?.trimEnd('/')
        if (!backendUrl.isNullOrEmpty()) {
            return EnvironmentUrls(
                bonlyBaseUrl = "$backendUrl/api/v2/",
                bonlyWebSocketUrl = backendUrl.replaceFirst("http", "ws") + "/api/v2/ws",
                twoFactorBaseUrl = backendUrl,
                updateUrl = "$backendUrl/"
            )
        }
        return getUrlsForEnvironment(getCurrentEnvironment())
    }

    /**
     * Get URLs for specific environment
     */
    fun getUrlsForEnvironment(environment: Environment): EnvironmentUrls {
        return when (environment) {
            Environment.PRODUCTION -> EnvironmentUrls(
                bonlyBaseUrl = PROD_BONLY_BASE,
                bonlyWebSocketUrl = PROD_BONLY_WS,
                twoFactorBaseUrl = PROD_2FA_BASE,
                updateUrl = PROD_UPDATE_URL
            )

            Environment.STAGING -> EnvironmentUrls(
                bonlyBaseUrl = STAGING_BONLY_BASE,
                bonlyWebSocketUrl = STAGING_BONLY_WS,
                twoFactorBaseUrl = STAGING_2FA_BASE,
                updateUrl = STAGING_UPDATE_URL
            )

            Environment.DEVELOPMENT -> EnvironmentUrls(
                bonlyBaseUrl = DEV_BONLY_BASE,
                bonlyWebSocketUrl = DEV_BONLY_WS,
                twoFactorBaseUrl = DEV_2FA_BASE,
                updateUrl = DEV_UPDATE_URL
            )
        }
    }

    /**
     * Get current Bonly base URL
     */
    fun getBonlyBaseUrl(): String = getCurrentUrls().bonlyBaseUrl

    /**
     * Get current WebSocket URL
     */
    fun getBonlyWebSocketUrl(): String = getCurrentUrls().bonlyWebSocketUrl

    /**
     * Get current 2FA base URL
     */
    fun getTwoFactorBaseUrl(): String = getCurrentUrls().twoFactorBaseUrl

    /**
     * Get Update URL
     */
    fun getUpdateUrl(): String = getCurrentUrls().updateUrl

    /**
     * Get 2FA push endpoint URL for current environment
     */
    fun getTwoFactorPushUrl(): String {
        return "${getTwoFactorBaseUrl()}/push_fulfilled_signing_request"
    }

    /**
     * Get root URL for current environment (for version checks, etc.)
     * This removes the API path from the base URL
     */
    @Deprecated("Use getUpdateUrl() instead for version/update checks")
    fun getBonlyRootUrl(): String {
        val baseUrl = getBonlyBaseUrl()
        // Remove "/api/v2/" and add trailing slash
        return baseUrl.removeSuffix("/api/v2/").removeSuffix("/api/v2") + "/"
    }
}
