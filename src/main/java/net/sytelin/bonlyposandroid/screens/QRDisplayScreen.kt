/*
 * Renders the payment screen for one amount and switches between three views driven by the
 * caller's isFailed and isCompleted flags: waiting with a QR code, failed, and completed with
 * receipt printing. While waiting, the merchant's contract and account, the amount and the nonce
 * are built into a payment URI, Base64-encoded, wrapped in two nested links and drawn as a bitmap
 * through QRCodeGenerationService. Every action is reported through callbacks. The screen itself
 * keeps only two pieces of local state: the completion timestamp and whether the new-transaction
 * dialog is open. The timestamp is set when isCompleted first turns true; it triggers the merchant
 * auto-print and later decides whether Done asks for confirmation. The small composables at the
 * end supply the bouncing status icons and the blinking scan hint.
 */
package net.sytelin.bonlyposandroid.screens

import android.util.Base64
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.Spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalContext
import net.sytelin.bonlyposandroid.data.MerchantConfig
import net.sytelin.bonlyposandroid.data.TransactionData
import net.sytelin.bonlyposandroid.service.LocalizationService
import net.sytelin.bonlyposandroid.service.QRCodeGenerationService

/**
 * The screen owns no transaction logic: amount, nonce and the three status flags come from the
 * caller, and printing, cancelling, refreshing and leaving all happen in the callbacks. The two
 * printed flags only disable their buttons and the merchant auto-print. amount is placed unchanged
 * into the payment URI and is also passed to formatAmount for display.
 */
