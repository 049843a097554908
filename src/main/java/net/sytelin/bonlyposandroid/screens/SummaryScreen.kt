/*
 * Lets the user pick one of the fixed date ranges from TransactionSummaryService. It passes the
 * range's start, end and display name to onCreateSummary together with a completion callback.
 * printingRange holds the name of the range in progress: while it is set, every range button is
 * disabled and a printing line is shown, and the callback sets it back to null.
 */
package net.sytelin.bonlyposandroid.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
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
import net.sytelin.bonlyposandroid.service.LocalizationService
import net.sytelin.bonlyposandroid.service.TransactionSummaryService

/**
 * Lists the fixed date ranges; choosing one hands its bounds to onCreateSummary, and the buttons
 * stay disabled until its onComplete is called.
 */
@Composable
fun SummaryScreen(
    contractAddress: String?,
    userAddress: String?,
    onBack: () -> Unit,
    onCreateSummary: (Long, Long, String, () -> Unit) -> Unit,
    language: String
) {
    val context = LocalContext.current
    // Ranges are fetched once when the screen enters composition and are not refreshed while it
    // stays open.
    val dateRanges = remember { TransactionSummaryService(context).getFixedDateRanges() }
    var printingRange by remember { mutableStateOf<String?>(null) }

    BackHandler { onBack() }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            TextButton(onClick = onBack) { Text("← ${LocalizationService.getBackText(language)}") }
            Text(LocalizationService.getTransactionSummaryText(language), style = MaterialTheme.typography.headlineMedium)
            // A null address shows the localized unknown text instead of an empty value.
            Text("${LocalizationService.getMerchantText(language)}: ${contractAddress ?: LocalizationService.getUnknownText(language)}")
            Text("${LocalizationService.getAddressText(language)}: ${userAddress ?: LocalizationService.getUnknownText(language)}")
            Text(LocalizationService.getSelectTimeRangeText(language))
            // The range is marked before onCreateSummary is called, so a completion that runs
            // synchronously inside that call still clears it afterwards. If onComplete is never
            // called, the buttons stay disabled until the screen leaves composition.
            dateRanges.forEach { range ->
                Button(
                    onClick = {
                        printingRange = range.displayName
                        onCreateSummary(range.startTimestamp, range.endTimestamp, range.displayName) { printingRange = null }
                    },
                    enabled = printingRange == null,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(range.displayName)
                }
            }
            // Shown only while a range is in progress.
            printingRange?.let { Text("${LocalizationService.getPrintingText(language)} $it") }
        }
    }
}
