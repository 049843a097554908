/*
 * Checks a payment QR shown at the till and then delivers it, or stores it for later delivery. The
 * QR JSON and the challenge JSON inside it are parsed and checked against the amount, nonce and
 * merchant address this sale expects. Only then is the raw QR text posted to the two-factor push
 * URL. The webhook status in the reply decides the outcome: a confirmed result, a failure, or a
 * PENDING record in local storage. Later, the retry methods rebuild the QR JSON from stored
 * records and post it again. Every path uses the same HTTP client and storage helper held by one
 * instance.
 */
package net.sytelin.bonlyposandroid.service

import android.content.Context
import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.sytelin.bonlyposandroid.data.ChallengeData
import net.sytelin.bonlyposandroid.data.OfflinePayment
import net.sytelin.bonlyposandroid.data.OfflinePaymentQRData
import net.sytelin.bonlyposandroid.data.OfflinePaymentStatus
import net.sytelin.bonlyposandroid.data.PaymentDetails

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

class OfflinePaymentService(private val context: Context) {
    companion object {
        private const val TAG = "OfflinePaymentService"
    }

    /**
     * One client is shared by every push from this instance, whether it comes from a first attempt
     * or a retry.
     */
    private val client = OkHttpClient()
    private val storageService = OfflinePaymentStorageService(context)
    private val environmentService = EnvironmentConfigService(context)

