/*
 * Draws an idle screen with a merchant title that hides tap gestures, a main voucher or POS-check
 * button, and an optional full-screen language picker. IdleScreen owns the two pieces of state,
 * the title tap count and whether the picker is open. It hands them to the stateless
 * IdleScreenContent as plain values plus setter lambdas, so changes flow back up. When the picker
 * flag is set, LanguagePickerOverlay is composed after the content and covers it with LanguageCard
 * tiles. The enabled language set is read once and decides both whether the picker can be opened
 * and which tiles it lists.
 */
package net.sytelin.bonlyposandroid.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import net.sytelin.bonlyposandroid.service.LanguageSettingsService

@Composable
fun IdleScreen(
    merchantName: String,
    selectedLanguage: String,
    posEnabled: Boolean = true,
    posOffline: Boolean = false,
    canInitVouchers: Boolean = false,
    onScanVoucher: () -> Unit,
    onInitVoucher: () -> Unit = {},
    onCheckPosState: () -> Unit = {},
    onSecretGesture: () -> Unit,
    onEnvironmentSettings: () -> Unit,
    onLanguageSelected: (String) -> Unit
) {
    // The tap count lives here rather than in IdleScreenContent so it survives recomposition of
    // the content; it only goes back to zero on the fifth tap.
    var titleTapCounter by remember { mutableStateOf(0) }
    var showLanguageSheet by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Keyed on nothing, so the enabled set is read once while this screen stays in composition; a
    // later change to the settings shows only after the screen is recreated.
    val enabledLanguages = remember { LanguageSettingsService(context).getEnabledLanguages() }
    // With zero or one enabled language there is nothing to choose, so the globe button and with
    // it any way to open the picker is hidden.
    val showGlobe = enabledLanguages.size > 1

    val noIndication = remember { MutableInteractionSource() }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        IdleScreenContent(
            showGlobe = showGlobe,
            noIndication = noIndication,
            onEnvironmentSettings = onEnvironmentSettings,
            merchantName = merchantName,
            titleTapCounter = titleTapCounter,
            onTitleTapCounterChange = { titleTapCounter = it },
            posEnabled = posEnabled,
            onCheckPosState = onCheckPosState,
            onScanVoucher = onScanVoucher,
            canInitVouchers = canInitVouchers,
            onInitVoucher = onInitVoucher,
            onSecretGesture = onSecretGesture,
            selectedLanguage = selectedLanguage,
            posOffline = posOffline,
            onShowLanguageSheetChange = { showLanguageSheet = it }
        )
    }

    // Composed after the Surface so it draws on top of the idle content while open.
    if (showLanguageSheet) {
        LanguagePickerOverlay(
            enabledLanguages = enabledLanguages,
            selectedLanguage = selectedLanguage,
            onSelect = {
                onLanguageSelected(it)
                showLanguageSheet = false
            },
            onDismiss = { showLanguageSheet = false }
        )
    }
}

