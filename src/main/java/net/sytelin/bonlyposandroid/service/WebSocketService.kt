/*
 * Keeps one WebSocket connection to the backend, publishes its state through connectionState, and
 * turns transactionUpdate messages into values on transactionUpdates. connect builds a fresh
 * client whose callbacks run on the socket library's threads. After errors or abnormal closes,
 * those callbacks call scheduleReconnect, whose thread waits three seconds and calls connect
 * again. connect sets the shared shouldReconnect flag and disconnect clears it, stopping retries.
 */
package net.sytelin.bonlyposandroid.service

import android.content.Context
import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.java_websocket.client.WebSocketClient
import org.java_websocket.framing.CloseFrame
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject
import java.net.URI

class WebSocketService(private val context: Context) {
    
    private val environmentService = EnvironmentConfigService(context)
    private var webSocketClient: WebSocketClient? = null
    private val _connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)
    val connectionState: StateFlow<ConnectionState> = _connectionState
    /**
     * Holds only the latest update across all nonces, so a collector that falls behind skips
     * intermediate messages.
     */
    private val _transactionUpdates = MutableStateFlow<TransactionUpdate?>(null)
    val transactionUpdates: StateFlow<TransactionUpdate?> = _transactionUpdates
    private var shouldReconnect = true
    /**
     * Only one pending reconnect is tracked; scheduleReconnect interrupts the previous thread
     * before replacing it.
     */
    private var reconnectThread: Thread? = null
    
    companion object {
        private const val TAG = "WebSocketService"
        private const val RECONNECT_DELAY_MS = 3000L
    }
    
    fun connect() {
        try {
            // Repeated calls do nothing while an attempt is in flight or open. From DISCONNECTED
            // or ERROR, a new client is built, and shouldReconnect is set again so retries resume
            // after a disconnect.
            if (_connectionState.value == ConnectionState.CONNECTING || 
                _connectionState.value == ConnectionState.CONNECTED) {
                return
            }
            
            val wsUrl = environmentService.getBonlyWebSocketUrl()
            Log.d(TAG, "Attempting to connect to WebSocket: $wsUrl")
            
            shouldReconnect = true
            _connectionState.value = ConnectionState.CONNECTING
            
            webSocketClient?.close()
            
            webSocketClient = object : WebSocketClient(URI(wsUrl)) {
                override fun onOpen(handshake: ServerHandshake?) {
                    Log.d(TAG, "WebSocket connected successfully")
                    _connectionState.value = ConnectionState.CONNECTED
                    // Cancels a reconnect still sleeping, so it does not start a second
                    // connection.
                    reconnectThread?.interrupt()
                }
                
                override fun onMessage(message: String?) {
                    Log.d(TAG, "Received message: $message")
                    message?.let { handleMessage(it) }
                }
                
                override fun onClose(code: Int, reason: String?, remote: Boolean) {
                    Log.d(TAG, "WebSocket disconnected (code: $code, reason: $reason, remote: $remote)")
                    _connectionState.value = ConnectionState.DISCONNECTED
                    
                    // CloseFrame.NORMAL is code 1000, the ordinary closing handshake, so only
                    // abnormal closes retry. disconnect clears shouldReconnect before closing, so
                    // its own close never retries.
                    if (shouldReconnect && code != CloseFrame.NORMAL) {
                        scheduleReconnect()
                    }
                }
                
                override fun onError(ex: Exception?) {
                    Log.e(TAG, "WebSocket error", ex)
                    _connectionState.value = ConnectionState.ERROR
                    
                    // If onClose also fires for the same failure, its scheduleReconnect interrupts
                    // this one's thread, leaving one pending attempt.
                    if (shouldReconnect) {
                        scheduleReconnect()
                    }
                }
            }
            
            // Configure WebSocket connection
            webSocketClient?.setConnectionLostTimeout(30)
            // The connection-lost timeout is in seconds: the library pings and closes the socket
            // if no pong arrives. TcpNoDelay sends small JSON frames at once. connect returns
            // immediately; the outcome arrives through onOpen, onError or onClose.
            webSocketClient?.setTcpNoDelay(true)
            webSocketClient?.connect()
            
        } catch (e: Exception) {
            // Setup failures such as a URL that URI rejects also go through the retry path.
            Log.e(TAG, "Failed to connect to WebSocket", e)
            _connectionState.value = ConnectionState.ERROR
            if (shouldReconnect) {
                scheduleReconnect()
            }
        }
    }
    
    private fun scheduleReconnect() {
        reconnectThread?.interrupt()
        reconnectThread = Thread {
            try {
                // An interrupt during this wait, from onOpen, disconnect or a newer schedule, ends
                // the thread without connecting.
                Thread.sleep(RECONNECT_DELAY_MS)
                // Rechecked after the delay, because disconnect() or a successful open may have
                // happened during the sleep. The check and connect hold the lock that disconnect()
                // takes, so a disconnect cannot slip in between them.
                synchronized(this) {
                    if (shouldReconnect && _connectionState.value != ConnectionState.CONNECTED) {
                        Log.d(TAG, "Attempting to reconnect...")
                        connect()
                    }
                }
            } catch (e: InterruptedException) {
                Log.d(TAG, "Reconnect thread interrupted")
            }
        }
        reconnectThread?.start()
    }
    
    @Synchronized
    fun disconnect() {
        Log.d(TAG, "Disconnecting WebSocket...")
        // Cleared before close so the onClose it triggers does not schedule a reconnect.
        shouldReconnect = false
        reconnectThread?.interrupt()
        webSocketClient?.close()
        webSocketClient = null
        _connectionState.value = ConnectionState.DISCONNECTED
    }
    
    fun subscribeToTransaction(nonce: String) {
        // While not CONNECTED, the message is dropped, and nothing resends it after a reconnect.
        if (_connectionState.value == ConnectionState.CONNECTED) {
            val message = JSONObject().apply {
                put("type", "subscribeTransaction")
                put("nonce", nonce)
            }
            webSocketClient?.send(message.toString())
            Log.d(TAG, "Subscribed to transaction: $nonce")
        }
    }
    
    fun unsubscribeFromTransaction(nonce: String) {
        if (_connectionState.value == ConnectionState.CONNECTED) {
            val message = JSONObject().apply {
                put("type", "unsubscribeTransaction")
                put("nonce", nonce)
            }
            webSocketClient?.send(message.toString())
            Log.d(TAG, "Unsubscribed from transaction: $nonce")
        }
    }
    
    private fun handleMessage(message: String) {
        try {
            val json = JSONObject(message)
            // A message with no type, or any type other than transactionUpdate, matches no branch
            // and is ignored.
            val type = json.optString("type")
            
            when (type) {
                "transactionUpdate" -> {
                    val nonce = json.optString("nonce")
                    val data = json.optJSONObject("data")
                    // A transactionUpdate without a data object publishes nothing; a missing
                    // timestamp becomes 0.
                    if (data != null) {
                        val status = data.optString("status")
                        val from = data.optString("from")
                        val timestamp = data.optLong("timestamp")
                        val createdAt = data.optString("created_at")
                        
                        val update = TransactionUpdate(
                            nonce = nonce,
                            status = status,
                            from = from,
                            timestamp = timestamp,
                            createdAt = createdAt
                        )
                        _transactionUpdates.value = update
                        Log.d(TAG, "Transaction update: $update")
                    }
                }
            }
        } catch (e: Exception) {
            // Malformed JSON is only logged, so one bad frame does not break the socket callback.
            Log.e(TAG, "Error parsing WebSocket message", e)
        }
    }
}
