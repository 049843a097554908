/*
 * Shows a settings screen where the user turns each app language on or off, and saves the enabled
 * set through LanguageSettingsService. LanguageScreen reads the saved set once into Compose state
 * and lists a fixed set of eight languages. It passes each one to LanguageToggleCard, which
 * reports the requested new state back through onToggle. The toggle handler refuses to remove the
 * last enabled language, saves the new set, and only then updates the state that drives every
 * card. selectedLanguage only chooses the screen's own UI strings, and any code not matched falls
 * back to English.
 */
package net.sytelin.bonlyposandroid.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import net.sytelin.bonlyposandroid.service.LanguageSettingsService

/**
 * The caller supplies onBack for both the system back gesture and the top-bar button, and
 * selectedLanguage defaults to "de" when the caller omits it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LanguageScreen(
    onBack: () -> Unit,
    selectedLanguage: String = "de"
) {
    // The context is read from the composition, so the service is built from whatever context
    // hosts this screen.
    val context = LocalContext.current
    // remember has no keys, so one service instance lives as long as this screen stays in
    // composition.
    val languageSettingsService = remember { LanguageSettingsService(context) }
    // The stored languages are read only on first composition. Changes saved elsewhere while the
    // screen is shown are not picked up until it leaves and re-enters composition.
    var enabledLanguages by remember { mutableStateOf(languageSettingsService.getEnabledLanguages()) }
    
    // This list is rebuilt on every recomposition, and its order is the display order. The last
    // field is a fixed German label shown as the subtitle whatever selectedLanguage is.
    val availableLanguages = listOf(
        LanguageItem("de", "🇩🇪", "Deutsch", "Deutsch"),
        LanguageItem("en", "🇺🇸", "English", "Englisch"),
        LanguageItem("vi", "🇻🇳", "Tiếng Việt", "Vietnamesisch"),
        LanguageItem("ar", "🇸🇦", "العربية", "Arabisch"),
        LanguageItem("uk", "🇺🇦", "Українська", "Ukrainisch"),
        LanguageItem("pl", "🇵🇱", "Polski", "Polnisch"),
        LanguageItem("cs", "🇨🇿", "Čeština", "Tschechisch"),
        LanguageItem("fr", "🇫🇷", "Français", "Französisch")
    )
    
    // System back handling for navigation
    BackHandler(onBack = { onBack() })
    
    // Each visible string below uses its own when over selectedLanguage, so adding a UI language
    // means adding a branch to every one of them.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = when (selectedLanguage) {
                            "de" -> "🌐 Sprache verwalten"
                            "vi" -> "🌐 Quản lý Ngôn ngữ"
                            "ar" -> "🌐 إدارة اللغة"
                            "uk" -> "🌐 Керування мовою"
                            "pl" -> "🌐 Zarządzaj językiem"
                            "cs" -> "🌐 Správa jazyka"
                            "fr" -> "🌐 Gérer la langue"
                            else -> "🌐 Manage Language"
                        }
                    )
                },
                navigationIcon = {
                    Button(
                        onClick = onBack,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.surface,
                            contentColor = MaterialTheme.colorScheme.onSurface
                        ),
                        modifier = Modifier.padding(horizontal = 8.dp)
                    ) {
                        // The Arabic label uses a right-pointing arrow, unlike every other branch.
                        Text(
                            text = when (selectedLanguage) {
                                "de" -> "← Zurück"
                                "vi" -> "← Quay lại"
                                "ar" -> "→ رجوع"
                                "uk" -> "← Назад"
                                "pl" -> "← Wstecz"
                                "cs" -> "← Zpět"
                                "fr" -> "← Retour"
                                else -> "← Back"
                            },
                            fontWeight = FontWeight.Bold,
                            textDecoration = TextDecoration.Underline
                        )
                    }
                }
            )
        }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Header
            item {
                // This block is one lazy item placed above the language rows, so it scrolls away
                // with the list.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // A code outside the seven listed branches, including "en", gets the English
                    // heading.
                    Text(
                        text = when (selectedLanguage) {
                            "de" -> "Verfügbare Sprachen"
                            "vi" -> "Ngôn ngữ có sẵn"
                            "ar" -> "اللغات المتاحة"
                            "uk" -> "Доступні мови"
                            "pl" -> "Dostępne języki"
                            "cs" -> "Dostupné jazyky"
                            "fr" -> "Langues disponibles"
                            else -> "Available Languages"
                        },
                        style = MaterialTheme.typography.headlineMedium,
                        fontWeight = FontWeight.Bold
                    )
                    
                    // This hint states the rule that the toggle handler below enforces.
                    Text(
                        text = when (selectedLanguage) {
                            "de" -> "Wähle mindestens eine Sprache aus"
                            "vi" -> "Chọn ít nhất một ngôn ngữ"
                            "ar" -> "اختر لغة واحدة على الأقل"
                            "uk" -> "Виберіть принаймні одну мову"
                            "pl" -> "Wybierz co najmniej jeden język"
                            "cs" -> "Vyberte alespoň jeden jazyk"
                            "fr" -> "Sélectionnez au moins une langue"
                            else -> "Select at least one language"
                        },
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontStyle = FontStyle.Italic,
                        textAlign = androidx.compose.ui.text.style.TextAlign.Center
                    )
                }
            }
            
            // Language items
            items(availableLanguages) { language ->
                val isEnabled = enabledLanguages.contains(language.code)
                
                // isEnabled is derived from enabledLanguages on each recomposition, so a card only
                // shows a new state after the handler assigns new state.
                LanguageToggleCard(
                    language = language,
                    isEnabled = isEnabled,
                    onToggle = { enabled ->
                        // Prevent disabling if only one language is left
                        if (!enabled && enabledLanguages.size <= 1 && enabledLanguages.contains(language.code)) {
                            // This exits only the lambda, so nothing is saved and the state is
                            // unchanged. For example, with the set holding just "de", switching
                            // "de" off returns here and the switch stays on.
                            return@LanguageToggleCard
                        }

                        val newEnabledLanguages = if (enabled) {
                            // Adding a code builds a new collection instead of mutating the old
                            // one, so the assignment below is what triggers recomposition.
                            enabledLanguages.plus(language.code)
                        } else {
                            // Removing a code that is absent leaves the contents unchanged, but
                            // the result is still saved and assigned below.
                            enabledLanguages.minus(language.code)
                        }

                        // Ensure at least one language remains enabled
                        if (newEnabledLanguages.isNotEmpty()) {
                            // Saving comes before the state update, so the screen never shows a
                            // set that was not passed to the service. The isNotEmpty check above
                            // is a second guard against saving an empty set.
                            languageSettingsService.setEnabledLanguages(newEnabledLanguages)
                            // Assigning the new value triggers recomposition of every card from
                            // this state.
                            enabledLanguages = newEnabledLanguages
                        }
                    }
                )
            }
        }
    }
}

/**
 * Stateless row for one language. It shows isEnabled as given and only reports the requested
 * change through onToggle, leaving the decision to the caller.
 */
