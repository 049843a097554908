/*
 * Downloads an update APK over HTTP and hands it to the system package installer.
 * downloadAndInstallApk runs on the IO dispatcher and fetches the URL with the shared
 * OkHttpClient. It streams the body into downloads/update.apk under the app's external files
 * directory, reporting percent progress, then records that file in lastDownloadedApk and calls
 * installApk. installApk wraps the file in a FileProvider content URI and starts an ACTION_VIEW
 * intent. Callbacks run on the IO thread, and failures are reported through onError with a false
 * result.
 */
package net.sytelin.bonlyposandroid.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Service for downloading and installing APK updates
 */
class ApkDownloadService(private val context: Context) {
    
    companion object {
        private const val TAG = "ApkDownloadService"
    }
    
    /**
     * One client per service instance, reused by every download.
     */
    private val client = OkHttpClient()
    /**
     * Set only after the whole body has been written, and held only in memory, so a new instance
     * starts with null and has nothing to reinstall.
     */
    private var lastDownloadedApk: File? = null
    
    /**
     * Downloads an APK from the given URL and installs it
     */
    suspend fun downloadAndInstallApk(
        apkUrl: String,
        onProgress: (Int) -> Unit = {},
        onError: (String) -> Unit = {}
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Starting APK download from: $apkUrl")
            
            // Create request
            val request = Request.Builder()
                .url(apkUrl)
                .addHeader("User-Agent", "BonlyPOS-Android")
                .build()
            
            // execute() blocks until the response headers arrive, which is why the whole method
            // runs on Dispatchers.IO.
            val response = client.newCall(request).execute()
            
            if (!response.isSuccessful) {
                response.close()
                onError("Download failed: HTTP ${response.code}")
                return@withContext false
            }
            
            val responseBody = response.body
            if (responseBody == null) {
                onError("Download failed: Empty response")
                return@withContext false
            }
            
            // Create file to save APK
            val downloadDir = File(context.getExternalFilesDir(null), "downloads")
            if (!downloadDir.exists()) {
                downloadDir.mkdirs()
            }
            
            // The fixed name means each download replaces the previous file at the same path.
            val apkFile = File(downloadDir, "update.apk")
            if (apkFile.exists()) {
                apkFile.delete()
            }
            
            // contentLength() is -1 when the server sends no length, and progress is then never
            // reported.
            val totalSize = responseBody.contentLength()
            var downloadedSize = 0L
            
            // Download APK with progress tracking
            FileOutputStream(apkFile).use { outputStream ->
                responseBody.byteStream().use { inputStream ->
                    val buffer = ByteArray(8192)
                    var bytesRead: Int
                    
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        outputStream.write(buffer, 0, bytesRead)
                        downloadedSize += bytesRead
                        
                        // Multiplies as Long before dividing, so 1_000_000 of 4_000_000 bytes
                        // gives 25. It fires once per buffer read, so the same value can repeat.
                        if (totalSize > 0) {
                            val progress = (downloadedSize * 100 / totalSize).toInt()
                            onProgress(progress)
                        }
                    }
                }
            }
            
            Log.d(TAG, "APK downloaded successfully: ${apkFile.absolutePath}")
            
            // Store reference to last downloaded APK
            lastDownloadedApk = apkFile
            
            // Install the APK
            if (!installApk(apkFile)) {
                onError("Install failed")
                return@withContext false
            }
            
            return@withContext true
            
        } catch (e: IOException) {
            Log.e(TAG, "Error downloading APK", e)
            onError("Download failed: ${e.message}")
            return@withContext false
        } catch (e: Exception) {
            Log.e(TAG, "Unexpected error downloading APK", e)
            onError("Download failed: ${e.message}")
            return@withContext false
        }
    }
    
    /**
     * Reinstalls the last downloaded APK
     */
    fun reinstallLastDownloadedApk() {
        // Results are only logged; the caller gets no success value.
        lastDownloadedApk?.let { apkFile ->
            if (apkFile.exists()) {
                installApk(apkFile)
            } else {
                Log.e(TAG, "Last downloaded APK file no longer exists")
            }
        } ?: run {
            Log.e(TAG, "No APK file available for reinstallation")
        }
    }
    
    /**
     * Installs the APK file using Android's package installer; false when the installer could not
     * be started
     */
    private fun installApk(apkFile: File): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(
                    getUriForFile(apkFile),
                    "application/vnd.android.package-archive"
                )
                // Needed because context may not be an Activity, and starting an activity from any
                // other context requires a new task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Lets the installer read the content URI without file permissions of its own.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            
            context.startActivity(intent)
            Log.d(TAG, "Started APK installation")
            true
        } catch (e: Exception) {
            Log.e(TAG, "Error installing APK", e)
            false
        }
    }
    
    /**
     * Gets the URI for the APK file using FileProvider
     */
    private fun getUriForFile(file: File): Uri {
        // The authority must match a declared FileProvider whose paths cover the downloads folder.
        // Otherwise this throws IllegalArgumentException, which installApk turns into false.
        return FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            file
        )
    }
}
