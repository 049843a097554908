// Stand-in for the Bluetooth ESC/POS printer library, which no served package provides: only the
// members ReceiptPrintService calls. A printer is a device; this finds the paired one and hands
// on a connection to it. Like a printer's Bluetooth socket, a device takes one connection at a
// time: connecting again fails until the open connection is closed.
package com.dantsu.escposprinter.connection.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import java.io.IOException

class BluetoothConnection(val device: BluetoothDevice) {
    fun connect(): BluetoothConnection {
        synchronized(openDevices) {
            if (!openDevices.add(device.address)) throw IOException("Unable to connect to bluetooth device.")
        }
        return this
    }

    fun disconnect(): BluetoothConnection {
        synchronized(openDevices) { openDevices.remove(device.address) }
        return this
    }

    private companion object {
        /** Addresses of the devices with an open connection. */
        val openDevices = mutableSetOf<String>()
    }
}

class BluetoothPrintersConnections {
    companion object {
        /** A connection to the first bonded device of the default adapter, null when none is. */
        @JvmStatic
        @Suppress("DEPRECATION", "MissingPermission")
        fun selectFirstPaired(): BluetoothConnection? =
            BluetoothAdapter.getDefaultAdapter()?.bondedDevices?.firstOrNull()?.let { BluetoothConnection(it) }
    }
}
