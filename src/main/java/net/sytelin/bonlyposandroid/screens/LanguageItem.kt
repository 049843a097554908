/*
 * Holds one selectable language: its code, flag string, native name and German name.
 */
package net.sytelin.bonlyposandroid.screens

data class LanguageItem(
    val code: String,
    val flag: String,
    val nativeName: String,
    val germanName: String
)
