/*
 * Lists the three states an offline payment can be in.
 */
package net.sytelin.bonlyposandroid.data

enum class OfflinePaymentStatus {
    PENDING,
    BROADCASTED,
    FAILED
}
