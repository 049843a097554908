/*
 * Shows a spinner while the scanner activity from com.journeyapps runs, and turns its one result
 * into exactly one of the two callbacks.
 */
package net.sytelin.bonlyposandroid.components

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions

/**
 * Opens the camera scanner on entry. The scanned text goes to onQRScanned; a cancelled scan
 * goes to onBack.
 */
@Composable
fun QRScannerScreen(
    onQRScanned: (String) -> Unit,
    onBack: () -> Unit
) {
    // The launcher is registered during composition so the result returns to this screen; any
    // result without contents, a cancel included, calls onBack, so onQRScanned never receives
    // null.
    val scanLauncher = rememberLauncherForActivityResult(ScanContract()) { result ->
        val contents = result.contents
        if (contents != null) onQRScanned(contents) else onBack()
    }

    // Keyed on Unit, the effect runs once each time the screen enters composition, so
    // recompositions do not relaunch the scanner.
    LaunchedEffect(Unit) {
        scanLauncher.launch(
            ScanOptions()
                .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                .setBeepEnabled(false)
                .setOrientationLocked(false)
        )
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}
