/*
 * Carries one completed transfer's amount, resulting voucher balance, hex signature and timestamp.
 */
package net.sytelin.bonlyposandroid.data

data class TransferResult(
    val voucherUuid: String,
    val amount: Long,
    val newVoucherBalance: Long,
    val signatureHex: String,
    val timestamp: Long,
)