@Composable
fun QRDisplayScreen(
    amount: Int,
    merchantConfig: MerchantConfig,
    nonce: String,
    transactionData: TransactionData? = null,
    isCompleted: Boolean = false,
    isFailed: Boolean = false,
    onCancel: () -> Unit,
    onScanOffline: () -> Unit,
    onPrintMerchant: () -> Unit,
    onPrintCustomer: () -> Unit,
    onDismiss: () -> Unit,
    merchantReceiptPrinted: Boolean = false,
    customerReceiptPrinted: Boolean = false,
    onAutoMerchantPrint: () -> Unit = {},
    selectedLanguage: String = "de",
    onRefresh: () -> Unit = {}
) {
    val context = LocalContext.current
    // Set only by the Done button when fewer than 10 seconds have passed since completion. It is
    // cleared by either dialog button or by dismissing the dialog.
    var showNewTransactionConfirm by remember { mutableStateOf(false) }
    // Holds System.currentTimeMillis at the moment completion was first seen and is null while
    // waiting or after a failure. Because it lives in remember, it is lost when the screen leaves
    // composition, and a fresh entry records a new time.
    var transactionCompletionTime by remember { mutableStateOf<Long?>(null) }
    
    // System back cancels a pending payment, otherwise dismisses the screen
    BackHandler {
        // Neither flag set means the payment is still pending. After completion, back calls
        // onDismiss directly and so skips the 10-second confirmation that the Done button applies.
        if (!isCompleted && !isFailed) {
            onCancel()
        } else {
            onDismiss()
        }
    }
    
    // Auto-print merchant receipt when transaction completes
    LaunchedEffect(isCompleted) {
        // The effect re-runs whenever isCompleted changes, so the null check keeps the merchant
        // auto-print to once per composition. If the merchant receipt is already marked printed,
        // the time is still recorded and only the auto-print is skipped.
        if (isCompleted && transactionCompletionTime == null) {
            transactionCompletionTime = System.currentTimeMillis()
            // Only the merchant receipt is printed automatically; the customer receipt waits for
            // its button.
            if (!merchantReceiptPrinted) onAutoMerchantPrint()
        }
    }
    
    // Generate QR code using hidy link format with wallet wrapper
    val paymentUrl = remember(merchantConfig, amount, nonce) {
        // A null contract or account becomes an empty string, so null and empty both lead to an
        // empty URL. No bitmap is then built, and the QR card keeps showing its placeholder text.
        val contract = merchantConfig.contract ?: ""
        val account = merchantConfig.account ?: ""
        if (contract.isNotEmpty() && account.isNotEmpty()) {
            // The URI names the contract, then @137 and a transfer call, with the receiving
            // account as address, the amount as uint256 and the nonce. The amount is inserted as
            // is, with no decimal scaling: amount 1250 gives uint256=1250.
            val paymentData = "ethereum:$contract@137/transfer?address=$account&uint256=$amount&nonce=$nonce"
            // NO_WRAP keeps the Base64 output on one line; Android's default flag inserts line
            // breaks, which would split the URL. toByteArray encodes the text as UTF-8.
            val encodedData = Base64.encodeToString(paymentData.toByteArray(), Base64.NO_WRAP)
            // The outer link carries this whole inner link as a single query value. URLEncoder
            // form-encodes its ':', '/', '?', '=' and '&', and the Base64 '+', '/' and '='
            // characters, as %XX sequences, so none of them is read as part of the outer query.
            val hidyLink = "https://invoice.example/app/?invoice=$encodedData"
            
            // Wrap in wallet deep link
            "https://wallet.example/webview?url=${java.net.URLEncoder.encode(hidyLink, "UTF-8")}"
        } else ""
    }
    
    // Generate QR code bitmap
    val qrCodeBitmap = remember(paymentUrl) {
        // The remember key is the URL text, so the bitmap is rebuilt only when that text changes,
        // for example after a new nonce, and not on every recomposition. The service is asked for
        // 250 by 250 pixels, while the Image draws it in a 250 dp box with Fit, so on dense
        // screens the bitmap is scaled up.
        if (paymentUrl.isNotEmpty()) {
            QRCodeGenerationService.generateQRCodeBitmap(paymentUrl, 250, 250)
        } else null
    }
    
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Main content
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // Amount row with refresh button on the right
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 20.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The amount is centred inside a full-width Box, so the refresh icon can sit
                    // at the end without pushing the amount off centre.
                    Text(
                        text = formatAmount(amount),
                        fontSize = 36.sp,
                        fontWeight = FontWeight.Light,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.align(Alignment.Center)
                    )
                    
                    // Refresh button on the right side (only visible when waiting for payment)
                    if (!isCompleted && !isFailed) {
                        // onRefresh is passed straight through. This screen draws a new code only
                        // if the caller then changes merchantConfig, amount or nonce, because
                        // those are the keys of the URL memo.
                        IconButton(
                            onClick = onRefresh,
                            modifier = Modifier.align(Alignment.CenterEnd)
                        ) {
                            Icon(
                                imageVector = Icons.Filled.Refresh,
                                contentDescription = "Refresh",
                                tint = MaterialTheme.colorScheme.primary
                            )
                        }
                    }
                }
                
                when {
                    // This branch is checked before isCompleted, so if both flags are true the
                    // failure view is shown.
                    isFailed -> {
                        // Failed transaction UI with animation
                        AnimatedFailureIcon()
                        
                        Text(
                            text = LocalizationService.getPaymentFailedText(selectedLanguage),
                            fontSize = 18.sp,
                            color = Color(0xFFFF3B30),
                            textAlign = TextAlign.Center,
                            modifier = Modifier.padding(vertical = 20.dp)
                        )
                        
                        Spacer(modifier = Modifier.height(16.dp))
                        
                        Button(
                            onClick = onDismiss,
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.primary
                            )
                        ) {
                            Text(LocalizationService.getOKText(selectedLanguage))
                        }
                    }
                    // Shows the completed view: the animated checkmark, the completion label, the
                    // receipt print buttons and the Done button.
                    isCompleted -> {
                        // Completed transaction UI with animation
                        AnimatedCheckmark()
                        
                        // This label is fixed text and does not change with selectedLanguage,
                        // unlike the other labels, which come from LocalizationService.
                        Text(
                            text = "Transaktion abgeschlossen!",
                            fontSize = 18.sp,
                            color = Color(0xFF32D74B),
                            textAlign = TextAlign.Center,
                            modifier = Modifier.padding(vertical = 20.dp)
                        )
                        
                        // Receipt printing buttons
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 20.dp),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.surfaceVariant
                        )
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = LocalizationService.getPrintReceiptsText(selectedLanguage),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center,
                                modifier = Modifier.padding(bottom = 12.dp)
                            )
                            
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                // Disabled once merchantReceiptPrinted is true, including after
                                // the automatic print, so this button cannot start a second
                                // merchant print. The label then gains a check-mark prefix.
                                Button(
                                    onClick = onPrintMerchant,
                                    modifier = Modifier.weight(1f),
                                    enabled = !merchantReceiptPrinted
                                ) {
                                    Text(
                                        text = if (merchantReceiptPrinted) "✓ " + LocalizationService.getMerchantReceiptText(selectedLanguage) 
                                               else LocalizationService.getMerchantReceiptText(selectedLanguage),
                                        fontSize = 14.sp
                                    )
                                }
                                
                                // Same rule as the merchant button, driven by
                                // customerReceiptPrinted. There is no automatic print for this
                                // receipt.
                                Button(
                                    onClick = onPrintCustomer,
                                    modifier = Modifier.weight(1f),
                                    enabled = !customerReceiptPrinted
                                ) {
                                    Text(
                                        text = if (customerReceiptPrinted) "✓ " + LocalizationService.getCustomerReceiptText(selectedLanguage) 
                                               else LocalizationService.getCustomerReceiptText(selectedLanguage),
                                        fontSize = 14.sp
                                    )
                                }
                            }
                        }
                        }
                        
                        Spacer(modifier = Modifier.height(16.dp))
                        
                        // Done within 10 seconds of completion asks for confirmation first; after
                        // that it leaves at once. Example: completion recorded at 1000000 ms and
                        // Done pressed at 1004000 ms gives 4000, which is under 10000, so the
                        // dialog opens; pressed at 1012000 ms it gives 12000, and onDismiss runs.
                        // If no time was recorded, the difference falls back to 0 and the dialog
                        // opens.
                        val onDone: () -> Unit = {
                            val timeSinceCompletion = transactionCompletionTime?.let { 
                                System.currentTimeMillis() - it 
                            } ?: 0L
                            
                            if (timeSinceCompletion < 10000) { // Less than 10 seconds
                                showNewTransactionConfirm = true
                            } else {
                                onDismiss()
                            }
                        }
                        
                        Button(
                            onClick = onDone,
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.primary
                            )
                        ) {
                            Text(LocalizationService.getDoneButtonText(selectedLanguage))
                        }
                    }
                    else -> {
                        // QR code and payment info
                        // QR Code
                        Card(
                            modifier = Modifier
                                .fillMaxWidth(0.95f)
                                .aspectRatio(1f)
                                .padding(bottom = 30.dp),
                            shape = RoundedCornerShape(15.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = Color.White
                            )
                        ) {
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(20.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // The bitmap is null when the URL is empty, and also whenever the
                                // generation service returns null for this URL.
                                if (qrCodeBitmap != null) {
                                    Image(
                                        bitmap = qrCodeBitmap.asImageBitmap(),
                                        contentDescription = "QR Code",
                                        modifier = Modifier.size(250.dp),
                                        contentScale = ContentScale.Fit
                                    )
                                } else {
                                    // Shown while no bitmap is available
                                    Box(
                                        modifier = Modifier.size(250.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        Text(
                                            text = "QR-Code wird generiert...",
                                            color = Color.Black,
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                }
                            }
                        }
                        
                        // Scan instruction with pulsing animation
                        PulsingText(
                            text = "Mit Hidy scannen.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        
                        Spacer(modifier = Modifier.height(20.dp))
                        
                        // Action Buttons
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            // Scan Offline Button
                            Button(
                                onClick = onScanOffline,
                                modifier = Modifier.fillMaxWidth(),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color(0xFF5856D6)
                                )
                            ) {
                                Text(LocalizationService.getScanOfflineText(selectedLanguage))
                            }
                            
                            // Cancel Button
                            Button(
                                onClick = onCancel,
                                modifier = Modifier.fillMaxWidth(),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.error
                                )
                            ) {
                                Text(LocalizationService.getCancelTransactionText(selectedLanguage))
                            }
                        }
                    }
                }
            }
        }
    }
    
    // New Transaction Confirmation Dialog
    if (showNewTransactionConfirm) {
        // Declared after the Surface so it draws over the whole screen. Tapping outside or
        // pressing back only closes the dialog and keeps the completed view.
        AlertDialog(
            onDismissRequest = { showNewTransactionConfirm = false },
            title = { 
                Text(LocalizationService.getNewTransactionConfirmTitle(selectedLanguage))
            },
            text = { 
                Text(LocalizationService.getNewTransactionConfirmMessage(selectedLanguage))
            },
            confirmButton = {
                TextButton(onClick = {
                    showNewTransactionConfirm = false
                    onDismiss()
                }) {
                    // Continue is the only dialog path that leaves the screen. It closes the
                    // dialog first and then calls onDismiss.
                    Text(LocalizationService.getContinueText(selectedLanguage))
                }
            },
            dismissButton = {
                TextButton(onClick = { showNewTransactionConfirm = false }) {
                    Text(LocalizationService.getCancelText(selectedLanguage))
                }
            }
        )
    }
}

