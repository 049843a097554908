/*
 * Runs a point-of-sale payment app in one activity. onCreate builds the services, sets the Compose
 * content, connects the WebSocket and asks for Bluetooth permissions, and onDestroy disconnects
 * the socket and stops polling. BonlyPOSApp keeps all UI state in remembered Compose state and
 * shows one screen at a time, chosen by currentScreen. It starts on SPLASH until the stored
 * merchant config picks PAYMENT or WELCOME. A payment creates a random nonce, records it as
 * pending and moves to QR_DISPLAY; a new nonce subscribes the WebSocket and starts polling, and an
 * update from either source with status accepted or completed marks the transaction done. Scanned
 * QR codes go through handleQRScan, which parses either a merchant setup code or an offline
 * payment and reports back through a QRScanResult callback.
 */
package net.sytelin.bonlyposandroid

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import java.security.SecureRandom
import java.time.Instant
import kotlinx.coroutines.launch
import net.sytelin.bonlyposandroid.components.QRScannerScreen
import net.sytelin.bonlyposandroid.data.MerchantConfig
import net.sytelin.bonlyposandroid.data.TransactionData
import net.sytelin.bonlyposandroid.screens.EnvironmentSettingsScreen
import net.sytelin.bonlyposandroid.screens.LanguageScreen
import net.sytelin.bonlyposandroid.screens.PaymentScreen
import net.sytelin.bonlyposandroid.screens.PendingPaymentsScreen
import net.sytelin.bonlyposandroid.screens.QRDisplayScreen
import net.sytelin.bonlyposandroid.screens.StoredTransactionsScreen
import net.sytelin.bonlyposandroid.screens.SummaryScreen
import net.sytelin.bonlyposandroid.screens.WelcomeScreen
import net.sytelin.bonlyposandroid.service.ApkDownloadService
import net.sytelin.bonlyposandroid.service.LocalizationService
import net.sytelin.bonlyposandroid.service.MerchantConfigService
import net.sytelin.bonlyposandroid.service.OfflinePaymentResult
import net.sytelin.bonlyposandroid.service.OfflinePaymentService
import net.sytelin.bonlyposandroid.service.PendingTransactionStorage
import net.sytelin.bonlyposandroid.service.ReceiptPrintService
import net.sytelin.bonlyposandroid.service.TransactionPollingService
import net.sytelin.bonlyposandroid.service.TransactionSummaryService
import net.sytelin.bonlyposandroid.service.TransactionUpdate
import net.sytelin.bonlyposandroid.service.VersionCheckResult
import net.sytelin.bonlyposandroid.service.VersionCheckService
import net.sytelin.bonlyposandroid.service.WebSocketService
import net.sytelin.bonlyposandroid.ui.theme.BonlyPOSAndroidTheme

/**
 * The screens are member functions, so every composable here can reach the services,
 * lifecycleScope and showToast directly instead of having them passed in.
 */
class MainActivity : ComponentActivity() {
    
    companion object {
        // Debug settings
        private const val ENABLE_DEBUG_MESSAGES = false
    }
    
    // Services
    internal lateinit var versionCheckService: VersionCheckService
    /**
     * All eight services are assigned in onCreate in declaration order. If one constructor throws,
     * the later ones stay unassigned, and reading them throws
     * UninitializedPropertyAccessException, as lateinit does. Internal visibility lets other code
     * in the same module read them.
     */
    internal lateinit var merchantConfigService: MerchantConfigService
    internal lateinit var webSocketService: WebSocketService
    internal lateinit var transactionPollingService: TransactionPollingService
    internal lateinit var receiptPrintService: ReceiptPrintService
    internal lateinit var offlinePaymentService: OfflinePaymentService
    internal lateinit var transactionSummaryService: TransactionSummaryService
    internal lateinit var pendingTransactionStorage: PendingTransactionStorage
    
