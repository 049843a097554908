// Stand-in for the Bluetooth ESC/POS printer library, which no served package provides: only the
// members ReceiptPrintService calls. A printer is a device; this finds the paired one and hands
// on a connection to it.
package com.dantsu.escposprinter.connection.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice

class BluetoothConnection(val device: BluetoothDevice)

class BluetoothPrintersConnections {
    companion object {
        /** A connection to the first bonded device of the default adapter, null when none is. */
        @JvmStatic
        @Suppress("DEPRECATION", "MissingPermission")
        fun selectFirstPaired(): BluetoothConnection? =
            BluetoothAdapter.getDefaultAdapter()?.bondedDevices?.firstOrNull()?.let { BluetoothConnection(it) }
    }
}
