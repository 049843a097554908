/*
 * Stores the set of enabled language codes in a private preference file and checks membership
 * against it. Without a context no preferences are opened, so reads return the German-only default
 * and writes are silently dropped.
 */
package net.sytelin.bonlyposandroid.service

import android.content.Context
import android.content.SharedPreferences

class LanguageSettingsService(context: Context? = null) {
    private var sharedPrefs: SharedPreferences? = null

    init {
        context?.let {
            sharedPrefs = it.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        }
    }

    companion object {
        private const val PREF_NAME = "language_settings"
        private const val KEY_ENABLED_LANGUAGES = "enabled_languages"
        private val DEFAULT_ENABLED_LANGUAGES = setOf("de") // Default to German only
    }

    /**
     * Get enabled languages
     */
    fun getEnabledLanguages(): Set<String> {
        // The default is used both when the key was never written and when there are no
        // preferences.
        return sharedPrefs?.getStringSet(KEY_ENABLED_LANGUAGES, DEFAULT_ENABLED_LANGUAGES)
                ?: DEFAULT_ENABLED_LANGUAGES
    }

    /**
     * Set enabled languages
     */
    fun setEnabledLanguages(languages: Set<String>) {
        // An empty set is stored as it is, so later reads return empty rather than the default.
        sharedPrefs?.edit()?.putStringSet(KEY_ENABLED_LANGUAGES, languages)?.apply()
    }

    /**
     * Check if a language is enabled
     */
    fun isLanguageEnabled(languageCode: String): Boolean {
        return getEnabledLanguages().contains(languageCode)
    }
}
