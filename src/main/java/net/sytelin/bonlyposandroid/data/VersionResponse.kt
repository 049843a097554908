/*
 * Holds a version string plus optional updates and apk text, both defaulting to null.
 */
package net.sytelin.bonlyposandroid.data

data class VersionResponse(
    val version: String,
    val updates: String? = null,
    val apk: String? = null,
)
