// Stand-in for the Bluetooth ESC/POS printer library, which no served package provides: only the
// members ReceiptPrintService calls. The printer is a device: printFormattedText writes the text
// it would print to the log under the tag "EscPosPrinter", so a run can read what was printed.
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
    fun printFormattedText(text: String): EscPosPrinter {
        Log.i("EscPosPrinter", "${connection.device.address}\n$text")
        return this
    }
}
