/*
 * Holds the fields of a payment challenge; amount is a whole-number Int.
 */
package net.sytelin.bonlyposandroid.data

data class ChallengeData(
    val type: String,
    val from: String,
    val to: String,
    val amount: Int,
    val memo: String,
    val nonce: String
)
