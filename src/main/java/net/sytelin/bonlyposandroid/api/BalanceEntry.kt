/*
 * Gson-mapped balance record, with JSON created_at bound to createdAt.
 */
package net.sytelin.bonlyposandroid.api

import com.google.gson.annotations.SerializedName

/**
 * The defaults apply only when built in Kotlin code.
 */
data class BalanceEntry(
    val id: String,
    val balance: Long,
    val active: Boolean = false,
    @SerializedName("created_at") val createdAt: String? = null
)
