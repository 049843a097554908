/*
 * Pairs a voucher's UUID with its balance as one immutable value.
 */
package net.sytelin.bonlyposandroid.data

data class VoucherSession(
    val voucherUuid: String,
    val balance: Long,
)
