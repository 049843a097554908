/*
 * Saves the merchant account, contract and name as three strings in a private preference file and
 * rebuilds a MerchantConfig from them. Missing keys come back as null, and validity is decided by
 * MerchantConfig.isValid(), so hasValidConfig reflects whatever was last saved.
 */
package net.sytelin.bonlyposandroid.service

import android.content.Context
import android.content.SharedPreferences
import net.sytelin.bonlyposandroid.data.MerchantConfig

/**
 * Service for persisting and retrieving merchant configuration
 */
class MerchantConfigService(context: Context) {
    private val sharedPrefs: SharedPreferences =
            context.getSharedPreferences("merchant_config", Context.MODE_PRIVATE)

    companion object {
        private const val KEY_ACCOUNT = "merchant_account"
        private const val KEY_CONTRACT = "merchant_contract"
        private const val KEY_NAME = "merchant_name"
    }

    /** Save merchant configuration */
    fun saveMerchantConfig(config: MerchantConfig) {
        sharedPrefs.edit().apply {
            putString(KEY_ACCOUNT, config.account)
            putString(KEY_CONTRACT, config.contract)
            putString(KEY_NAME, config.name)
            // apply() writes all three values together in the background, and a null field removes
            // its key.
            apply()
        }
    }

    /** Get saved merchant configuration */
    fun getMerchantConfig(): MerchantConfig {
        return MerchantConfig(
                account = sharedPrefs.getString(KEY_ACCOUNT, null),
                contract = sharedPrefs.getString(KEY_CONTRACT, null),
                name = sharedPrefs.getString(KEY_NAME, null)
        )
    }

    /** Clear all merchant configuration */
    fun clearMerchantConfig() {
        // clear() empties the whole merchant_config file, not only these three keys.
        sharedPrefs.edit().clear().apply()
    }

    /** Check if merchant configuration exists and is valid */
    fun hasValidConfig(): Boolean {
        return getMerchantConfig().isValid()
    }
}