@Composable
fun LanguageToggleCard(
    language: LanguageItem,
    isEnabled: Boolean,
    onToggle: (Boolean) -> Unit
) {
    // Tapping anywhere on the card requests the opposite of the current state, so it goes through
    // the same onToggle path as the switch.
    Card(
        onClick = { onToggle(!isEnabled) },
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = if (isEnabled) {
                // Enabled cards use the primary container colour and a higher elevation (4.dp
                // against 1.dp) to stand out.
                MaterialTheme.colorScheme.primaryContainer
            } else {
                // Disabled cards use a half-transparent surface variant, which dims them against
                // the background.
                MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
            }
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = if (isEnabled) 4.dp else 1.dp
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the flag and names take all leftover width, which keeps the switch
            // pinned to the right edge.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The flag is plain emoji text, so its look depends on the device's emoji font.
                Text(
                    text = language.flag,
                    style = MaterialTheme.typography.headlineMedium
                )
                
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The text colour follows isEnabled, matching the card colour chosen above.
                    Text(
                        text = language.nativeName,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold,
                        color = if (isEnabled) {
                            MaterialTheme.colorScheme.onPrimaryContainer
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
                        }
                    )
                    
                    // Alpha 0.8 when enabled and 0.5 when disabled keeps this subtitle fainter
                    // than the name above it.
                    Text(
                        text = language.germanName,
                        style = MaterialTheme.typography.bodyMedium,
                        color = if (isEnabled) {
                            MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.8f)
                        } else {
                            MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
                        }
                    )
                }
            }
            
            // onCheckedChange passes the switch's requested value straight to onToggle. Because
            // checked is bound to isEnabled, the switch only moves when the caller updates its
            // state.
            Switch(
                checked = isEnabled,
                onCheckedChange = onToggle,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = MaterialTheme.colorScheme.primary,
                    checkedTrackColor = MaterialTheme.colorScheme.primaryContainer
                )
            )
        }
    }
}
