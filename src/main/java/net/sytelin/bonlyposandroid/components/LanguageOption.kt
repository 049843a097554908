/*
 * Holds one selectable language: its code, flag text and native name.
 */
package net.sytelin.bonlyposandroid.components

data class LanguageOption(val code: String, val flag: String, val nativeName: String)
