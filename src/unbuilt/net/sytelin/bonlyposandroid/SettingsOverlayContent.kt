/*
 * Renders a settings panel as Compose content: a padded column of seven buttons, each wired to one
 * constructor callback, ending with a small version line. The class is itself a `@Composable () ->
 * Unit`, so an instance can go wherever composable content is expected, and Compose calls
 * `invoke`. All inputs come through the constructor. `selectedLanguage` is passed to every label
 * composable, and nothing is stored or changed here.
 */
package net.sytelin.bonlyposandroid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * These properties are fixed at construction, so a new language only shows once a new instance is
 * composed.
 */
class SettingsOverlayContent(
    private val onClearSettings: () -> Unit,
    private val onCheckForUpdates: () -> Unit,
    private val onCreateSummary: () -> Unit,
    private val onLanguageSettings: () -> Unit,
    private val onStoredTransactions: () -> Unit,
    private val onReopenPendingPayment: () -> Unit,
    private val onDismiss: () -> Unit,
    private val selectedLanguage: String
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The outer column has a single child, so its 8dp spacing has no effect. It only
        // contributes the 16dp padding.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Buttons column, followed by the version text
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Each `onClick` is the constructor lambda itself, so a tap runs it directly with
                // no confirmation step.
                Button(onClick = onClearSettings) {
                    ClearSettingsLabel(selectedLanguage)
                }

                Button(onClick = onCheckForUpdates) {
                    CheckForUpdatesLabel(selectedLanguage)
                }

                Button(onClick = onCreateSummary) {
                    CreateSummaryLabel(selectedLanguage)
                }

                Button(onClick = onLanguageSettings) {
                    LanguageSettingsLabel(selectedLanguage)
                }

                Button(onClick = onStoredTransactions) {
                    StoredTransactionsLabel(selectedLanguage)
                }

                Button(onClick = onReopenPendingPayment) {
                    ReopenPendingPaymentLabel(selectedLanguage)
                }

                // The panel does not hide itself. Closing it is left entirely to the `onDismiss`
                // callback.
                Button(onClick = onDismiss) {
                    DismissLabel(selectedLanguage)
                }

                Text(
                    text = "v0.0.1",
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.padding(8.dp)
                )
            }
        }
    }

}