/**
 * Shows the success icon with a one-time bouncing scale-in.
 */
@Composable
fun AnimatedCheckmark() {
    // The icon grows from nothing to full size with a bounce when it first appears.
    var appeared by remember { mutableStateOf(false) }
    // This effect runs once, after the first composition. Flipping appeared there gives
    // animateFloatAsState a target change from 0 to 1 to animate. If appeared started as true, the
    // icon would appear at full size with no animation.
    LaunchedEffect(Unit) { appeared = true }
    // A medium-bouncy spring briefly overshoots past 1 before settling, and the low stiffness
    // slows the whole motion.
    val scale by animateFloatAsState(
        targetValue = if (appeared) 1f else 0f,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessLow
        )
    )
    
    Icon(
        imageVector = Icons.Default.CheckCircle,
        contentDescription = "Success",
        tint = Color(0xFF32D74B),
        modifier = Modifier
            .size(100.dp)
            .scale(scale)
    )
}

/**
 * Shows the failure icon with the same one-time scale-in as AnimatedCheckmark.
 */
@Composable
fun AnimatedFailureIcon() {
    // The icon grows from nothing to full size with a bounce when it first appears.
    var appeared by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { appeared = true }
    val scale by animateFloatAsState(
        targetValue = if (appeared) 1f else 0f,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessLow
        )
    )
    
    // The AddCircle icon shows a plus. Rotating it by 45 degrees turns the plus into an X. The
    // rotation is fixed, so only the scale animates.
    Icon(
        imageVector = Icons.Default.AddCircle,
        contentDescription = "Failed",
        tint = Color(0xFFFF3B30),
        modifier = Modifier
            .size(100.dp)
            .scale(scale)
            .rotate(45f)
    )
}

/**
 * Makes a line of text blink between full and half opacity for as long as it stays on screen.
 */
@Composable
fun PulsingText(
    text: String,
    color: Color
) {
    // The infinite transition runs while this composable is in composition. The value ramps from 0
    // to 1 over 2000 ms, then back down over the next 2000 ms, and repeats.
    val alpha by rememberInfiniteTransition().animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = EaseInOut),
            repeatMode = RepeatMode.Reverse
        )
    )
    
    // The animated value serves only as a switch: above 0.5 the text is fully opaque, otherwise it
    // is half-transparent. EaseInOut is symmetric, so the midpoint is reached at about 1000 ms
    // into each leg. In each 4000 ms cycle, the text is therefore dim for the first second, full
    // for the next two seconds and dim for the last second, which gives a blink rather than a
    // fade.
    Text(
        text = text,
        color = color,
        fontSize = 18.sp,
        textAlign = TextAlign.Center,
        modifier = Modifier.alpha(if (alpha > 0.5f) 1f else 0.5f)
    )
}
