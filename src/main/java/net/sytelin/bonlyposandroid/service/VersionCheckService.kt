/*
 * Asks the update server for the latest version and compares it with the built-in CURRENT_VERSION.
 * The Retrofit client is built once when the service is created; checkForUpdates runs the request
 * on the IO dispatcher, and isNewerVersion picks UpdateAvailable or UpToDate. HTTP errors, an
 * empty body and thrown exceptions all become an Error result instead of propagating.
 */
package net.sytelin.bonlyposandroid.service

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.sytelin.bonlyposandroid.api.VersionApi
import net.sytelin.bonlyposandroid.data.VersionResponse
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class VersionCheckService(context: Context) {

    private val environmentService = EnvironmentConfigService(context)
    /**
     * The update URL is read only here, at construction. Retrofit rejects a base URL whose path
     * does not end in a slash, which would make this constructor throw.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(environmentService.getUpdateUrl())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private val versionApi = retrofit.create(VersionApi::class.java)

    /**
     * Suspends the caller while the blocking call runs on Dispatchers.IO. Only the UpdateAvailable
     * result carries the server's update notes and APK link.
     */
    suspend fun checkForUpdates(): VersionCheckResult = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Checking for updates...")
            val response = versionApi.getLatestVersion()
            
            if (response.isSuccessful) {
                val versionResponse: VersionResponse? = response.body()
                if (versionResponse != null) {
                    val latestVersion = versionResponse.version
                    Log.d(TAG, "Current version: $CURRENT_VERSION, Latest version: $latestVersion")
                    
                    // Only a strictly higher server version counts; an equal or older one reports
                    // UpToDate.
                    if (isNewerVersion(latestVersion, CURRENT_VERSION)) {
                        Log.d(TAG, "Update available: $latestVersion")
                        return@withContext VersionCheckResult.UpdateAvailable(
                            latestVersion = latestVersion,
                            updates = versionResponse.updates,
                            apkUrl = versionResponse.apk
                        )
                    } else {
                        Log.d(TAG, "App is up to date")
                        return@withContext VersionCheckResult.UpToDate
                    }
                } else {
                    Log.e(TAG, "Response body is null")
                    return@withContext VersionCheckResult.Error("Invalid response from server")
                }
            } else {
                Log.e(TAG, "HTTP error: ${response.code()} - ${response.message()}")
                return@withContext VersionCheckResult.Error("HTTP ${response.code()}: ${response.message()}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error checking for updates", e)
            return@withContext VersionCheckResult.Error(e.message ?: "Unknown error")
        }
    }

    private fun isNewerVersion(latest: String, current: String): Boolean {
        try {
            // A part that is not a plain number counts as 0, so "1.2.beta" compares like "1.2.0".
            val latestParts = latest.split(".").map { it.toIntOrNull() ?: 0 }
            val currentParts = current.split(".").map { it.toIntOrNull() ?: 0 }
            
            // Pad both to the same length with zeros, then compare part by part
            val maxLength = maxOf(latestParts.size, currentParts.size)
            // For example, latest "0.1" against current "0.0.1" pads to [0,1,0] against [0,0,1],
            // and the second part decides true. "1.0" against "1" pads to equal lists and gives
            // false.
            val paddedLatest = latestParts + List(maxLength - latestParts.size) { 0 }
            val paddedCurrent = currentParts + List(maxLength - currentParts.size) { 0 }
            
            for (i in 0 until maxLength) {
                when {
                    paddedLatest[i] > paddedCurrent[i] -> return true
                    paddedLatest[i] < paddedCurrent[i] -> return false
                }
            }
            return false // Versions are equal
        } catch (e: Exception) {
            Log.e(TAG, "Error comparing versions: $latest vs $current", e)
            return latest != current // Fallback to string comparison
        }
    }

    companion object {
        private const val TAG = "VersionCheckService"
        const val CURRENT_VERSION = "0.0.1"
    }
}
