/*
 * Shows the offline payments stored on the device, newest first, with a color per status, per-row
 * actions and two dialogs: one to confirm clearing everything and one for resolve errors.
 * StoredTransactionsScreen owns the dialog state and decides for each payment which actions to
 * offer. Pending payments get a resolve callback whose failure message feeds the error dialog, and
 * broadcasted ones get a view-details callback. StoredTransactionCard draws one row and shows only
 * the buttons whose callbacks are non-null, and StatusChip maps a status to a localized label and
 * color. The screen keeps no payment data of its own: retry, clear and resolve are all delegated
 * to the caller, and the list changes only when the caller passes a new storedPayments.
 */
package net.sytelin.bonlyposandroid.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import net.sytelin.bonlyposandroid.data.OfflinePayment
import net.sytelin.bonlyposandroid.data.OfflinePaymentStatus
import net.sytelin.bonlyposandroid.service.LocalizationService

/**
 * Stateless about payments: every action goes through the callbacks. onResolveTransaction receives
 * the payment plus a completion callback that takes a success flag and an optional error message.
 * selectedLanguage is a code passed to every LocalizationService lookup, so one value localizes
 * the whole screen including its dialogs.
 */
@Composable
fun StoredTransactionsScreen(
    storedPayments: List<OfflinePayment>,
    onBack: () -> Unit,
    onRetryPending: () -> Unit,
    onClearAll: () -> Unit,
    onResolveTransaction: (OfflinePayment, (Boolean, String?) -> Unit) -> Unit,
    onViewCompleted: (OfflinePayment) -> Unit,
    selectedLanguage: String = "de"
) {
    // State for dialogs
    var showClearConfirm by remember { mutableStateOf(false) }
    // A non-null value shows the error dialog and null hides it. Only a failed resolve sets it, so
    // a failure reported with a null message leaves no dialog on screen.
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // Routes the system back gesture to the same onBack as the top bar button, so both exits
    // behave alike.
    BackHandler { onBack() } // Handle back navigation

    Scaffold(
        topBar = {
            @OptIn(ExperimentalMaterial3Api::class)
            TopAppBar(
                title = {
                    Text(
                        text = LocalizationService.getStoredTransactionsText(selectedLanguage),
                        fontWeight = FontWeight.Bold
                    )
                },
                navigationIcon = {
                    TextButton(onClick = onBack) {
                        // The arrow is a literal prefix and only the word after it is localized.
                        Text("← ${LocalizationService.getBackText(selectedLanguage)}")
                    }
                },
                actions = {
                    TextButton(
                        onClick = onRetryPending
                    ) {
                        // Retry goes straight to the caller with no confirmation, unlike Clear
                        // below.
                        Text(LocalizationService.getRetryPendingText(selectedLanguage))
                    }

                    TextButton(
                        onClick = { showClearConfirm = true }
                    ) {
                        // Clear only raises the flag; onClearAll runs only after the user confirms
                        // in the dialog at the bottom of this function.
                        Text(LocalizationService.getClearText(selectedLanguage))
                    }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
        ) {
            // With no stored payments, the hint card and the list are both skipped and a centered
            // message fills the space.
            if (storedPayments.isEmpty()) {
                // Empty state
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // The single-child Column keeps the message centered horizontally inside the
                    // centered Box.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        Text(
                            text = LocalizationService.getNoStoredTransactionsText(selectedLanguage),
                            style = MaterialTheme.typography.bodyLarge,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            } else {
                // Transaction list
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surfaceVariant
                    )
                ) {
                    Column(
                        modifier = Modifier.padding(16.dp)
                    ) {
                        // Show hint about clicking on transactions
                        Text(
                            text = LocalizationService.getStoredTransactionsTapHintText(selectedLanguage),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 14.sp,
                            modifier = Modifier.padding(bottom = 16.dp)
                        )

                        // Counted over the whole list on each recomposition; the line is left out
                        // entirely when the count is zero.
                        val pendingCount = storedPayments.count { it.status == OfflinePaymentStatus.PENDING }
                        if (pendingCount > 0) {
                            Text(
                                text = "${LocalizationService.getPendingText(selectedLanguage)}: $pendingCount",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 14.sp
                            )
                        }
                    }
                }

                LazyColumn(
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Sorts a copy, so the caller's list order is untouched. Larger timestamps
                    // come first: a payment at 2000 is listed above one at 1000. Items are keyed
                    // by position in the sorted copy.
                    items(storedPayments.sortedByDescending { it.timestamp }) { payment ->
                        StoredTransactionCard(
                            payment = payment,
                            selectedLanguage = selectedLanguage,
                            onResolve = if (payment.status == OfflinePaymentStatus.PENDING) {
                                {
                                    // Resolve transaction, failures are shown in the error dialog
                                    onResolveTransaction(payment) { success, errorMsg ->
                                        if (!success) {
                                            // The caller may invoke this callback later, for
                                            // example after asynchronous work. Because it writes
                                            // Compose state, the dialog appears on the next
                                            // recomposition, and a success leaves the state as it
                                            // is.
                                            errorMessage = errorMsg
                                        }
                                    }
                                }
                            } else null,
                            onViewDetails = if (payment.status == OfflinePaymentStatus.BROADCASTED) {
                                {
                                    // Only broadcasted payments get this. Failed payments get
                                    // neither action, so their card shows no button row.
                                    onViewCompleted(payment)
                                }
                            } else null
                        )
                    }
                }
            }
        }
    }

    // Clear confirmation dialog
    if (showClearConfirm) {
        // The confirm button hides the dialog before calling onClearAll, so it is gone even if the
        // caller's clear takes time. Dismissing by tapping outside or pressing Cancel only resets
        // the flag.
        AlertDialog(
            onDismissRequest = { showClearConfirm = false },
            title = { Text(LocalizationService.getClearAllStoredText(selectedLanguage)) },
            text = { Text(LocalizationService.getClearAllConfirmText(selectedLanguage)) },
            confirmButton = {
                TextButton(
                    onClick = {
                        showClearConfirm = false
                        onClearAll()
                    }
                ) {
                    Text(LocalizationService.getClearText(selectedLanguage), color = MaterialTheme.colorScheme.error)
                }
            },
            dismissButton = {
                TextButton(onClick = { showClearConfirm = false }) {
                    Text(LocalizationService.getCancelText(selectedLanguage))
                }
            }
        )
    }

    // Error dialog
    errorMessage?.let { error ->
        AlertDialog(
            onDismissRequest = { errorMessage = null },
            title = { Text(LocalizationService.getErrorText(selectedLanguage)) },
            text = { Text(error) },
            confirmButton = {
                TextButton(onClick = { errorMessage = null }) {
                    // Both OK and an outside dismiss clear errorMessage, which removes this
                    // dialog.
                    Text(LocalizationService.getOKText(selectedLanguage))
                }
            }
        )
    }
}

