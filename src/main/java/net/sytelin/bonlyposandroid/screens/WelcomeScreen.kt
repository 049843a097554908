/*
 * A stateless layout of a title, a subtitle and two described choices, each button wired straight
 * to its callback. Every string is looked up from LocalizationService in selectedLanguage, so the
 * caller changes the text by passing another code; the screen has no language switch of its own.
 */
package net.sytelin.bonlyposandroid.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import net.sytelin.bonlyposandroid.service.LocalizationService

/**
 * First screen without a saved merchant config: set up by scanning the merchant code, or try
 * the demo account.
 */
@Composable
fun WelcomeScreen(
    onScanSetup: () -> Unit,
    onDemoMode: () -> Unit,
    selectedLanguage: String
) {
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(LocalizationService.getWelcomeText(selectedLanguage), style = MaterialTheme.typography.headlineLarge)
            Text(LocalizationService.getMerchantPOSSystemText(selectedLanguage), style = MaterialTheme.typography.titleMedium)
            Spacer(modifier = Modifier.height(32.dp))
            // Each description sits above its button and is centered, since it can wrap over
            // several lines.
            Text(LocalizationService.getScanSetupCodeDescText(selectedLanguage), textAlign = TextAlign.Center)
            // The filled button marks setup as the main action; the demo choice below uses an
            // outlined one.
            Button(onClick = onScanSetup, modifier = Modifier.fillMaxWidth()) {
                Text(LocalizationService.getScanSetupCodeText(selectedLanguage))
            }
            Spacer(modifier = Modifier.height(24.dp))
            Text(LocalizationService.getDemoModeDescText(selectedLanguage), textAlign = TextAlign.Center)
            // onDemoMode is passed on unchanged, and what the demo choice sets up is left to the
            // caller.
            OutlinedButton(onClick = onDemoMode, modifier = Modifier.fillMaxWidth()) {
                Text(LocalizationService.getDemoModeText(selectedLanguage))
            }
        }
    }
}
