/*
 * Renders one full-width button per Environment value, filled for the current one and outlined for
 * the rest, and writes a choice through EnvironmentConfigService before telling the caller. The
 * mark is kept in local state seeded from the service, so it moves as soon as a button is pressed,
 * without rereading the service; Close only calls onDismiss and saves nothing.
 */
package net.sytelin.bonlyposandroid.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import net.sytelin.bonlyposandroid.service.Environment
import net.sytelin.bonlyposandroid.service.EnvironmentConfigService

/**
 * Overlay listing the environments with the current one marked; choosing one saves it and calls
 * onApply.
 */
@Composable
fun EnvironmentSettingsScreen(
    onDismiss: () -> Unit,
    onApply: () -> Unit
) {
    val context = LocalContext.current
    // remember keeps one service instance across recompositions, built from the composition's
    // Context.
    val environmentService = remember { EnvironmentConfigService(context) }
    var current by remember { mutableStateOf(environmentService.getCurrentEnvironment()) }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text("Environment", style = MaterialTheme.typography.headlineMedium)
            Environment.values().forEach { environment ->
                val label = if (environment == current) "✓ ${environment.displayName()}" else environment.displayName()
                // Saves first, then moves the local mark, then calls onApply, so the service
                // already holds the choice when onApply runs. Choosing the environment that is
                // already current still saves and calls onApply again.
                val choose = {
                    environmentService.setEnvironment(environment)
                    current = environment
                    onApply()
                }
                if (environment == current) {
                    Button(onClick = choose, modifier = Modifier.fillMaxWidth()) { Text(label) }
                } else {
                    OutlinedButton(onClick = choose, modifier = Modifier.fillMaxWidth()) { Text(label) }
                }
            }
            TextButton(onClick = onDismiss) { Text("Close") }
        }
    }
}