/**
 * Renders one payment. The background color and chip follow payment.status. The action row appears
 * only when at least one of onResolve or onViewDetails is non-null, and each button appears only
 * for its own non-null callback.
 */
@Composable
fun StoredTransactionCard(
    payment: OfflinePayment,
    selectedLanguage: String,
    onResolve: (() -> Unit)? = null,
    onViewDetails: (() -> Unit)? = null
) {
    // Remembered so each card builds its formatter once rather than on every recomposition. The
    // pattern gives day.month.year with a 24-hour time, for example 05.03.2024 14:07. The locale
    // is read once when the formatter is created.
    val dateFormat = remember { SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()) }

    // The when is exhaustive over the three statuses, so adding a status needs a branch here and
    // another in StatusChip. The low alpha values tint the card lightly rather than filling it.
    val backgroundColor = when (payment.status) {
        OfflinePaymentStatus.PENDING -> MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.3f)
        OfflinePaymentStatus.BROADCASTED -> Color(0xFF32D74B).copy(alpha = 0.1f)
        OfflinePaymentStatus.FAILED -> MaterialTheme.colorScheme.error.copy(alpha = 0.2f)
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = backgroundColor),
        shape = RoundedCornerShape(12.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            // Header with amount and status
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = formatAmount(payment.amount),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface
                )

                // The chip sits at the far right because the Row uses SpaceBetween against the
                // amount text.
                StatusChip(status = payment.status, selectedLanguage = selectedLanguage)
            }

            Spacer(modifier = Modifier.height(8.dp))

            // Date
            Text(
                text = dateFormat.format(Date(payment.timestamp)),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            // Addresses
            Text(
                text = "${LocalizationService.getFromText(selectedLanguage)}: ${payment.fromAddress.take(8)}...${payment.fromAddress.takeLast(6)}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            // This and the From line show the first 8 and last 6 characters joined by "...". An
            // address shorter than 14 characters repeats its middle, for example "abcdefghij"
            // becomes "abcdefgh...efghij".
            Text(
                text = "${LocalizationService.getToText(selectedLanguage)}: ${payment.toAddress.take(8)}...${payment.toAddress.takeLast(6)}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            // Action buttons
            if (onResolve != null || onViewDetails != null) {
                // The extra gap appears only together with the button row, so cards without
                // actions stay compact.
                Spacer(modifier = Modifier.height(12.dp))

                // Buttons are right-aligned. With the screen's callers, at most one is non-null
                // per card, since resolve is for PENDING and view-details for BROADCASTED.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End
                ) {
                    if (onResolve != null) {
                        Button(
                            onClick = onResolve,
                            modifier = Modifier.height(36.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.primary
                            )
                        ) {
                            // The resolve button's label is the same localized "pending" text used
                            // by the status chip.
                            Text(LocalizationService.getPendingText(selectedLanguage), fontSize = 12.sp)
                        }
                    }

                    if (onViewDetails != null) {
                        Button(
                            onClick = onViewDetails,
                            modifier = Modifier.height(36.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFF32D74B)
                            )
                        ) {
                            // The button uses the same fixed green as the BROADCASTED card tint
                            // and chip, so the action matches the status color.
                            Text(LocalizationService.getViewDetailsText(selectedLanguage), fontSize = 12.sp)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Maps a status to a localized label and a color. PENDING and FAILED share the theme error color
 * and differ only in their text, while BROADCASTED uses a fixed green.
 */
@Composable
fun StatusChip(
    status: OfflinePaymentStatus,
    selectedLanguage: String
) {
    val (text, color) = when (status) {
        OfflinePaymentStatus.PENDING -> LocalizationService.getPendingText(selectedLanguage) to MaterialTheme.colorScheme.error
        OfflinePaymentStatus.BROADCASTED -> LocalizationService.getBroadcastedText(selectedLanguage) to Color(0xFF32D74B)
        OfflinePaymentStatus.FAILED -> LocalizationService.getFailedText(selectedLanguage) to MaterialTheme.colorScheme.error
    }

    // The same color is used twice: at 20% alpha for the pill background and at full strength for
    // the text, which keeps the chip readable on any card tint.
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = color.copy(alpha = 0.2f)
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            fontSize = 12.sp,
            color = color,
            fontWeight = FontWeight.Medium
        )
    }
}