@Composable
private fun LanguagePickerOverlay(
    enabledLanguages: Set<String>,
    selectedLanguage: String,
    onSelect: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // This list fixes both the tile order and which codes can ever appear; an enabled code missing
    // here is silently dropped, and if selectedLanguage is not among the survivors no tile is
    // highlighted.
    val languages = listOf(
        Triple("de", "\uD83C\uDDE9\uD83C\uDDEA", "Deutsch"),
        Triple("en", "\uD83C\uDDFA\uD83C\uDDF8", "English"),
        Triple("vi", "\uD83C\uDDFB\uD83C\uDDF3", "Ti\u1EBFng Vi\u1EC7t"),
        Triple("ar", "\uD83C\uDDF8\uD83C\uDDE6", "\u0627\u0644\u0639\u0631\u0628\u064A\u0629"),
        Triple("uk", "\uD83C\uDDFA\uD83C\uDDE6", "\u0423\u043A\u0440\u0430\u0457\u043D\u0441\u044C\u043A\u0430"),
        Triple("pl", "\uD83C\uDDF5\uD83C\uDDF1", "Polski"),
        Triple("cs", "\uD83C\uDDE8\uD83C\uDDFF", "\u010Ce\u0161tina"),
        Triple("fr", "\uD83C\uDDEB\uD83C\uDDF7", "Fran\u00E7ais")
    ).filter { it.first in enabledLanguages }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp)
                .windowInsetsPadding(WindowInsets.systemBars),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // Lays the tiles out two per row, so five enabled languages give rows of 2, 2 and 1.
            languages.chunked(2).forEach { rowItems ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    rowItems.forEach { (code, flag, name) ->
                        LanguageCard(
                            flagEmoji = flag,
                            name = name,
                            isSelected = code == selectedLanguage,
                            onClick = { onSelect(code) },
                            modifier = Modifier.weight(1f)
                        )
                    }
                    // A lone last tile would otherwise stretch across the whole row; the weighted
                    // spacer keeps it at half width, matching the tiles above.
                    if (rowItems.size == 1) Spacer(Modifier.weight(1f))
                }
            }

            Spacer(Modifier.height(32.dp))

            // Dismiss only clears the overlay flag and never calls onLanguageSelected, so the
            // current language is kept.
            OutlinedButton(
                onClick = onDismiss,
                modifier = Modifier.width(72.dp),
                contentPadding = PaddingValues(0.dp)
            ) {
                Text("\u2715", style = MaterialTheme.typography.titleMedium)
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun IdleScreenContent(
    showGlobe: Boolean,
    noIndication: MutableInteractionSource,
    onEnvironmentSettings: () -> Unit,
    merchantName: String,
    titleTapCounter: Int,
    onTitleTapCounterChange: (Int) -> Unit,
    posEnabled: Boolean,
    onCheckPosState: () -> Unit,
    onScanVoucher: () -> Unit,
    canInitVouchers: Boolean,
    onInitVoucher: () -> Unit,
    onSecretGesture: () -> Unit,
    selectedLanguage: String,
    posOffline: Boolean,
    onShowLanguageSheetChange: (Boolean) -> Unit
) {
    // Five taps on the title open the secret menu; a long press opens the environment settings.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp).windowInsetsPadding(WindowInsets.systemBars),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically)
    ) {
        if (showGlobe) {
            // The label shows the current code in upper case, e.g. "de" becomes "DE"; Kotlin's
            // uppercase() does not depend on the device locale.
            OutlinedButton(onClick = { onShowLanguageSheetChange(true) }) { Text("\uD83C\uDF10 ${selectedLanguage.uppercase()}") }
        }
        Text(
            text = merchantName,
            style = MaterialTheme.typography.headlineMedium,
            modifier = Modifier.combinedClickable(
                interactionSource = noIndication,
                indication = null,
                onLongClick = onEnvironmentSettings,
                onClick = {
                    if (titleTapCounter + 1 >= 5) {
                        // The counter is reset before the callback runs, so a later visit to this
                        // screen starts counting from zero again.
                        onTitleTapCounterChange(0)
                        onSecretGesture()
                    } else {
                        onTitleTapCounterChange(titleTapCounter + 1)
                    }
                }
            )
        )
        // The offline notice is independent of posEnabled, so it can appear above either version
        // of the main button.
        if (posOffline) Text("Offline", color = MaterialTheme.colorScheme.error)
        // One button serves both modes: when POS is disabled the click goes to onCheckPosState
        // instead of scanning, and the label changes to match.
        Button(onClick = if (posEnabled) onScanVoucher else onCheckPosState, modifier = Modifier.fillMaxWidth()) {
            Text(if (posEnabled) "Scan voucher" else "Check POS state")
        }
        // The init action is offered only when the caller allows it; otherwise nothing takes its
        // place in the column.
        if (canInitVouchers) {
            OutlinedButton(onClick = onInitVoucher, modifier = Modifier.fillMaxWidth()) { Text("Init voucher") }
        }
    }
}

@Composable
private fun LanguageCard(
    flagEmoji: String,
    name: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier.clickable(onClick = onClick),
        colors = CardDefaults.cardColors(
            containerColor = if (isSelected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(flagEmoji, style = MaterialTheme.typography.headlineMedium)
            Text(name)
        }
    }
}
