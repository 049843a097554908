/*
 * Holds one fixed set of display texts for the app, grouped as header, settings screen, main
 * payment screen, update dialog, receipt content and printing status messages. All properties are
 * read-only, non-null strings, so a set cannot be changed after it is built.
 */
package net.sytelin.bonlyposandroid.localization

/**
 * Every parameter has no default, so each new set must supply every text. As a data class,
 * instances compare by content, and copy() can derive a variant that overrides only some texts.
 */
data class LocalizedStrings(
    // Header
    val appTitle: String,
    val appSubtitle: String,
    
    // Settings screen
    val scanSetupCode: String,
    val scanSetupDescription: String,
    val demoMode: String,
    val demoDescription: String,
    val setupInfo: String,
    val setupInfoDescription: String,
    val settingsAutoSaved: String,
    val version: String,
    
    // Main screen
    val enterAmount: String,
    val amount: String,
    val generateQR: String,
    val scanToPay: String,
    val waitingForPayment: String,
    val paymentCompleted: String,
    val printCustomerReceipt: String,
    val printMerchantReceipt: String,
    val newTransaction: String,
    val resetSettings: String,
    val checkUpdates: String,
    val close: String,
    
    // Update dialog
    val updateAvailable: String,
    val downloadUpdate: String,
    val cancel: String,
    val downloading: String,
    val appUpToDate: String,
    val updateCheckError: String,
    
    // Receipt content
    val paymentReceipt: String,
    val bonlyPayment: String,
    val date: String,
    val time: String,
    val paymentConfirmation: String,
    val customerThankYou: String,
    val keepReceipt: String,
    val merchantThankYou: String,
    
    // Printing
    val bluetoothPrinterNotFound: String,
    val printingReceipt: String,
    val receiptPrintSuccess: String,
    val receiptPrintError: String
)
