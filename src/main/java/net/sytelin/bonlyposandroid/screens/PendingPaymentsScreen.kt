/*
 * Draws a scrolling list of cards, one per transaction in the order given. Each card shows the
 * amount, a shortened nonce, and a button whose action depends on isCompleted. All text comes from
 * LocalizationService in the passed language; the screen keeps no state and leaves loading and
 * sorting to the caller.
 */
package net.sytelin.bonlyposandroid.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.sytelin.bonlyposandroid.service.LocalizationService
import net.sytelin.bonlyposandroid.service.PendingTransaction

/**
 * The given transactions in order: an open one can be reopened, a completed one shown.
 */
@Composable
fun PendingPaymentsScreen(
    pendingTransactions: List<PendingTransaction>,
    onBack: () -> Unit,
    onReopenPendingPayment: (PendingTransaction) -> Unit,
    onShowCompleted: (PendingTransaction) -> Unit,
    language: String
) {
    // System back and the on-screen back button both call onBack, so the caller decides where
    // either one leads.
    BackHandler { onBack() }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // verticalScroll comes before padding, so the padding scrolls along with the content
        // rather than staying fixed around it.
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            TextButton(onClick = onBack) { Text("← ${LocalizationService.getBackText(language)}") }
            Text(LocalizationService.getPendingPaymentsText(language), style = MaterialTheme.typography.headlineMedium)
            // The empty message sits above the loop, which then draws nothing.
            if (pendingTransactions.isEmpty()) {
                Text(LocalizationService.getNoPendingPaymentsText(language))
            }
            pendingTransactions.forEach { transaction ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        // Shown without a currency sign, e.g. 1250 -> 12,50.
                        Text(formatAmount(transaction.amount), style = MaterialTheme.typography.titleMedium)
                        // Keeps the first ten and the last six characters of the nonce. A nonce
                        // shorter than 16 characters shows some characters twice around the dots.
                        Text("${LocalizationService.getNonceText(language)}: ${transaction.nonce.take(10)}...${transaction.nonce.takeLast(6)}")
                        if (transaction.isCompleted) {
                            Text(LocalizationService.getCompletedText(language))
                            Button(onClick = { onShowCompleted(transaction) }) {
                                Text(LocalizationService.getViewDetailsText(language))
                            }
                        } else {
                            Button(onClick = { onReopenPendingPayment(transaction) }) {
                                Text(LocalizationService.getReopenText(language))
                            }
                        }
                    }
                }
            }
        }
    }
}
