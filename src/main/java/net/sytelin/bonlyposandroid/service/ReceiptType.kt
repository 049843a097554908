package net.sytelin.bonlyposandroid.service

/**
 * Selects the layout in generateReceiptText. Both layouts share the amount, date, handle and QR
 * sections.
 */
enum class ReceiptType {
    MERCHANT,  // Receipt for merchant: "BONLY ZAHLUNG" + merchant name
    CUSTOMER   // Receipt for customer: Merchant name only
}
