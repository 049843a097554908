/*
 * Builds the amount-entry screen. The caller owns the amount in cents and the language, and this
 * composable only reports changes through callbacks, so the shown amount changes only when the
 * caller passes a new one back. Digit keys shift the amount one decimal place to the left,
 * backspace shifts it one place to the right, and the pay button hands off to onPay. formatAmount
 * is also used by the pending payments list.
 */
package net.sytelin.bonlyposandroid.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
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
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import net.sytelin.bonlyposandroid.service.LanguageSettingsService
import net.sytelin.bonlyposandroid.service.LocalizationService

/**
 * Cents as a German amount without currency, e.g. 1250 -> "12,50".
 */
fun formatAmount(amount: Int): String = String.format(Locale.GERMANY, "%.2f", amount / 100.0)

/**
 * Amount entry in cents on a keypad. Five taps on the merchant name open the secret menu; a long
 * press on the amount opens the environment settings.
 */
@Composable
fun PaymentScreen(
    amount: Int,
    onAmountChange: (Int) -> Unit,
    onPay: () -> Unit,
    merchantName: String?,
    language: String,
    onLanguageChange: (String) -> Unit,
    onSecretMenu: () -> Unit,
    onLongPress: () -> Unit
) {
    val context = LocalContext.current
    // Read once when the screen enters composition and sorted, so the chip order is stable; a
    // language enabled later appears only after the screen is composed again.
    val enabledLanguages = remember { LanguageSettingsService(context).getEnabledLanguages().sorted() }
    // Counts taps on the merchant name; no timer resets it, so five taps spread over any length of
    // time still open the menu.
    var nameTaps by remember { mutableStateOf(0) }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = merchantName ?: "",
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.pointerInput(Unit) {
                    // pointerInput keyed on Unit keeps this handler across recompositions; it
                    // reads and writes nameTaps through the state delegate, so it sees the current
                    // count rather than a copy captured earlier.
                    detectTapGestures {
                        nameTaps++
                        if (nameTaps >= 5) {
                            // Reset before calling out, so the next five taps open the menu again.
                            nameTaps = 0
                            onSecretMenu()
                        }
                    }
                }
            )
            // With a single enabled language there is nothing to switch, so no chips are drawn.
            if (enabledLanguages.size > 1) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    enabledLanguages.forEach { code ->
                        FilterChip(
                            selected = code == language,
                            onClick = { onLanguageChange(code) },
                            label = { Text(code.uppercase()) }
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "${formatAmount(amount)} €",
                fontSize = 40.sp,
                modifier = Modifier.pointerInput(Unit) { detectTapGestures(onLongPress = { onLongPress() }) }
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Four rows of three keys. A digit appends: 1250 followed by 3 gives 12503, shown as
            // 125,03. The cap below 10 000 000 allows at most eight digits (99 999 999 cents,
            // 999.999,99) and keeps amount * 10 + digit well inside Int. Backspace divides by ten
            // (12503 -> 1250), and C sets zero.
            listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("C", "0", "⌫")).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                    row.forEach { key ->
                        OutlinedButton(
                            onClick = {
                                when (key) {
                                    "C" -> onAmountChange(0)
                                    "⌫" -> onAmountChange(amount / 10)
                                    else -> if (amount < 10_000_000) onAmountChange(amount * 10 + key.toInt())
                                }
                            },
                            modifier = Modifier.weight(1f)
                        ) {
                            Text(key, fontSize = 22.sp)
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // onPay is called with whatever amount is current, zero included; this screen does not
            // hold back an empty amount.
            Button(onClick = onPay, modifier = Modifier.fillMaxWidth()) {
                Text(LocalizationService.getRequestPaymentText(language))
            }
        }
    }
}
