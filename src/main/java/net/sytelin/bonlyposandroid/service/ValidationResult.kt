/*
 * Outcome of a validation: a success flag plus optional response or error text.
 */
package net.sytelin.bonlyposandroid.service

data class ValidationResult(
    val isSuccess: Boolean,
    val response: String?,
    val error: String?,
)
