/*
 * Reply parsed from initVoucher: id, Long balance and active flag.
 */
package net.sytelin.bonlyposandroid.api

data class InitVoucherResponse(
    val id: String,
    val balance: Long,
    val active: Boolean
)
