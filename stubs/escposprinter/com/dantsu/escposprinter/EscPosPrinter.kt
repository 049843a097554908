// Stand-in for the Bluetooth ESC/POS printer library, which no served package provides: only the
// members ReceiptPrintService calls. The printer is a device: building a printer connects to it,
// and printFormattedText writes to the log, under the tag "EscPosPrinter", the text as the printer
// shows it: the text encoded with the given charset, read back with the code page that ESC t n
// selects (n is one byte; a page the printer lacks leaves its default, PC437).
package com.dantsu.escposprinter

import android.util.Log
import com.dantsu.escposprinter.connection.bluetooth.BluetoothConnection

class EscPosCharsetEncoding(val charsetName: String, val escPosCharsetId: Int)

class EscPosPrinter(
    val connection: BluetoothConnection,
    val printerDpi: Int,
    val printerWidthMM: Float,
    val printerNbrCharactersPerLine: Int,
    val charsetEncoding: EscPosCharsetEncoding? = null
) {
    init {
        connection.connect()
    }

    fun printFormattedText(text: String): EscPosPrinter {
        val encoding = charsetEncoding ?: EscPosCharsetEncoding(DEFAULT_PAGE, 0)
        val page = CODE_PAGES[encoding.escPosCharsetId and 0xFF] ?: DEFAULT_PAGE
        val shown = String(text.toByteArray(charset(encoding.charsetName)), charset(page))
        Log.i("EscPosPrinter", "${connection.device.address}\n$shown")
        return this
    }

    fun disconnectPrinter(): EscPosPrinter {
        connection.disconnect()
        return this
    }

    private companion object {
        const val DEFAULT_PAGE = "IBM437"
        /** The code pages the printer has, by the number ESC t selects them with. */
        val CODE_PAGES = mapOf(0 to "IBM437", 2 to "IBM850", 16 to "windows-1252", 17 to "IBM866", 19 to "IBM00858")
    }
}
