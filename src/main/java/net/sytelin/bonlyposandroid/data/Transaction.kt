/*
 * Holds one transfer record with balances, signatures and block position, using snake_case field
 * names.
 */
package net.sytelin.bonlyposandroid.data

/**
 * Only memo and block_time may be null; all other fields are required.
 */
data class Transaction(
    val nonce: String,
    val from: String,
    val to: String,
    val amount: Int,
    val memo: String?,
    val from_balance: Int,
    val to_balance: Int,
    val challenge: String,
    val signature: String,
    val signature_for_evm: String,
    val transaction_hash: String,
    val log_index: Int,
    val block_number: Long,
    val block_time: String?,
    val created_at: String,
    val updated_at: String,
    val status: String
)
