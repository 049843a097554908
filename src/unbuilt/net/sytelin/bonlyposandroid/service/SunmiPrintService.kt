/*
 * Wraps the Sunmi inner printer service in a connection lifecycle and in suspend functions that
 * report success as a Boolean. connect() starts an asynchronous bind, and the bind callback stores
 * the service reference and connected flag that every other method reads, so callers should call
 * connect and then waitForConnection before printing. Each callback-based print call suspends
 * until the printer reports onRunResult or onRaiseException and maps that to true or false. A
 * missing service or a thrown exception also yields false. Alignment and font size are sent with
 * no callback, so nothing waits for their outcome.
 */
package net.sytelin.bonlyposandroid.service

import android.content.Context
import android.util.Log
import com.sunmi.peripheral.printer.InnerPrinterCallback
import com.sunmi.peripheral.printer.InnerPrinterManager
import com.sunmi.peripheral.printer.InnerResultCallback
import com.sunmi.peripheral.printer.SunmiPrinterService
import kotlinx.coroutines.delay
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SunmiPrintService(private val context: Context) {

    companion object {
        private const val TAG = "SunmiPrintService"

        // Printer alignment constants
        const val ALIGN_LEFT = 0
        /**
         * Values meant for setAlignment and for the alignments array of printColumnsText; they are
         * passed to the service unchanged.
         */
        const val ALIGN_CENTER = 1
        const val ALIGN_RIGHT = 2
    }

    /**
     * Written only by the bind callback: null until onConnected fires and cleared again by
     * onDisconnected.
     */
    private var printerService: SunmiPrinterService? = null
    /**
     * Cleared both by onDisconnected and by disconnect(), so it can be false while printerService
     * still holds the old reference.
     */
    private var isConnected = false

    /**
     * The same instance goes to bindService and to unBindService, so connect and disconnect refer
     * to one callback object.
     */
    private val innerPrinterCallback = object : InnerPrinterCallback() {
        override fun onConnected(service: SunmiPrinterService?) {
            Log.d(TAG, "Sunmi printer service connected")
            printerService = service
            isConnected = true
        }

        override fun onDisconnected() {
            Log.d(TAG, "Sunmi printer service disconnected")
            printerService = null
            isConnected = false
        }
    }

    /**
     * Connect to Sunmi printer service
     */
    fun connect() {
        try {
            // bindService returns before the connection exists, so isServiceConnected stays false
            // until onConnected runs.
            InnerPrinterManager.getInstance().bindService(context, innerPrinterCallback)
            Log.d(TAG, "Binding to Sunmi printer service...")
        } catch (e: Exception) {
            Log.e(TAG, "Error connecting to printer service", e)
        }
    }

    /**
     * Disconnect from Sunmi printer service
     */
    fun disconnect() {
        try {
            // Unbinding is attempted only while the flag is set, so calling disconnect twice or
            // before any connection does nothing.
            if (isConnected) {
                InnerPrinterManager.getInstance().unBindService(context, innerPrinterCallback)
                isConnected = false
                Log.d(TAG, "Disconnected from printer service")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error disconnecting from printer service", e)
        }
    }

    /**
     * Check if printer service is connected
     */
    fun isServiceConnected(): Boolean {
        // Both conditions are required because disconnect() leaves printerService set; after it,
        // this returns false even though a reference remains.
        return isConnected && printerService != null
    }

    /**
     * Wait for printer service connection with timeout using coroutines
     * Returns true if connected, false if timeout
     */
    suspend fun waitForConnection(timeoutMs: Long = 2000): Boolean {
        val startTime = System.currentTimeMillis()

        // Polls every 100 ms; with the default 2000 ms that is about 20 checks at most, and the
        // loop exits early once onConnected has run.
        while (!isServiceConnected() && (System.currentTimeMillis() - startTime) < timeoutMs) {
            delay(100)
        }

        // A final check, so a connection that completes during the last delay still returns true.
        return isServiceConnected()
    }

    /**
     * Initialize printer
     */
    suspend fun initPrinter(): Boolean = suspendCoroutine { continuation ->
        try {
            // The coroutine resumes only from onRunResult, onRaiseException, the null-service
            // branch or the catch; onReturnString and onPrintResult only log and never resume.
            printerService?.let { service ->
                service.printerInit(object : InnerResultCallback() {
                    override fun onRunResult(isSuccess: Boolean) {
                        Log.d(TAG, "Printer init: $isSuccess")
                        continuation.resume(isSuccess)
                    }

                    override fun onReturnString(result: String?) {
                        Log.d(TAG, "Printer init result: $result")
                    }

                    override fun onRaiseException(code: Int, msg: String?) {
                        Log.e(TAG, "Printer init exception: code=$code, msg=$msg")
                        continuation.resume(false)
                    }

                    override fun onPrintResult(code: Int, msg: String?) {
                        Log.d(TAG, "Printer init print result: code=$code, msg=$msg")
                    }
                })
            } ?: run {
                Log.e(TAG, "Printer service not available")
                continuation.resume(false)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error initializing printer", e)
            continuation.resume(false)
        }
    }

    /**
     * Print text to Sunmi printer
     */
    suspend fun printText(text: String): Boolean = suspendCoroutine { continuation ->
        try {
            // Resumes with the printer's own success flag; a null service resumes false at once
            // without calling the printer.
            printerService?.let { service ->
                service.printText(text, object : InnerResultCallback() {
                    override fun onRunResult(isSuccess: Boolean) {
                        continuation.resume(isSuccess)
                    }

                    // Ignored, so a string result from the printer has no effect on the returned
                    // value.
                    override fun onReturnString(result: String?) {
                        // Not needed for text printing
                    }

                    override fun onRaiseException(code: Int, msg: String?) {
                        Log.e(TAG, "Print text exception: code=$code, msg=$msg")
                        continuation.resume(false)
                    }

                    override fun onPrintResult(code: Int, msg: String?) {
                        // Not needed for text printing
                    }
                })
            } ?: continuation.resume(false)
        } catch (e: Exception) {
            Log.e(TAG, "Error printing text", e)
            continuation.resume(false)
        }
    }

    /**
     * Print text with font size
     */
    suspend fun printTextWithFont(text: String, fontSize: Float): Boolean {
        // The result of setFontSize is not checked, so the text is still printed if setting the
        // size failed, and the return value reflects only printText.
        return try {
            // Set font size first
            setFontSize(fontSize)
            // Then print text
            printText(text)
        } catch (e: Exception) {
            Log.e(TAG, "Error printing text with font", e)
            false
        }
    }

    /**
     * Print QR code
     */
    suspend fun printQRCode(data: String, moduleSize: Int = 6, errorLevel: Int = 2): Boolean = suspendCoroutine { continuation ->
        try {
            // moduleSize and errorLevel are passed to the service unchanged; when omitted, the
            // defaults are 6 and 2.
            printerService?.let { service ->
                service.printQRCode(data, moduleSize, errorLevel, object : InnerResultCallback() {
                    override fun onRunResult(isSuccess: Boolean) {
                        continuation.resume(isSuccess)
                    }

                    override fun onReturnString(result: String?) {
                        // Not needed for QR code
                    }

                    override fun onRaiseException(code: Int, msg: String?) {
                        Log.e(TAG, "Print QR code exception: code=$code, msg=$msg")
                        continuation.resume(false)
                    }

                    override fun onPrintResult(code: Int, msg: String?) {
                        // Not needed for QR code
                    }
                })
            } ?: continuation.resume(false)
        } catch (e: Exception) {
            Log.e(TAG, "Error printing QR code", e)
            continuation.resume(false)
        }
    }

    /**
     * Set text alignment
     */
    fun setAlignment(alignment: Int): Boolean {
        return try {
            // The null callback means no result is awaited. Because of the safe call, this returns
            // true even when no service is bound; for example, setAlignment(ALIGN_CENTER) before
            // connect sends nothing but still reports true.
            printerService?.setAlignment(alignment, null)
            true
        } catch (e: Exception) {
            Log.e(TAG, "Error setting alignment", e)
            false
        }
    }

    /**
     * Set font size for text printing
     */
    fun setFontSize(fontSize: Float): Boolean {
        return try {
            // Same pattern as setAlignment: it returns true without a service, and false only when
            // the service call throws.
            printerService?.setFontSize(fontSize, null)
            true
        } catch (e: Exception) {
            Log.e(TAG, "Error setting font size", e)
            false
        }
    }

    /**
     * Feed paper (line wrap)
     */
    suspend fun lineWrap(lines: Int): Boolean = suspendCoroutine { continuation ->
        try {
            // The line count is passed through unchanged; the outcome comes only from the printer
            // callback, as in printText.
            printerService?.let { service ->
                service.lineWrap(lines, object : InnerResultCallback() {
                    override fun onRunResult(isSuccess: Boolean) {
                        continuation.resume(isSuccess)
                    }

                    override fun onReturnString(result: String?) {
                        // Not needed for line wrap
                    }

                    override fun onRaiseException(code: Int, msg: String?) {
                        Log.e(TAG, "Line wrap exception: code=$code, msg=$msg")
                        continuation.resume(false)
                    }

                    override fun onPrintResult(code: Int, msg: String?) {
                        // Not needed for line wrap
                    }
                })
            } ?: continuation.resume(false)
        } catch (e: Exception) {
            Log.e(TAG, "Error feeding paper", e)
            continuation.resume(false)
        }
    }

    /**
     * Print columns of text
     */
    suspend fun printColumnsText(
        texts: Array<String>,
        widths: IntArray,
        alignments: IntArray
    ): Boolean = suspendCoroutine { continuation ->
        try {
            // The three arrays are passed as given, with no check here that their lengths match;
            // any error the printer raises for them resumes false.
            printerService?.let { service ->
                service.printColumnsText(texts, widths, alignments, object : InnerResultCallback() {
                    override fun onRunResult(isSuccess: Boolean) {
                        continuation.resume(isSuccess)
                    }

                    override fun onReturnString(result: String?) {
                        // Not needed for columns text
                    }

                    override fun onRaiseException(code: Int, msg: String?) {
                        Log.e(TAG, "Print columns exception: code=$code, msg=$msg")
                        continuation.resume(false)
                    }

                    override fun onPrintResult(code: Int, msg: String?) {
                        // Not needed for columns text
                    }
                })
            } ?: continuation.resume(false)
        } catch (e: Exception) {
            Log.e(TAG, "Error printing columns", e)
            continuation.resume(false)
        }
    }

    /**
     * Get printer serial number
     */
    fun getPrinterSerialNo(): String? {
        return try {
            // Returns null both when no service is bound and when the service call throws, so
            // callers cannot tell these cases apart.
            printerService?.printerSerialNo
        } catch (e: Exception) {
            Log.e(TAG, "Error getting printer serial", e)
            null
        }
    }

    /**
     * Get printer version
     */
    fun getPrinterVersion(): String? {
        return try {
            // Follows the same null rules as getPrinterSerialNo.
            printerService?.printerVersion
        } catch (e: Exception) {
            Log.e(TAG, "Error getting printer version", e)
            null
        }
    }
}
