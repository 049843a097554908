/*
 * Shows a merchant's ledger entries for one of four periods, with a running total and two print
 * actions whose loading and printing are supplied by the caller as lambdas. Tapping a period chip
 * writes the screen's period state, which restarts the fetch effect; the fetched list then drives
 * both the total card and the entry list. The total counts only entries without a revert time,
 * while reverted entries stay visible with a marker. The two print buttons share a single printing
 * flag, and the loading flag also gates them. Helper functions render integer cents as
 * comma-separated euro amounts and UTC timestamps as Berlin local time.
 */
package net.sytelin.bonlyposandroid.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import net.sytelin.bonlyposandroid.api.LedgerEntryItem
import net.sytelin.bonlyposandroid.service.LocalizationService
import net.sytelin.bonlyposandroid.service.OverviewPeriodService

/**
 * Merchant Transaction Overview screen.
 *
 * Pure UI: period chips + entries list + print actions. The caller
 * passes a `fetch(period)` lambda that loads the entries and two `print…`
 * lambdas (`printFull` for the detailed list, `printSumOnly` for the totals).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MerchantOverviewScreen(
    selectedLanguage: String,
    onBack: () -> Unit,
    fetch: suspend (OverviewPeriod) -> List<LedgerEntryItem>,
    printFull: suspend (OverviewPeriod, List<LedgerEntryItem>, Long) -> Boolean,
    printSumOnly: suspend (OverviewPeriod, Long) -> Boolean,
    onMessage: (String) -> Unit,
    /**
     * Optional title override. Defaults to the translated
     * "Transaction Overview" label.
     */
    title: String = LocalizationService.getTransactionOverviewText(selectedLanguage)
) {
    // The system back gesture leads to the same onBack callback as the arrow in the top bar.
    BackHandler { onBack() }

    // isLoading starts as true, so the first frame shows the spinner instead of the empty-list
    // text that would otherwise flash before the effect runs.
    var period by remember { mutableStateOf(OverviewPeriod.THIS_WEEK) }
    var transactions by remember { mutableStateOf<List<LedgerEntryItem>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var isPrinting by remember { mutableStateOf(false) }

    // Recomputed only when the list changes. Entries with a revertedAt value are left out, so
    // amounts 500, 1000 and a reverted 300 give a total of 1500 cents.
    val total = remember(transactions) {
        transactions.filter { it.revertedAt == null }.sumOf { it.amount }
    }
    val scope = rememberCoroutineScope()

    // Changing the period restarts this effect and cancels the fetch still running for the
    // previous period. The list is cleared first so the old period's rows and total never show
    // under the new chip. A cancelled fetch shows no message and leaves the loading flag to the
    // fetch that replaced it.
    LaunchedEffect(period) {
        isLoading = true
        transactions = emptyList()
        try {
            transactions = fetch(period)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // On failure the list stays empty, so the screen shows the "no transactions" text
            // under the selected chip and a zero total.
            onMessage("Failed: ${e.message}")
        } finally {
            if (isActive) isLoading = false
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = LocalizationService.getBackText(selectedLanguage))
                    }
                }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Choosing the chip that is already selected writes an equal enum value, which leaves
            // the effect key unchanged, so no new fetch starts.
            PeriodChips(period, selectedLanguage) { period = it }
            // During a load the list has been cleared, so this shows 0,00 until the fetch returns.
            TotalCard(total, selectedLanguage)

            // The weight gives the list area whatever height is left, which keeps the print footer
            // pinned at the bottom.
            Box(modifier = Modifier.weight(1f)) {
                // The branches are checked in order. Loading comes before emptiness because the
                // list is emptied at the start of every fetch, and the spinner must win over the
                // empty-list text.
                when {
                    isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                    transactions.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(
                            LocalizationService.getNoTransactionsYetText(selectedLanguage),
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    else -> LazyColumn(
                        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                        contentPadding = PaddingValues(vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // Rows are keyed by entry id, so ids must be unique within one fetched
                        // list; LazyColumn rejects duplicate keys.
                        items(transactions, key = { it.id }) { tx -> EntryRow(tx, selectedLanguage) }
                    }
                }
            }

            // Action footer — Full (detailed list) + Sum-Only (totals).
            // Both buttons share the same printing state so the user
            // can't fire both in parallel; both stay disabled while a
            // print is running.
            Column(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // A full print needs at least one entry. The list and total are copied at the
                // moment of the tap, so the print gets the rows that were on screen even if the
                // state changes later.
                Button(
                    onClick = {
                        // Synchronous guard before dispatch — a fast double-tap
                        // would otherwise queue two coroutines before the
                        // `enabled` re-evaluation landed, printing the report twice.
                        if (isPrinting) return@Button
                        isPrinting = true
                        val snapshotList = transactions
                        val snapshotTotal = total
                        scope.launch {
                            try {
                                // A false result and a thrown exception give different messages:
                                // the translated print-failed text, or "Failed:" followed by the
                                // exception's message.
                                val ok = printFull(period, snapshotList, snapshotTotal)
                                if (!ok) onMessage(LocalizationService.getPrintFailedText(selectedLanguage))
                            } catch (e: Exception) {
                                onMessage("Failed: ${e.message}")
                            } finally {
                                // Because this runs in finally, the flag is also reset when the
                                // scope is cancelled as the screen leaves composition, so the
                                // buttons are not left disabled.
                                isPrinting = false
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                    enabled = !isLoading && !isPrinting && transactions.isNotEmpty(),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    Text(LocalizationService.getPrintText(selectedLanguage))
                }
                // Unlike the full print, this button stays enabled for an empty list, so it can
                // print a zero total. Only the period and the total are handed over.
                OutlinedButton(
                    onClick = {
                        // Same synchronous double-fire protection as the Full
                        // button above.
                        if (isPrinting) return@OutlinedButton
                        isPrinting = true
                        val snapshotTotal = total
                        scope.launch {
                            try {
                                val ok = printSumOnly(period, snapshotTotal)
                                if (!ok) onMessage(LocalizationService.getPrintFailedText(selectedLanguage))
                            } catch (e: Exception) {
                                onMessage("Failed: ${e.message}")
                            } finally {
                                isPrinting = false
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    enabled = !isLoading && !isPrinting,
                    shape = RoundedCornerShape(12.dp)
                ) {
                    // The " · Sum" suffix is appended as-is after the translated print label.
                    Text(LocalizationService.getPrintText(selectedLanguage) + " · Sum")
                }
            }
        }
    }
}

/**
 * 2x2 period chip grid (This Week, Last Week, This Month, Last Month).
 *
 * Each inner [Row] is `fillMaxWidth` + 8dp gap, with each chip taking
 * `weight(1f)` horizontally, so the two chips of a row split its width
 * evenly.
 */
@Composable
private fun PeriodChips(
    selected: OverviewPeriod,
    selectedLanguage: String,
    onSelect: (OverviewPeriod) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Chips are laid out row by row: weeks on top, months below, current period first in
            // each row.
            PeriodChip(OverviewPeriod.THIS_WEEK, selected, selectedLanguage, onSelect, Modifier.weight(1f))
            PeriodChip(OverviewPeriod.LAST_WEEK, selected, selectedLanguage, onSelect, Modifier.weight(1f))
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            PeriodChip(OverviewPeriod.THIS_MONTH, selected, selectedLanguage, onSelect, Modifier.weight(1f))
            PeriodChip(OverviewPeriod.LAST_MONTH, selected, selectedLanguage, onSelect, Modifier.weight(1f))
        }
    }
}

/**
 * Marked as selected when its period equals the screen's period. Full width, centred, single-line
 * label text keeps every label on one centred line within the fixed 40dp chip height.
 */
@Composable
private fun PeriodChip(
    period: OverviewPeriod,
    selected: OverviewPeriod,
    selectedLanguage: String,
    onSelect: (OverviewPeriod) -> Unit,
    modifier: Modifier,
) {
    FilterChip(
        selected = selected == period,
        onClick = { onSelect(period) },
        label = {
            Text(
                OverviewPeriodService.labelFor(period, selectedLanguage),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        },
        modifier = modifier.height(40.dp),
    )
}

/**
 * Shows the precomputed total in cents as euros, in a large monospace font so the digits keep
 * their columns as the value changes.
 */
@Composable
private fun TotalCard(totalCents: Long, selectedLanguage: String) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(LocalizationService.getTotalText(selectedLanguage), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
            Spacer(Modifier.height(4.dp))
            Text(
                "${formatCents(totalCents)} €",
                fontSize = 36.sp,
                fontWeight = FontWeight.Light,
                fontFamily = FontFamily.Monospace,
            )
        }
    }
}

/**
 * Reverted entries are still listed with their original amount, plus an error-coloured label under
 * the time; the total card leaves them out.
 */
@Composable
private fun EntryRow(tx: LedgerEntryItem, selectedLanguage: String) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(formatBerlinTimestamp(tx.createdAt), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                if (tx.revertedAt != null) {
                    Text(LocalizationService.getRevertedText(selectedLanguage), color = MaterialTheme.colorScheme.error, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                }
            }
            Text(
                "${formatCents(tx.amount)} €",
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.Monospace
            )
        }
    }
}

/**
 * Amounts are integer cents shown with a comma separator, for example 1234 gives "12,34", 5
 * gives "0,05" and -5 gives "-0,05".
 */
private fun formatCents(cents: Long): String {
    // abs is applied before dividing because Kotlin's remainder keeps the sign of the dividend:
    // -1234 % 100 is -34, which would print as "-12,-34". Working on the absolute value and adding
    // one leading minus gives "-12,34".
    val euros = abs(cents) / 100
    val rest = abs(cents) % 100
    return "${if (cents < 0) "-" else ""}$euros,${rest.toString().padStart(2, '0')}"
}

private fun formatBerlinTimestamp(iso: String): String {
    // Cuts the value at the first '.' or '+' and drops a trailing "Z". For example,
    // "…T12:30:45.123Z" and "…T12:30:45Z" both become "…T12:30:45". Any '+' offset is discarded
    // and the remainder is read as UTC.
    val dateTimePart = iso.split('.', '+').first().removeSuffix("Z")
    return try {
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        // The output is day and month followed by two spaces, then hours and minutes in Berlin
        // time. 12:30 UTC therefore shows as 13:30 in winter and 14:30 in summer.
        val out = SimpleDateFormat("dd.MM.  HH:mm", Locale.GERMANY).apply {
            timeZone = TimeZone.getTimeZone("Europe/Berlin")
        }
        val date = parser.parse(dateTimePart)
        out.format(date!!)
    } catch (e: Exception) {
        // Any parse failure shows the raw input string instead of a formatted time, so a malformed
        // value is still visible in the row.
        iso
    }
}
