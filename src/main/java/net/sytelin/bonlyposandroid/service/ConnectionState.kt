/*
 * Lists four connection states, one of them an error state.
 */
package net.sytelin.bonlyposandroid.service

enum class ConnectionState {
    CONNECTED,
    CONNECTING,
    DISCONNECTED,
    ERROR
}
