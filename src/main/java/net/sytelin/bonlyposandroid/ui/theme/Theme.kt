/*
 * Wraps content in MaterialTheme with its default colors, typography and shapes.
 */
package net.sytelin.bonlyposandroid.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun BonlyPOSAndroidTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
