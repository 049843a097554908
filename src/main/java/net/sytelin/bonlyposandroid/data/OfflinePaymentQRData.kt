/*
 * Holds the four string values carried by an offline payment QR code.
 */
package net.sytelin.bonlyposandroid.data

data class OfflinePaymentQRData(
    val bindingId: String,
    val challenge: String,
    val signature: String,
    val webhook: String
)
