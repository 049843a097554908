/*
 * Lists each screen the app can navigate to, from splash to secret menu.
 */
package net.sytelin.bonlyposandroid

// Navigation screen enum
enum class AppScreen {
    SPLASH,
    UPDATE_NOTIFICATION,
    WELCOME,
    PAYMENT,
    QR_DISPLAY,
    QR_SCANNER,
    SUMMARY,
    LANGUAGE,
    STORED_TRANSACTIONS,
    PENDING_PAYMENTS,
    SECRET_MENU
}