    /**
     * Gives Error for a bad QR or a mismatch, and Failed when the webhook reports a 400 with an
     * error. It gives Success with the endpoint body when delivery is confirmed, or Success with a
     * stored-offline message otherwise. Example: a 2xx reply with webhook_status 200 returns at
     * once, while webhook_status 503 or an HTTP 500 leads to storage.
     */
    suspend fun processOfflinePayment(
        qrData: String,
        expectedAmount: Int,
        expectedNonce: String,
        merchantAddress: String
    ): OfflinePaymentResult = withContext(Dispatchers.IO) {
        // Any exception thrown below, including from storage, becomes an Error carrying the
        // exception message instead of reaching the caller.
        try {
            Log.d(TAG, "Processing offline payment QR: ${qrData.take(100)}...")
            
            val parsedData = parseOfflinePaymentQR(qrData) ?: return@withContext OfflinePaymentResult.Error("Invalid QR code format")
            val challengeData = parseChallengeData(parsedData.challenge) ?: return@withContext OfflinePaymentResult.Error("Invalid challenge data")
            
            Log.d(TAG, "Parsed challenge: amount=${challengeData.amount}, nonce=${challengeData.nonce}, to=${challengeData.to}")
            
            // A payment that does not match this transaction is refused before it is pushed
            val validationError = validateOfflinePayment(challengeData, expectedAmount, expectedNonce, merchantAddress)
            if (validationError != null) {
                return@withContext OfflinePaymentResult.Error(validationError)
            }
            
            // First, try to push immediately to check for webhook errors
            val pushResult = pushToEndpoint(qrData)
            
            // isSuccess means an HTTP 2xx answer. Any other code, or a network exception, skips
            // the webhook checks and falls through to storage.
            if (pushResult.isSuccess) {
                // Check webhook status in response
                val webhookError = checkWebhookForError(pushResult.response)
                // Failed is kept apart from Error: the QR was valid and reached the endpoint, but
                // the webhook rejected the payment.
                if (webhookError != null) {
                    return@withContext OfflinePaymentResult.Failed(webhookError)
                }
                
                // Check webhook status to determine if we should go offline
                val shouldGoOffline = checkWebhookStatusForOffline(pushResult.response)
                // False when the status is 200 or 400, or when the body has no webhook_status key.
                // In these cases the payment counts as delivered and is not stored.
                if (!shouldGoOffline) {
                    // Webhook was successful, return success
                    return@withContext OfflinePaymentResult.Success(
                        createPaymentDetails(challengeData),
                        parsedData.bindingId,
                        pushResult.response ?: ""
                    )
                }
            } else {
                Log.w(TAG, "Push failed, proceeding with offline validation: ${pushResult.error}")
            }
            
            // Push failed or webhook failed, proceed with offline logic
            val offlinePayment = OfflinePayment(
                bindingId = parsedData.bindingId,
                challenge = parsedData.challenge,
                signature = parsedData.signature,
                webhook = parsedData.webhook,
                timestamp = System.currentTimeMillis(),
                amount = challengeData.amount,
                fromAddress = challengeData.from,
                toAddress = challengeData.to,
                nonce = challengeData.nonce,
                status = OfflinePaymentStatus.PENDING
            )
            
            // Saved as PENDING, which is the status retryPendingPayments reads back.
            storageService.storePayment(offlinePayment)
            
            Log.i(TAG, "Offline payment stored successfully")
            return@withContext OfflinePaymentResult.Success(
                createPaymentDetails(challengeData),
                parsedData.bindingId,
                "Payment stored offline for later broadcasting"
            )
            
        } catch (e: Exception) {
            Log.e(TAG, "Error processing offline payment", e)
            OfflinePaymentResult.Error("Processing failed: ${e.message}")
        }
    }
    /**
     * Returns null unless all four keys are present. Text that is not JSON throws inside the try
     * and also yields null. The challenge stays an unparsed string here.
     */
    private fun parseOfflinePaymentQR(qrData: String): OfflinePaymentQRData? {
        return try {
            val jsonData = JSONObject(qrData)
            
            if (jsonData.has("binding_id") && jsonData.has("webhook") && 
                jsonData.has("challenge") && jsonData.has("signature")) {
                
                OfflinePaymentQRData(
                    bindingId = jsonData.getString("binding_id"),
                    challenge = jsonData.getString("challenge"),
                    signature = jsonData.getString("signature"),
                    webhook = jsonData.getString("webhook")
                )
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing offline payment QR", e)
            null
        }
    }

    /**
     * type, from, to and nonce are required, and amount must read as an int. Any of these missing
     * throws and gives null. A missing memo becomes an empty string.
     */
    private fun parseChallengeData(challengeJson: String): ChallengeData? {
        return try {
            val challengeObj = JSONObject(challengeJson)
            ChallengeData(
                type = challengeObj.getString("type"),
                from = challengeObj.getString("from"),
                to = challengeObj.getString("to"),
                amount = challengeObj.getInt("amount"),
                memo = challengeObj.optString("memo", ""),
                nonce = challengeObj.getString("nonce")
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing challenge data", e)
            null
        }
    }

    /**
     * The first failing check decides the message. For example, a wrong recipient with a wrong
     * amount reports only the recipient. Address and nonce compare ignoring case, while the type
     * must match exactly.
     */
    private fun validateOfflinePayment(
        challengeData: ChallengeData,
        expectedAmount: Int,
        expectedNonce: String,
        merchantAddress: String
    ): String? {
        // Validate recipient address
        if (!challengeData.to.equals(merchantAddress, ignoreCase = true)) {
            return "Invalid payment: Recipient address does not match merchant address"
        }
        
        // Validate amount
        if (challengeData.amount != expectedAmount) {
            return "Invalid payment: Amount mismatch (expected $expectedAmount, got ${challengeData.amount})"
        }
        
        // Validate nonce
        if (!challengeData.nonce.equals(expectedNonce, ignoreCase = true)) {
            return "Invalid payment: Nonce mismatch"
        }
        
        // Validate transaction type
        if (challengeData.type != "erc20_transfer") {
            return "Invalid payment: Unsupported transaction type"
        }
        
        return null
    }

    /**
     * Returns a message only when webhook_status is 400 and webhook_response is an object holding
     * an error key. The text comes from its message field, or "Payment failed" if that is absent.
     * An empty body or bad JSON gives null.
     */
    private fun checkWebhookForError(response: String?): String? {
        if (response.isNullOrEmpty()) return null
        
        return try {
            val responseObj = JSONObject(response)
            if (responseObj.has("webhook_status") && responseObj.getInt("webhook_status") == 400) {
                if (responseObj.has("webhook_response")) {
                    val webhookResponse = responseObj.getJSONObject("webhook_response")
                    if (webhookResponse.has("error")) {
                        return webhookResponse.optString("message", "Payment failed")
                    }
                }
            }
            null
        } catch (e: Exception) {
            Log.e(TAG, "Error checking webhook for errors", e)
            null
        }
    }

    /**
     * True means the payment should be stored offline. A null or empty body and unparseable JSON
     * both give true. A missing webhook_status gives false. Among present statuses, only values
     * other than 200 and 400 give true, for example 502.
     */
    private fun checkWebhookStatusForOffline(response: String?): Boolean {
        if (response.isNullOrEmpty()) return true
        
        return try {
            val responseObj = JSONObject(response)
            if (responseObj.has("webhook_status")) {
                val webhookStatus = responseObj.getInt("webhook_status")
                webhookStatus != 200 && webhookStatus != 400
            } else {
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error checking webhook status", e)
            true
        }
    }

    /**
     * The contract is left empty, and the receiver, amount and nonce come from the challenge.
     */
    private fun createPaymentDetails(challengeData: ChallengeData): PaymentDetails {
        return PaymentDetails(
            contract = "",
            receiver = challengeData.to,
            amount = challengeData.amount,
            nonce = challengeData.nonce
        )
    }

    /**
     * Posts the QR text unchanged as a JSON body using a blocking execute, so callers need to be
     * off the main thread. The body is read once and returned even for non-2xx codes. An exception
     * gives a failed result with a null response.
     */
    private suspend fun pushToEndpoint(qrData: String): ValidationResult {
        return try {
            val pushUrl = environmentService.getTwoFactorPushUrl()
            Log.d(TAG, "Pushing offline payment to 2FA endpoint: $pushUrl")

            val requestBody = qrData.toRequestBody("application/json".toMediaType())
            val request = Request.Builder()
                .url(pushUrl)
                .post(requestBody)
                .addHeader("Content-Type", "application/json")
                .build()

            val response = client.newCall(request).execute()
            val responseBody = response.body?.string() ?: ""

            Log.i(TAG, "2FA Endpoint Response Code: ${response.code}")
            Log.i(TAG, "2FA Endpoint Response Body: $responseBody")

            if (response.isSuccessful) {
                ValidationResult(true, responseBody, null)
            } else {
                ValidationResult(false, responseBody, "HTTP ${response.code}: ${response.message}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error pushing to 2FA endpoint", e)
            ValidationResult(false, null, e.message)
        }
    }

    /**
     * These three methods pass straight through to the storage helper.
     */
    fun getStoredPayments(): List<OfflinePayment> {
        return storageService.getStoredPayments()
    }

    fun getPendingPayments(): List<OfflinePayment> {
        return storageService.getPendingPayments()
    }

    fun clearAllPayments() {
        storageService.clearAllPayments()
    }

    /**
     * Works through the pending list one payment at a time. A failure or exception is logged and
     * skipped, so the other payments are still tried. A 2xx reply alone counts as success, since
     * the webhook status is not examined. Successful records stay in storage marked BROADCASTED,
     * and their nonces are returned.
     */
    suspend fun retryPendingPayments(): List<String> {
        val successful = mutableListOf<String>()
        
        storageService.getPendingPayments().forEach { payment ->
            try {
                val qrData = createQRDataFromPayment(payment)
                val result = pushToEndpoint(qrData)
                
                if (result.isSuccess) {
                    // Mark as broadcasted
                    storageService.updatePaymentStatus(payment.nonce, OfflinePaymentStatus.BROADCASTED)
                    successful.add(payment.nonce)
                    Log.i(TAG, "Successfully broadcasted offline payment: ${payment.nonce}")
                } else {
                    Log.w(TAG, "Failed to broadcast offline payment: ${payment.nonce} - ${result.error}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error retrying offline payment: ${payment.nonce}", e)
            }
        }
        
        return successful
    }

    /**
     * Retries a single record on the IO dispatcher. On a 2xx reply the record is deleted by nonce
     * instead of marked BROADCASTED. The webhook status is not checked here either.
     */
    suspend fun retryOfflinePayment(payment: OfflinePayment): OfflinePaymentResult = withContext(Dispatchers.IO) {
        try {
            // Create the original QR data format for pushing to endpoint
            val qrData = createQRDataFromPayment(payment)
            val result = pushToEndpoint(qrData)
            
            if (result.isSuccess) {
                // Success! Remove from storage
                storageService.removePayment(payment.nonce)
                
                // The user handle is the stored binding id, matching what processOfflinePayment
                // returns.
                OfflinePaymentResult.Success(
                    paymentDetails = PaymentDetails(
                        contract = "",
                        receiver = payment.toAddress,
                        amount = payment.amount,
                        nonce = payment.nonce
                    ),
                    userHandle = payment.bindingId,
                    apiResponse = result.response ?: ""
                )
            } else {
                OfflinePaymentResult.Error(result.error ?: "Push to endpoint failed")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error retrying offline payment: ${payment.nonce}", e)
            OfflinePaymentResult.Error("Retry failed: ${e.message}")
        }
    }
    
    /**
     * Writes the same four keys parseOfflinePaymentQR requires. The challenge goes in as a string
     * value, as it was read. Key order and spacing may differ from the scanned text.
     */
    private fun createQRDataFromPayment(payment: OfflinePayment): String {
        // Reconstruct the original QR data format
        val jsonData = JSONObject().apply {
            put("binding_id", payment.bindingId)
            put("challenge", payment.challenge)
            put("signature", payment.signature)
            put("webhook", payment.webhook)
        }
        return jsonData.toString()
    }

}
