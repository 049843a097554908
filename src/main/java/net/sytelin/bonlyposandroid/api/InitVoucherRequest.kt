/*
 * Body sent by initVoucher: an id, a Long amount and a signature.
 */
package net.sytelin.bonlyposandroid.api

data class InitVoucherRequest(
    val id: String,
    val amount: Long,
    val signature: String
)
