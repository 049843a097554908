/*
 * Enumerates the eight languages the app offers, each with a short code, a name written in that
 * language, and a flag emoji for display.
 */
package net.sytelin.bonlyposandroid.localization

/**
 * Entry order fixes ordinal and values() order, with GERMAN first; each code is a two-letter tag
 * such as "de".
 */
enum class Language(val code: String, val displayName: String, val flag: String) {
    GERMAN("de", "Deutsch", "🇩🇪"),
    ENGLISH("en", "English", "🇺🇸"),
    VIETNAMESE("vi", "Tiếng Việt", "🇻🇳"),
    ARABIC("ar", "العربية", "🇸🇦"),
    UKRAINIAN("uk", "Українська", "🇺🇦"),
    POLISH("pl", "Polski", "🇵🇱"),
    CZECH("cs", "Čeština", "🇨🇿"),
    FRENCH("fr", "Français", "🇫🇷")
}
