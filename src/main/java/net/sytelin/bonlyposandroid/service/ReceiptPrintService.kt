package net.sytelin.bonlyposandroid.service

import android.content.Context
import android.util.Log

import com.dantsu.escposprinter.EscPosCharsetEncoding
import com.dantsu.escposprinter.EscPosPrinter
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.sytelin.bonlyposandroid.data.MerchantConfig
import net.sytelin.bonlyposandroid.data.TransactionData
import net.sytelin.bonlyposandroid.screens.formatAmount

/**
 * Service for printing payment receipts on a paired Bluetooth ESC/POS printer
 */
class ReceiptPrintService(private val context: Context) {

    /**
     * Print a receipt with the given data
     * @param receiptType Whether this is a merchant or customer receipt
     * @param amount Payment amount
     * @param merchantConfig Merchant configuration
     * @param transactionData Optional transaction details from backend
     * @param nonce Transaction nonce for QR code
     * @param onDebugMessage Optional callback for debug messages
     * @return true if printed successfully, false otherwise
     */
    suspend fun printReceipt(
        receiptType: ReceiptType,
        amount: Int,
        merchantConfig: MerchantConfig,
        transactionData: TransactionData?,
        nonce: String?,
        onDebugMessage: ((String) -> Unit)? = null
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            Log.d("ReceiptPrintService", "Starting receipt print: $receiptType")

            // Takes the first paired Bluetooth printer and returns false when there is none,
            // before any printer object is built.
            val printerConnection = BluetoothPrintersConnections.selectFirstPaired()
            if (printerConnection == null) {
                Log.e("ReceiptPrintService", "No paired Bluetooth printer found")
                return@withContext false
            }

            val printer = createPrinter(printerConnection)

            // Format the receipt text
            val receiptText = generateReceiptText(
                receiptType = receiptType,
                amount = amount,
                merchantConfig = merchantConfig,
                transactionData = transactionData,
                nonce = nonce
            )

            // Any exception here, including connection loss, returns false. True only means the
            // text was sent without an exception. The connection is closed either way.
            try {
                printer.printFormattedText(receiptText)
            } finally {
                printer.disconnectPrinter()
            }

            Log.d("ReceiptPrintService", "Receipt printed successfully")
            return@withContext true
        } catch (e: Exception) {
            Log.e("ReceiptPrintService", "Error printing receipt", e)
            return@withContext false
        }
    }

    /**
     * Print raw text without any receipt formatting
     * @param text The text to print
     * @return true if printed successfully, false otherwise
     */
    suspend fun printRawText(text: String): Boolean = withContext(Dispatchers.IO) {
        try {
            Log.d("ReceiptPrintService", "Starting raw text print")

            val printerConnection = BluetoothPrintersConnections.selectFirstPaired()
            if (printerConnection == null) {
                Log.e("ReceiptPrintService", "No paired Bluetooth printer found")
                return@withContext false
            }

            val printer = createPrinter(printerConnection)

            // The text still goes through the library's markup parser, so tags such as [C] or <b>
            // in it take effect. The connection is closed either way.
            try {
                printer.printFormattedText(text)
            } finally {
                printer.disconnectPrinter()
            }
            Log.d("ReceiptPrintService", "Raw text printed successfully")
            return@withContext true
        } catch (e: Exception) {
            Log.e("ReceiptPrintService", "Error printing raw text", e)
            return@withContext false
        }
    }

    /**
     * Creates the printer on the connection with Windows-1252 encoding, which holds the German
     * umlauts; both print paths use these settings
     */
    private fun createPrinter(printerConnection: BluetoothConnection): EscPosPrinter {
        return try {
            // The library's arguments are printer DPI (203), printable width in mm (48) and
            // characters per line (32). The separator lines below are 32 characters to match
            // that width. The second charset argument is the code page number sent to the
            // printer (one byte, ESC t 16 for WPC1252) with the Java charset name.
            EscPosPrinter(
                printerConnection,
                203,
                48f,
                32,
                EscPosCharsetEncoding("windows-1252", 16)
            ).also {
                Log.d("ReceiptPrintService", "Created printer with windows-1252 charset encoding")
            }
        } catch (e: Exception) {
            // If the windows-1252 setup throws, the library's default encoding is tried. If
            // that also throws, the caller's catch returns false.
            Log.w("ReceiptPrintService", "Failed to create printer with windows-1252, trying default", e)
            EscPosPrinter(
                printerConnection,
                203,
                48f,
                32
            ).also {
                Log.d("ReceiptPrintService", "Created printer with default charset encoding")
            }
        }
    }

    private fun generateReceiptText(
        receiptType: ReceiptType,
        amount: Int,
        merchantConfig: MerchantConfig,
        transactionData: TransactionData?,
        nonce: String?
    ): String {
        // Get current date and time in German timezone (Berlin) in dd.MM.yyyy format
        val germanTimeZone = java.util.TimeZone.getTimeZone("Europe/Berlin")
        // Formatters are created on each call, not shared, because SimpleDateFormat instances are
        // not meant for use across threads.
        val dateFormat = java.text.SimpleDateFormat("dd.MM.yyyy", java.util.Locale.GERMANY).apply {
            timeZone = germanTimeZone
        }
        val timeFormat = java.text.SimpleDateFormat("HH:mm", java.util.Locale.GERMANY).apply {
            timeZone = germanTimeZone
        }

        // Prefer createdAt (ISO format) over timestamp (Unix)
        // Default to current date/time if backend data not available
        val currentDate = dateFormat.format(java.util.Date())
        val currentTime = timeFormat.format(java.util.Date())

        var paymentDate = currentDate
        var paymentTime = currentTime

        // createdAt takes priority over timestamp. The timestamp is read as Unix seconds and
        // multiplied by 1000 for Date, so 1700000000 becomes 1700000000000 ms.
        if (transactionData?.createdAt != null) {
            try {
                // Parse ISO format without time zone (yyyy-MM-ddTHH:mm:ss)
                val inputFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.getDefault())
                // createdAt is parsed in the device's default time zone and then printed in Berlin
                // time. On a UTC device, 10:00 prints as 11:00 in winter. parse(String) ignores
                // trailing text such as a zone suffix. A failed parse keeps the current time.
                val date = inputFormat.parse(transactionData.createdAt)
                paymentDate = dateFormat.format(date)
                paymentTime = timeFormat.format(date)
            } catch (e: Exception) {
                // Fall back to current date/time
            }
        } else if (transactionData?.timestamp != null) {
            // Fall back to Unix timestamp
            val date = java.util.Date(transactionData.timestamp * 1000)
            paymentDate = dateFormat.format(date)
            paymentTime = timeFormat.format(date)
        }

        return buildString {
            append("[C]")

            when (receiptType) {
                ReceiptType.MERCHANT -> {
                    // Title
                    append("<u><font size='big'>BONLY ZAHLUNG</font></u>\n")
                    append("================================\n")

                    // Merchant name
                    append("${merchantConfig.name ?: "HÄNDLER"}\n")
                    append("\n")

                    // Payment verification
                    append("<b>ZAHLUNGSBELEG</b>\n")
                    append("\n")

                    // Amount
                    append("<font size='wide'><b>${formatAmount(amount)} EUR</b></font>\n")
                    append("\n")

                    // Date, Time - use [L] and [R] for left/right alignment
                    append("[L]Datum: $paymentDate[R]Zeit: $paymentTime\n")

                    append("--------------------------------\n")

                    // User handle
                    val userHandle = transactionData?.from ?: ""
                    if (userHandle.isNotEmpty()) {
                        val formattedHandle = formatUserHandle(userHandle)
                        append("UNr.: $formattedHandle\n")
                    }

                    // Payment nonce for customer verification
                    val paymentNonce = transactionData?.nonce ?: nonce ?: ""
                    if (paymentNonce.isNotEmpty()) {
                        append("\n")
                        append("Zahlungsbestätigung:\n")
                        // Print QR code with n (nonce) and u (user handle)
                        val qrData = "n=$paymentNonce&u=$userHandle"
                        append("<qrcode size='20'>${qrData}</qrcode>\n")
                    }

                    append("\n")
                    append("================================\n")
                    append("Vielen Dank für die Nutzung von Bonly!\n")
                }

                ReceiptType.CUSTOMER -> {
                    // Title - MERCHANT NAME (Large)
                    append("<u><font size='big'>${(merchantConfig.name ?: "HÄNDLER").uppercase()}</font></u>\n")
                    append("================================\n")
                    append("\n")

                    // Payment verification
                    append("<b>ZAHLUNGSBELEG</b>\n")
                    append("\n")

                    // Amount (Large)
                    append("<font size='wide'><b>${formatAmount(amount)} EUR</b></font>\n")
                    append("\n")

                    // Date, Time - use [L] and [R] for left/right alignment
                    append("[L]Datum: $paymentDate[R]Zeit: $paymentTime\n")

                    append("--------------------------------\n")

                    // User handle
                    val userHandle = transactionData?.from ?: ""
                    if (userHandle.isNotEmpty()) {
                        val formattedHandle = formatUserHandle(userHandle)
                        append("UNr.: $formattedHandle\n")
                    }

                    // Payment nonce for verification
                    val paymentNonce = transactionData?.nonce ?: nonce ?: ""
                    if (paymentNonce.isNotEmpty()) {
                        append("\n")
                        append("Zahlungsbestätigung:\n")
                        // Print QR code with n (nonce) and u (user handle)
                        val qrData = "n=$paymentNonce&u=$userHandle"
                        append("<qrcode size='20'>${qrData}</qrcode>\n")
                    }

                    append("\n")
                    append("================================\n")
                    append("Vielen Dank für Ihren Einkauf!\n")
                    append("Bewahren Sie diesen Beleg auf\n")
                }
            }

            // Trailing blank lines feed the paper past the last printed line.
            append("\n\n\n")
        }
    }

    private fun formatUserHandle(userHandle: String): String {
        // Remove 0x prefix if present and make lowercase
        val cleanHandle = userHandle.lowercase().removePrefix("0x")

        if (cleanHandle.length < 8) {
            return cleanHandle
        }

        // Chunk into groups of 8 characters for readability
        return cleanHandle.chunked(8).joinToString(" ")
    }
}
