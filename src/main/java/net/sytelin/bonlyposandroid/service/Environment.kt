/*
 * Names the three selectable environments, each with a fixed label returned by displayName().
 */
package net.sytelin.bonlyposandroid.service

/**
 * Enum representing available environments
 */
enum class Environment {
    PRODUCTION,
    STAGING,
    DEVELOPMENT;

    fun displayName(): String = when (this) {
        PRODUCTION -> "Production"
        STAGING -> "Staging"
        DEVELOPMENT -> "Development"
    }
}