    // Bluetooth permission launcher
    private val bluetoothPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val allPermissionsGranted = permissions.values.all { it }
            // The callback receives a map from each requested permission to its granted flag, and
            // success needs every flag true. An empty map also counts as granted, because all()
            // returns true on an empty collection.
            if (allPermissionsGranted) {
                showToast("Bluetooth permissions granted.")
            } else {
                showToast("Bluetooth permissions are required for printing.")
            }
        }
    
    /**
     * Services are created before setContent because the composition's effects read
     * merchantConfigService, webSocketService and transactionPollingService. The socket connect
     * and the permission request come after the content is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        
        // Initialize services with error handling
        try {
            Log.d("MainActivity", "Initializing services...")
            
            // Each service takes the activity as its Context.
            versionCheckService = VersionCheckService(this)
            Log.d("MainActivity", "VersionCheckService initialized")
            
            merchantConfigService = MerchantConfigService(this)
            Log.d("MainActivity", "MerchantConfigService initialized")
            
            webSocketService = WebSocketService(this)
            Log.d("MainActivity", "WebSocketService initialized")
            
            transactionPollingService = TransactionPollingService(this)
            Log.d("MainActivity", "TransactionPollingService initialized")
            
            receiptPrintService = ReceiptPrintService(this)
            Log.d("MainActivity", "ReceiptPrintService initialized")
            
            offlinePaymentService = OfflinePaymentService(this)
            Log.d("MainActivity", "OfflinePaymentService initialized")
            
            transactionSummaryService = TransactionSummaryService(this)
            Log.d("MainActivity", "TransactionSummaryService initialized")
            
            pendingTransactionStorage = PendingTransactionStorage(this)
            Log.d("MainActivity", "PendingTransactionStorage initialized")
            
            Log.d("MainActivity", "All services initialized successfully")
        } catch (e: Exception) {
            // A failure is logged and shown as a long toast, but onCreate keeps going, so the UI
            // is still set up with whichever services were assigned before the throw.
            Log.e("MainActivity", "Error initializing services", e)
            Toast.makeText(this, "Error initializing app: ${e.message}", Toast.LENGTH_LONG).show()
        }
        
        // All navigation happens inside BonlyPOSApp by switching currentScreen; no other activity
        // is started here.
        setContent {
            BonlyPOSAndroidTheme {
                BonlyPOSApp()
            }
        }
        
        // Connect WebSocket
        try {
            // This call has its own try, so a connection failure, or an unassigned service after a
            // failed init, is only logged and onCreate still reaches the permission request.
            webSocketService.connect()
        } catch (e: Exception) {
            Log.e("MainActivity", "Error connecting WebSocket", e)
        }
        
        // Ask for the Bluetooth permissions the receipt printer needs on this SDK
        bluetoothPermissionLauncher.launch(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From Android 12 (API 31), Bluetooth access uses the runtime permissions
                // BLUETOOTH_CONNECT and BLUETOOTH_SCAN. Older versions get the legacy BLUETOOTH
                // and BLUETOOTH_ADMIN pair.
                arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
            } else {
                arrayOf(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
            }
        )
    }
    
    /**
     * Shuts down both live update sources a transaction can have open: the socket connection and
     * the poller.
     */
    override fun onDestroy() {
        super.onDestroy()
        webSocketService.disconnect()
        transactionPollingService.stopPolling()
    }
    
    /**
     * Holds every piece of app state in remember, so the state lasts only as long as this
     * composition. If the activity is recreated, the app starts again from SPLASH with an amount
     * of 0 and no nonce.
     */
    @Composable
    fun BonlyPOSApp() {
        // State
        var currentScreen by remember { mutableStateOf(AppScreen.SPLASH) }
        // Set only by navigateTo, which the secret menu uses for its sub-screens, so back from
        // those returns to SECRET_MENU. Screens switched by assigning currentScreen directly leave
        // it untouched.
        var previousScreen by remember { mutableStateOf<AppScreen?>(null) } // Track where we came from for secret menu
        // Assigned only when checkForUpdates gets UpdateAvailable, directly before it switches to
        // UPDATE_NOTIFICATION; that screen reads the value with !!.
        var versionCheckResult by remember { mutableStateOf<VersionCheckResult.UpdateAvailable?>(null) }
        // Several values are kept both as a MutableState holder and as a delegated var. The holder
        // is handed to the receipt, summary and retry helpers so they read and write the live
        // value; the var is used inline in this function.
        val merchantConfigState = remember { mutableStateOf(MerchantConfig()) }
        var merchantConfig by merchantConfigState
        // onPay accepts only an amount above 0, and onDismiss and Clear settings reset it to 0.
        val amountState = remember { mutableStateOf(0) }
        var amount by amountState
        // Holds the nonce of the transaction being shown, or null outside one. Setting a different
        // value restarts the subscription effect keyed on it below.
        val currentNonceState = remember { mutableStateOf<String?>(null) }
        var currentNonce by currentNonceState
        // Stays null until a completion arrives from the socket, from polling, from an offline
        // scan or from a stored entry that is reopened as completed.
        val transactionDataState = remember { mutableStateOf<TransactionData?>(null) }
        var transactionData by transactionDataState
        var isTransactionComplete by remember { mutableStateOf(false) }
        // Set to true only when an offline payment scan fails; onPay and onDismiss clear it again.
        var isTransactionFailed by remember { mutableStateOf(false) }
        
        // Receipt printing state
        val merchantReceiptPrintedState = remember { mutableStateOf(false) }
        // Every path that shows a newly completed transaction resets both print flags, so each
        // copy can be printed again. Each printer gets only its own flag's holder.
        var merchantReceiptPrinted by merchantReceiptPrintedState
        val customerReceiptPrintedState = remember { mutableStateOf(false) }
        var customerReceiptPrinted by customerReceiptPrintedState
        
        // QR Scanner state
        var scannerContext by remember { mutableStateOf<ScannerContext?>(null) }
        
        // Debug messages for on-screen display
        val debugMessagesState = remember { mutableStateOf<List<String>>(emptyList()) }
        var debugMessages by debugMessagesState
        
        // Language selection
        var selectedLanguage by remember { mutableStateOf("de") } // Default to German
        
        // Environment settings overlay
        var showEnvironmentSettings by remember { mutableStateOf(false) }
        
        /**
         * Navigate to a specific screen and track where we came from for back navigation
         */
        fun navigateTo(screen: AppScreen) {
            // Keeps one level of back history. Two navigateTo calls in a row overwrite the first
            // origin.
            previousScreen = currentScreen
            currentScreen = screen
        }
        
        /**
         * Navigate back to the screen we came from, or to the given default screen
         */
        fun navigateBack(defaultScreen: AppScreen) {
            // For example, from SECRET_MENU, navigateTo(SUMMARY) stores SECRET_MENU, so back from
            // SUMMARY returns there. When previousScreen is null, the default is used, and every
            // caller here passes PAYMENT.
            currentScreen = previousScreen ?: defaultScreen
            previousScreen = null // Clear after use
        }
        
        // Keep only the last 10 debug messages
        fun addDebugMessage(message: String) {
            // Appending and then calling takeLast(10) keeps the newest ten. With ten entries
            // stored, an eleventh drops the oldest.
            debugMessages = (debugMessages + message).takeLast(10)
        }
        
        fun checkForUpdates() {
            // The check runs in lifecycleScope, so it is cancelled with the activity. Every
            // outcome, including a thrown exception, leaves the current screen for either
            // UPDATE_NOTIFICATION or PAYMENT.
            lifecycleScope.launch {
                try {
                    when (val result = versionCheckService.checkForUpdates()) {
                        is VersionCheckResult.UpdateAvailable -> {
                            versionCheckResult = result
                            // The result is stored before the screen switches, so the non-null
                            // read in the UPDATE_NOTIFICATION branch finds it.
                            currentScreen = AppScreen.UPDATE_NOTIFICATION
                        }
                        is VersionCheckResult.UpToDate -> {
                            currentScreen = AppScreen.PAYMENT
                            showToast("You are up to date")
                        }
                        is VersionCheckResult.Error -> {
                            currentScreen = AppScreen.PAYMENT
                            showToast("Failed to check for updates")
                        }
                    }
                } catch (e: Exception) {
                    Log.e("MainActivity", "Error checking for updates", e)
                    currentScreen = AppScreen.PAYMENT
                    showToast("Error checking for updates")
                }
            }
        }
        
        // Accepted or completed updates finish the transaction
        fun handleTransactionUpdate(update: TransactionUpdate) {
            // Any other status is ignored, and QR_DISPLAY keeps waiting for a later update.
            if (update.status == "accepted" || update.status == "completed") {
                // The amount is taken from the local amount state, not from the update.
                transactionData = TransactionData(
                    nonce = update.nonce,
                    amount = amount,
                    from = update.from,
                    status = update.status,
                    createdAt = update.createdAt,
                    timestamp = update.timestamp
                )
                isTransactionComplete = true
                merchantReceiptPrinted = false
                customerReceiptPrinted = false
                // Whichever source reports completion first stops the poller. The WebSocket
                // subscription stays open until onCancel or onDismiss unsubscribes it.
                transactionPollingService.stopPolling()
                // The pending entry is keyed by currentNonce. When that is null, for example after
                // onDismiss, nothing is marked.
                currentNonce?.let { nonce ->
                    pendingTransactionStorage.markTransactionCompleted(nonce)
                }
            }
        }
        
        // Uses the same completion rule as handleTransactionUpdate, for the polling source, but
        // stores the polled data as it is, including its own amount.
        fun handleTransactionDataUpdate(data: TransactionData) {
            if (data.status == "accepted" || data.status == "completed") {
                transactionData = data
                isTransactionComplete = true
                merchantReceiptPrinted = false
                customerReceiptPrinted = false
                transactionPollingService.stopPolling()
                currentNonce?.let { nonce ->
                    pendingTransactionStorage.markTransactionCompleted(nonce)
                }
            }
        }
        
        // Initialize app
        LaunchedEffect(Unit) {
            // Runs once when the composition starts, and the SPLASH spinner shows until it
            // finishes. Startup uses the same isValid() rule as the update screen's Later button.
            merchantConfig = merchantConfigService.getMerchantConfig()
            currentScreen = if (merchantConfig.isValid()) AppScreen.PAYMENT else AppScreen.WELCOME
        }
        
        // Handle transaction subscriptions when nonce changes
        LaunchedEffect(currentNonce) {
            // This effect restarts only when the nonce changes to a different value, so setting
            // the same nonce again, or null, subscribes nothing. For that reason
            // onReopenPendingPayment also subscribes directly, which covers reopening the nonce
            // already held in currentNonce.
            currentNonce?.let { nonce ->
                webSocketService.subscribeToTransaction(nonce)
                transactionPollingService.startPolling(nonce)
            }
        }
        
        // Listen for transaction updates from the WebSocket and from polling
        LaunchedEffect(Unit) {
            // Two child coroutines collect the flows at the same time for the life of the
            // composition, and null values are skipped. The handlers read state through delegates,
            // so they see current values even though this effect starts only once.
            launch {
                webSocketService.transactionUpdates.collect { update ->
                    update?.let { handleTransactionUpdate(it) }
                }
            }
            launch {
                transactionPollingService.transactionUpdates.collect { data ->
                    data?.let { handleTransactionDataUpdate(it) }
                }
            }
        }
        
        // Main content with environment settings overlay
        when (currentScreen) {
            AppScreen.UPDATE_NOTIFICATION -> {
                // Later leads to the same screen the startup effect would pick for the current
                // config.
                UpdateNotificationScreen(
                    currentVersion = VersionCheckService.CURRENT_VERSION,
                    updateInfo = versionCheckResult!!,
                    onUpdate = { apkUrl, onProgress, onError ->
                        downloadAndInstallUpdate(apkUrl, onProgress, onError)
                    },
                    onDismiss = {
                        // Continue with normal flow
                        currentScreen = if (merchantConfig.isValid()) AppScreen.PAYMENT else AppScreen.WELCOME
                    }
                )
            }
            
            AppScreen.WELCOME -> {
                // Demo mode saves MerchantConfig.demo() through the service, like a scanned setup,
                // and goes straight to PAYMENT without checking isValid().
                WelcomeScreen(
                    onScanSetup = {
                        scannerContext = ScannerContext.SETUP
                        currentScreen = AppScreen.QR_SCANNER
                    },
                    onDemoMode = {
                        merchantConfig = MerchantConfig.demo()
                        merchantConfigService.saveMerchantConfig(merchantConfig)
                        showToast(LocalizationService.getDemoModeActivatedText(selectedLanguage))
                        currentScreen = AppScreen.PAYMENT
                    },
                    selectedLanguage = selectedLanguage
                )
            }
            
            AppScreen.PAYMENT -> {
                // The secret menu is opened by setting currentScreen directly, so previousScreen
                // is not changed on the way in.
                PaymentScreen(
                    amount = amount,
                    onAmountChange = { amount = it },
                    onPay = {
                        if (merchantConfig.isValid() && amount > 0) {
                            // A fresh nonce per payment restarts the subscription effect. The !!
                            // on the next call reads the value just assigned, and the pending
                            // record is written before the screen switches.
                            currentNonce = generateNonce()
                            
                            // Store transaction in pending transactions for persistence
                            pendingTransactionStorage.storePendingTransaction(currentNonce!!, amount)
                            
                            // Reset transaction-related state for new transaction
                            isTransactionComplete = false
                            isTransactionFailed = false
                            transactionData = null
                            // The flags and data are cleared first, so QR_DISPLAY never shows the
                            // previous transaction's completed state for the new nonce.
                            currentScreen = AppScreen.QR_DISPLAY
                        } else {
                            showToast("Invalid configuration or amount")
                        }
                    },
                    merchantName = merchantConfig.name,
                    language = selectedLanguage,
                    onLanguageChange = { selectedLanguage = it },
                    onSecretMenu = {
                        currentScreen = AppScreen.SECRET_MENU
                    },
                    onLongPress = {
                        showEnvironmentSettings = true
                    }
                )
            }
            
            AppScreen.QR_DISPLAY -> {
                // While waiting, QR_DISPLAY shows the nonce, amount and merchant config. After
                // completion or failure, the same screen shows the result through the flags and
                // transactionData.
                QRDisplayScreen(
                    amount = amount,
                    merchantConfig = merchantConfig,
                    nonce = currentNonce ?: "",
                    transactionData = transactionData,
                    isCompleted = isTransactionComplete,
                    isFailed = isTransactionFailed,
                    onCancel = {
                        webSocketService.unsubscribeFromTransaction(currentNonce ?: "")
                        transactionPollingService.stopPolling()
                        currentScreen = AppScreen.PAYMENT
                    },
                    onScanOffline = {
                        scannerContext = ScannerContext.OFFLINE_PAYMENT
                        currentScreen = AppScreen.QR_SCANNER
                    },
                    onPrintMerchant = {
                        // Print merchant copy
                        lifecycleScope.launch {
                            // The values passed are read when the coroutine runs, and the printed
                            // flag is set only after a successful print.
                            addDebugMessage("Printing merchant receipt")
                            // The activity is passed as the context, and the print runs in
                            // lifecycleScope, so it is cancelled if the activity is destroyed.
                            MerchantReceiptPrinter(this@MainActivity, debugMessagesState, amountState, merchantConfigState, transactionDataState, currentNonceState, merchantReceiptPrintedState).print()
                        }
                    },
                    onPrintCustomer = {
                        // Print customer copy
                        lifecycleScope.launch {
                            addDebugMessage("Printing customer receipt")
                            // Follows the same pattern as the merchant copy, but with the customer
                            // flag's holder.
                            CustomerReceiptPrinter(this@MainActivity, debugMessagesState, amountState, merchantConfigState, transactionDataState, currentNonceState, customerReceiptPrintedState).print()
                        }
                    },
                    onDismiss = {
                        // Stop updates for this nonce, then clear all transaction state
                        webSocketService.unsubscribeFromTransaction(currentNonce ?: "")
                        transactionPollingService.stopPolling()
                        amount = 0
                        currentNonce = null
                        transactionData = null
                        isTransactionComplete = false
                        isTransactionFailed = false
                        
                        // Reset print states
                        merchantReceiptPrinted = false
                        customerReceiptPrinted = false
                        
                        // Return to payment screen
                        currentScreen = AppScreen.PAYMENT
                    },
                    // Receipt printing parameters
                    merchantReceiptPrinted = merchantReceiptPrinted,
                    customerReceiptPrinted = customerReceiptPrinted,
                    onAutoMerchantPrint = {},
                    selectedLanguage = selectedLanguage,
                    onRefresh = {
                        // Re-subscribe to updates for the current transaction
                        lifecycleScope.launch {
                            // Starts the socket subscription and the poller again for the current
                            // nonce without touching the completion flags, so an update that was
                            // missed can still arrive.
                            webSocketService.subscribeToTransaction(currentNonce ?: "")
                            transactionPollingService.startPolling(currentNonce ?: "")
                        }
                    }
                )
            }
            
            AppScreen.QR_SCANNER -> {
                QRScannerScreen(
                    onQRScanned = { qrData ->
                        lifecycleScope.launch {
                            // The screen values are captured at scan time and passed in, and the
                            // result lambda writes back to state. scannerContext decides whether
                            // the code is read as a setup or as an offline payment.
                            handleQRScan(qrData, scannerContext, currentNonce, amount, merchantConfig) { result ->
                                when (result) {
                                    is QRScanResult.OfflinePaymentSuccess -> {
                                        // A successful offline payment reuses the completed view
                                        // of QR_DISPLAY instead of a separate result screen.
                                        transactionData = result.transactionData
                                        isTransactionComplete = true
                                        isTransactionFailed = false
                                        
                                        // Reset print states for the completed transaction
                                        merchantReceiptPrinted = false
                                        customerReceiptPrinted = false
                                        
                                        currentScreen = AppScreen.QR_DISPLAY
                                        showToast("Payment processed successfully!")
                                    }
                                    is QRScanResult.OfflinePaymentFailed -> {
                                        // Failure keeps the nonce and amount, so QR_DISPLAY shows
                                        // the failed state for the same transaction.
                                        isTransactionFailed = true
                                        currentScreen = AppScreen.QR_DISPLAY
                                        showToast("Payment failed: ${result.message}")
                                    }
                                    is QRScanResult.SetupSuccess -> {
                                        merchantConfig = result.config
                                        // The config is saved through the service as well as kept
                                        // in state, because the startup effect reads it back from
                                        // merchantConfigService.
                                        merchantConfigService.saveMerchantConfig(result.config)
                                        currentScreen = AppScreen.PAYMENT
                                        showToast("Merchant configuration saved!")
                                    }
                                    is QRScanResult.Error -> {
                                        showToast("QR scan error: ${result.message}")
                                        // Errors go back to where scanning started: WELCOME for
                                        // setup and PAYMENT otherwise, including offline payments.
                                        // onBack, by contrast, returns an offline scan to
                                        // QR_DISPLAY.
                                        currentScreen = when (scannerContext) {
                                            ScannerContext.SETUP -> AppScreen.WELCOME
                                            else -> AppScreen.PAYMENT
                                        }
                                    }
                                }
                            }
                        }
                    },
                    onBack = {
                        currentScreen = when (scannerContext) {
                            ScannerContext.SETUP -> AppScreen.WELCOME
                            // Going back from an offline scan returns to the QR screen with the
                            // transaction state unchanged, so the customer can still pay the shown
                            // code.
                            ScannerContext.OFFLINE_PAYMENT -> AppScreen.QR_DISPLAY
                            else -> AppScreen.PAYMENT
                        }
                    }
                )
            }
            
            AppScreen.SPLASH -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // The startup LaunchedEffect replaces this spinner as soon as it has loaded
                    // the merchant config.
                    CircularProgressIndicator()
                }
            }
            
            AppScreen.SUMMARY -> {
                // merchantConfig.name and merchantConfig.account are passed as the contract and
                // user addresses.
                SummaryScreen(
                    contractAddress = merchantConfig.name,
                    userAddress = merchantConfig.account,
                    onBack = {
                        navigateBack(AppScreen.PAYMENT)
                    },
                    onCreateSummary = { startTimestamp, endTimestamp, description, onComplete ->
                        lifecycleScope.launch {
                            // printTransactionSummary reports its outcome and calls onComplete on
                            // every path.
                            printTransactionSummary(this@MainActivity, startTimestamp, endTimestamp, description, onComplete, merchantConfigState)
                        }
                    },
                    language = selectedLanguage
                )
            }
            
            AppScreen.LANGUAGE -> {
                // Only the current language is passed. In this function selectedLanguage is
                // changed only through PaymentScreen's onLanguageChange.
                LanguageScreen(
                    onBack = {
                        navigateBack(AppScreen.PAYMENT)
                    },
                    selectedLanguage = selectedLanguage
                )
            }
            
            AppScreen.STORED_TRANSACTIONS -> {
                // remember inside this branch loads the stored payments again each time the screen
                // is entered, because leaving the branch drops the remembered value.
                val storedPaymentsState = remember { mutableStateOf(offlinePaymentService.getStoredPayments()) }
                var storedPayments by storedPaymentsState
                
                StoredTransactionsScreen(
                    storedPayments = storedPayments,
                    onBack = {
                        navigateBack(AppScreen.PAYMENT)
                    },
                    onRetryPending = {
                        lifecycleScope.launch {
                            // The holder lets the retry helper replace the list shown on this
                            // screen.
                            retryPendingOfflinePayments(this@MainActivity, storedPaymentsState)
                        }
                    },
                    onClearAll = {
                        offlinePaymentService.clearAllPayments()
                        storedPayments = emptyList()
                        showToast("All stored transactions cleared")
                        currentScreen = AppScreen.PAYMENT
                    },
                    onResolveTransaction = { payment, callback ->
                        lifecycleScope.launch {
                            // A success reads the list again from storage before the callback.
                            retryOfflinePaymentWithCallback(this@MainActivity, payment, callback, storedPaymentsState)
                        }
                    },
                    onViewCompleted = { payment ->
                        // Set current transaction data for re-display
                        currentNonce = payment.nonce
                        amount = payment.amount
                        isTransactionComplete = true
                        
                        // Create transaction data from stored payment
                        transactionData = TransactionData(
                            nonce = payment.nonce,
                            amount = payment.amount,
                            from = payment.fromAddress,
                            status = "completed",
                            createdAt = null,
                            timestamp = payment.timestamp
                        )
                        
                        // Reset print states
                        merchantReceiptPrinted = false
                        customerReceiptPrinted = false
                        
                        // Navigate to QR display with completed transaction
                        currentScreen = AppScreen.QR_DISPLAY
                    },
                    selectedLanguage = selectedLanguage
                )
            }
            
            AppScreen.PENDING_PAYMENTS -> {
                // As with stored payments, the list is read from storage each time this branch is
                // entered.
                var pendingTransactions by remember { mutableStateOf(pendingTransactionStorage.getLastFiveTransactions()) }
                
                // Reopening an incomplete payment restarts live updates for its nonce. Showing a
                // completed one builds TransactionData from the stored entry, with an empty sender
                // and createdAt set to the timestamp as a string.
                PendingPaymentsScreen(
                    pendingTransactions = pendingTransactions,
                    onBack = {
                        navigateBack(AppScreen.PAYMENT)
                    },
                    onReopenPendingPayment = { transaction ->
                        // Set current transaction data for independent details
                        currentNonce = transaction.nonce
                        amount = transaction.amount
                        
                        isTransactionComplete = false
                        transactionData = null
                        
                        // Start websocket and polling
                        webSocketService.subscribeToTransaction(transaction.nonce)
                        transactionPollingService.startPolling(transaction.nonce)
                        
                        // Navigate to independent QR display
                        currentScreen = AppScreen.QR_DISPLAY
                    },
                    onShowCompleted = { transaction ->
                        // Set current transaction data for independent details
                        currentNonce = transaction.nonce
                        amount = transaction.amount
                        isTransactionComplete = true
                        
                        // Create transaction data from completed transaction
                        transactionData = TransactionData(
                            nonce = transaction.nonce,
                            amount = transaction.amount,
                            from = "", // Not needed for completed display
                            status = "completed",
                            createdAt = transaction.timestamp.toString(),
                            timestamp = transaction.timestamp
                        )
                        
                        // Navigate to independent QR display
                        currentScreen = AppScreen.QR_DISPLAY
                    },
                    language = selectedLanguage
                )
            }
            
            AppScreen.SECRET_MENU -> {
                // Clear settings removes the stored config and returns to WELCOME, the screen
                // startup picks when there is no valid config. The other entries open sub-screens
                // through navigateTo so that their back leads here.
                SettingsOverlay(
                    onClearSettings = {
                        merchantConfigService.clearMerchantConfig()
                        merchantConfig = MerchantConfig()
                        amount = 0
                        currentScreen = AppScreen.WELCOME
                    },
                    onCheckForUpdates = {
                        checkForUpdates()
                    },
                    onCreateSummary = {
                        navigateTo(AppScreen.SUMMARY)
                    },
                    onLanguageSettings = {
                        navigateTo(AppScreen.LANGUAGE)
                    },
                    onStoredTransactions = {
                        navigateTo(AppScreen.STORED_TRANSACTIONS)
                    },
                    onReopenPendingPayment = {
                        navigateTo(AppScreen.PENDING_PAYMENTS)
                    },
                    onDismiss = {
                        currentScreen = AppScreen.PAYMENT
                    },
                    selectedLanguage = selectedLanguage
                )
            }
        }
        
        // Environment Settings Overlay
        if (showEnvironmentSettings) {
            // The overlay is drawn after the when block, so it composes on top of whichever screen
            // is current. Only PAYMENT's long press opens it. onApply calls disconnect before
            // connect, so the new connection replaces the open one.
            EnvironmentSettingsScreen(
                onDismiss = {
                    showEnvironmentSettings = false
                },
                onApply = {
                    // Reconnect with new environment
                    webSocketService.disconnect()
                    webSocketService.connect()
                    
                    // Show success message
                    showToast("Environment changed. Please restart app for full effect.")
                }
            )
        }
    }
    
    /**
     * Does not change UI state itself; every path, including thrown exceptions and a null context,
     * reports through onResult.
     */
    internal suspend fun handleQRScan(
        qrData: String,
        context: ScannerContext?,
        currentNonce: String?,
        amount: Int,
        merchantConfig: MerchantConfig,
        onResult: (QRScanResult) -> Unit
    ) {
        when (context) {
            ScannerContext.SETUP -> {
                // Handle setup QR scan
                if (qrData.startsWith("receive:")) {
                    try {
                        val params = qrData.removePrefix("receive:")
                        val paramMap = params.split("&").associate { param ->
                            val (key, value) = param.split("=")
                            key to value
                        }
                        
                        // Keys that are missing become null fields, and isValid() decides whether
                        // the setup is accepted.
                        val config = MerchantConfig(
                            account = paramMap["account"],
                            contract = paramMap["contract"],
                            name = paramMap["name"]
                        )
                        
                        if (config.isValid()) {
                            onResult(QRScanResult.SetupSuccess(config))
                        } else {
                            onResult(QRScanResult.Error("Invalid setup QR code"))
                        }
                    } catch (e: Exception) {
                        onResult(QRScanResult.Error("Error parsing setup QR code"))
                    }
                } else {
                    onResult(QRScanResult.Error("Invalid setup QR code format"))
                }
            }
            
            ScannerContext.OFFLINE_PAYMENT -> {
                // Handle offline payment via QR scan
                try {
                    // The service gets the scanned text, amount, nonce and merchant account, and
                    // its three result types map onto the QRScanResult outcomes
                    // OfflinePaymentSuccess, OfflinePaymentFailed and Error.
                    when (val result = offlinePaymentService.processOfflinePayment(
                        qrData, 
                        amount, 
                        currentNonce ?: "", 
                        merchantConfig.account ?: ""
                    )) {
                        is OfflinePaymentResult.Success -> {
                            // Convert to transaction data for display
                            val paymentDetails = result.paymentDetails
                            // Nonce and amount prefer the processed payment details and fall back
                            // to the screen values. The createdAt field holds the current instant
                            // as an ISO-8601 string, and timestamp is in whole seconds, e.g.
                            // 12_345_678 ms gives 12_345.
                            val txData = TransactionData(
                                nonce = paymentDetails?.nonce ?: currentNonce ?: "",
                                amount = paymentDetails?.amount ?: amount,
                                from = result.userHandle,
                                status = "completed",
                                createdAt = Instant.now().toString(),
                                timestamp = System.currentTimeMillis() / 1000
                            )
                            
                            // apiResponse travels with the result, but the handler in BonlyPOSApp
                            // reads only transactionData.
                            onResult(QRScanResult.OfflinePaymentSuccess(txData, result.apiResponse))
                        }
                        is OfflinePaymentResult.Failed -> {
                            onResult(QRScanResult.OfflinePaymentFailed(result.message))
                        }
                        is OfflinePaymentResult.Error -> {
                            onResult(QRScanResult.Error(result.message))
                        }
                    }
                } catch (e: Exception) {
                    // An exception from the service becomes Error, so the caller goes back to
                    // PAYMENT instead of showing the failed state in QR_DISPLAY.
                    onResult(QRScanResult.Error("Error processing offline payment: ${e.message}"))
                }
            }
            
            null -> {
                // No context provided - show error
                onResult(QRScanResult.Error("Unknown scanner context"))
            }
        }
    }
    
    @Composable
    fun UpdateNotificationScreen(
        currentVersion: String,
        updateInfo: VersionCheckResult.UpdateAvailable,
        onUpdate: (String, (Int) -> Unit, (String) -> Unit) -> Unit,
        onDismiss: () -> Unit
    ) {
        // The download state is local to this screen. onProgress gives a percent, so 45 draws the
        // bar at 0.45f.
        var downloadProgress by remember { mutableStateOf(0) }
        var isDownloading by remember { mutableStateOf(false) }
        var downloadError by remember { mutableStateOf<String?>(null) }
        
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Text(text = "Update available", style = MaterialTheme.typography.headlineMedium)
                Spacer(modifier = Modifier.height(16.dp))
                Text(text = "Current version: $currentVersion")
                Text(text = "New version: ${updateInfo.latestVersion}")
                Spacer(modifier = Modifier.height(24.dp))
                if (isDownloading) {
                    LinearProgressIndicator(
                        progress = { downloadProgress / 100f },
                        modifier = Modifier.fillMaxWidth()
                    )
                    Text(text = "$downloadProgress%")
                } else {
                    // The buttons are hidden while downloading, so no second download can start
                    // from here. Only onError sets isDownloading back to false, so after a success
                    // the progress bar stays on screen.
                    Button(
                        onClick = {
                            isDownloading = true
                            downloadError = null
                            onUpdate(
                                updateInfo.apkUrl ?: "",
                                { progress -> downloadProgress = progress },
                                { error ->
                                    downloadError = error
                                    isDownloading = false
                                }
                            )
                        },
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(text = "Update now")
                    }
                    TextButton(onClick = onDismiss) {
                        Text(text = "Later")
                    }
                }
                // The error text stays visible under the restored buttons until the next press
                // clears it.
                downloadError?.let { error ->
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(text = error, color = MaterialTheme.colorScheme.error)
                }
            }
        }
    }
    
    /**
     * A stateless menu: each button only calls its callback, and selectedLanguage appears only in
     * the title.
     */
    @Composable
    fun SettingsOverlay(
        onClearSettings: () -> Unit,
        onCheckForUpdates: () -> Unit,
        onCreateSummary: () -> Unit,
        onLanguageSettings: () -> Unit,
        onStoredTransactions: () -> Unit,
        onReopenPendingPayment: () -> Unit,
        onDismiss: () -> Unit,
        selectedLanguage: String
    ) {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background.copy(alpha = 0.9f)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Text(text = "Settings ($selectedLanguage)", style = MaterialTheme.typography.headlineMedium)
                Spacer(modifier = Modifier.height(16.dp))
                Button(onClick = onClearSettings, modifier = Modifier.fillMaxWidth()) {
                    Text(text = "Clear settings")
                }
                Button(onClick = onCheckForUpdates, modifier = Modifier.fillMaxWidth()) {
                    Text(text = "Check for updates")
                }
                Button(onClick = onCreateSummary, modifier = Modifier.fillMaxWidth()) {
                    Text(text = "Create summary")
                }
                Button(onClick = onLanguageSettings, modifier = Modifier.fillMaxWidth()) {
                    Text(text = "Language")
                }
                Button(onClick = onStoredTransactions, modifier = Modifier.fillMaxWidth()) {
                    Text(text = "Stored transactions")
                }
                Button(onClick = onReopenPendingPayment, modifier = Modifier.fillMaxWidth()) {
                    Text(text = "Pending payments")
                }
                TextButton(onClick = onDismiss) {
                    Text(text = "Close")
                }
            }
        }
    }
    
    private fun generateNonce(): String {
        val chars = "0123456789abcdef"
        val random = SecureRandom()
        // Builds "0x" followed by 64 hex digits, one nextInt(16) call per digit, which is 256
        // random bits and 66 characters in all.
        return "0x" + (1..64).joinToString("") { chars[random.nextInt(chars.length)].toString() }
    }
    
    /**
     * Shows a short toast on the activity context. Internal visibility lets helpers elsewhere in
     * the module report through it.
     */
    internal fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
    
    private fun downloadAndInstallUpdate(
        apkUrl: String,
        onProgress: (Int) -> Unit,
        onError: (String) -> Unit
    ) {
        // A new ApkDownloadService is made for each call, and the work runs in lifecycleScope, so
        // leaving the activity cancels it.
        val apkDownloadService = ApkDownloadService(this)
        
        lifecycleScope.launch {
            val downloaded = apkDownloadService.downloadAndInstallApk(
                apkUrl = apkUrl,
                onProgress = onProgress,
                onError = onError
            )
            // Progress and errors go straight to the screen's callbacks; only a true result adds
            // this toast.
            if (downloaded) {
                showToast("Update downloaded successfully")
            }
        }
    }
}
