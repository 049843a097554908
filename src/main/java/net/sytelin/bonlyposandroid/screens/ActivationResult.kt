/*
 * Holds an activation's hex signature and timestamp as one immutable value.
 */
package net.sytelin.bonlyposandroid.screens

data class ActivationResult(val signatureHex: String, val timestamp: Long)
