/*
 * Groups the contract, receiver, integer amount and nonce of one payment.
 */
package net.sytelin.bonlyposandroid.data

data class PaymentDetails(
    val contract: String,
    val receiver: String,
    val amount: Int,
    val nonce: String
)
