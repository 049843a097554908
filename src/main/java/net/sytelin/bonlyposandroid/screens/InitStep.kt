/*
 * Closed set of voucher initialisation states; every state except ScanBlank carries the voucher
 * UUID, and the last three also carry an amount.
 */
package net.sytelin.bonlyposandroid.screens

sealed interface InitStep {
    object ScanBlank : InitStep
    data class Checking(val uuid: String) : InitStep
    data class NotBlank(val uuid: String, val balance: Long, val active: Boolean) : InitStep
    data class ChooseAmount(val uuid: String) : InitStep
    data class Confirm(val uuid: String, val amount: Long) : InitStep
    data class Activating(val uuid: String, val amount: Long) : InitStep
    /**
     * Done also carries the signature and timestamp, with the same types as ActivationResult.
     */
    data class Done(val uuid: String, val amount: Long, val signatureHex: String, val timestamp: Long) : InitStep
}
