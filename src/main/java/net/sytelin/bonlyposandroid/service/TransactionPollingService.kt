/*
 * Polls a transaction-status endpoint for one nonce and publishes each parsed result through a
 * StateFlow that callers observe. startPolling cancels any running loop, then repeats the request
 * on an IO coroutine every two seconds. It stops when the status is "accepted" or "completed",
 * when the job is cancelled, or after five consecutive failures. manualPoll makes a single request
 * on demand and writes to the same flow. Both paths turn the JSON body into TransactionData with
 * the same parser.
 */
package net.sytelin.bonlyposandroid.service

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.sytelin.bonlyposandroid.data.TransactionData
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TransactionPollingService(context: Context) {
    companion object {
        private const val TAG = "TransactionPolling"
        private const val POLL_INTERVAL_MS = 2000L // 2 seconds
    }
    
    /**
     * The base URL is read once while the service is built, so a later change to the environment
     * does not affect this instance.
     */
    private val environmentService = EnvironmentConfigService(context)
    private val retrofit = Retrofit.Builder()
        .baseUrl(environmentService.getBonlyBaseUrl())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    
    private val api: TransactionApi = retrofit.create(TransactionApi::class.java)

    private val _transactionUpdates = MutableStateFlow<TransactionData?>(null)
    /**
     * Read-only view for observers; it holds null until the first response body is parsed
     * successfully.
     */
    val transactionUpdates: StateFlow<TransactionData?> = _transactionUpdates

    private var pollingJob: Job? = null

    fun startPolling(nonce: String) {
        // Cancelling first keeps the newest nonce's loop as the only one this instance starts and
        // tracks.
        stopPolling() // Stop any existing polling

        // The scope is created fresh and tied to no lifecycle, so the loop runs until it finishes
        // on its own or stopPolling cancels it.
        pollingJob = CoroutineScope(Dispatchers.IO).launch {
            var consecutiveErrors = 0
            val maxConsecutiveErrors = 5
            
            // The counter counts only back-to-back failures, and any successful or 404 response
            // resets it to zero.
            while (isActive && consecutiveErrors < maxConsecutiveErrors) {
                try {
                    Log.d(TAG, "Polling transaction status for nonce: $nonce")
                    val response = api.getTransactionStatus(nonce)
                    
                    if (response.isSuccessful) {
                        consecutiveErrors = 0 // Reset error count on success
                        
                        // A missing or unparseable body is not counted as an error; the loop
                        // simply waits and asks again.
                        response.body()?.string()?.let { responseString ->
                            val transactionData = parseTransactionData(responseString, nonce)
                            if (transactionData != null) {
                                _transactionUpdates.value = transactionData
                                
                                // Stop polling if transaction is completed
                                if (transactionData.status == "accepted" || transactionData.status == "completed") {
                                    Log.d(TAG, "Transaction completed, stopping polling")
                                    return@launch
                                }
                            }
                        }
                    } else {
                        // A 404 means the transaction does not exist yet, so three 500 responses
                        // followed by a 404 start the count over from zero.
                        if (response.code() != 404) {
                            consecutiveErrors++
                            Log.e(TAG, "HTTP error: ${response.code()} (consecutive errors: $consecutiveErrors)")
                        } else {
                            Log.d(TAG, "Transaction not found yet (404), continuing to poll")
                            consecutiveErrors = 0 // 404 is not really an error in this context
                        }
                    }
                } catch (e: Exception) {
                    // Connectivity failures wait six seconds and skip the normal delay through
                    // continue, so five unreachable-host errors in a row end polling after about
                    // 30 seconds.
                    consecutiveErrors++
                    Log.e(TAG, "Error polling transaction (consecutive errors: $consecutiveErrors)", e)
                    
                    // For connectivity issues, extend the delay
                    if (e is java.net.UnknownHostException || e is java.net.ConnectException) {
                        Log.w(TAG, "Network connectivity issue, extending delay")
                        delay(POLL_INTERVAL_MS * 3) // Wait 6 seconds for network issues
                        continue
                    }
                }

                delay(POLL_INTERVAL_MS)
            }
            
            // The loop also exits on cancellation, so this warning separates the error exit from a
            // normal stop.
            if (consecutiveErrors >= maxConsecutiveErrors) {
                Log.w(TAG, "Stopping polling due to too many consecutive errors")
            }
        }
    }

    fun stopPolling() {
        pollingJob?.cancel()
        pollingJob = null
        Log.d(TAG, "Stopped polling")
    }

    /**
     * Returns true for a parsed update or a 404, and false for other HTTP codes, an empty or
     * unparseable body, or an exception. It leaves the polling job and its error count untouched.
     */
    suspend fun manualPoll(nonce: String): Boolean {
        return try {
            Log.d(TAG, "Manual poll for nonce: $nonce")
            val response = api.getTransactionStatus(nonce)
            
            if (response.isSuccessful) {
                response.body()?.string()?.let { responseString ->
                    val transactionData = parseTransactionData(responseString, nonce)
                    if (transactionData != null) {
                        _transactionUpdates.value = transactionData
                        Log.d(TAG, "Manual poll successful, status: ${transactionData.status}")
                        true
                    } else {
                        false
                    }
                } ?: false
            } else {
                if (response.code() == 404) {
                    Log.d(TAG, "Transaction not found yet (404)")
                    true // 404 is not really an error
                } else {
                    Log.e(TAG, "Manual poll HTTP error: ${response.code()}")
                    false
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error during manual poll", e)
            false
        }
    }
    
    /**
     * Missing fields become empty strings or 0; only invalid JSON yields
     * null.
     */
    private fun parseTransactionData(responseBody: String, nonce: String): TransactionData? {
        return try {
            // The nonce comes from the caller, not the body, so every result carries the value
            // that was polled.
            val json = org.json.JSONObject(responseBody)
            TransactionData(
                nonce = nonce,
                amount = json.optInt("amount", 0),
                from = json.optString("from", ""),
                status = json.optString("status", ""),
                createdAt = json.optString("created_at", ""),
                timestamp = json.optLong("timestamp", 0L)
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing transaction data", e)
            null
        }
    }

}
