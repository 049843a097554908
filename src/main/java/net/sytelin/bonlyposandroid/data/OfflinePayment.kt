/*
 * Records one offline payment with its challenge, signature, webhook and both addresses; status
 * starts as PENDING unless given.
 */
package net.sytelin.bonlyposandroid.data

data class OfflinePayment(
    val bindingId: String,
    val challenge: String,
    val signature: String,
    val webhook: String,
    val timestamp: Long,
    val amount: Int,
    val fromAddress: String,
    val toAddress: String,
    val nonce: String,
    val status: OfflinePaymentStatus = OfflinePaymentStatus.PENDING
)
