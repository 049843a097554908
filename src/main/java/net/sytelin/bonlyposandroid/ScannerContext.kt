package net.sytelin.bonlyposandroid

// Enum for scanner context
enum class ScannerContext {
    /**
     * Tells which kind of QR code the scanner should expect.
     */
    SETUP,
    OFFLINE_PAYMENT
}
