package net.sytelin.bonlyposandroid.localization

/**
 * Holds the translated screen, printing and receipt texts. Only German, Ukrainian and Arabic have
 * their own sets, and every other Language is served from the German one.
 */
object StringResources {
  
  /**
   * German set. It doubles as the fallback for every language without its own set, so edits here
   * also change what English, Vietnamese, Polish, Czech and French users see.
   */
  private val german = LocalizedStrings(
    appName = "Bonly Pay",
    appSubtitle = "Händler-Kassensystem",
    scanSetupQR = "Setup-Code scannen",
    setupQRDescription = "Scannen Sie Ihren Händler-QR-Code zum Starten",
    demoMode = "Demo-Modus",
    demoDescription = "App mit Demo Geschäft Testkonto ausprobieren",
    setup = "Einrichtung:",
    setupInstructions1 = "Erhalten Sie Ihren Setup-QR-Code von Ihrem Anbieter und scannen Sie ihn oben.",
    setupInstructions2 = "Ihre Einstellungen werden automatisch gespeichert.",
    version = "Version",
    enterAmount = "Betrag eingeben",
    amount = "Betrag",
    generateQR = "QR-Code generieren",
    scanQRToPay = "QR-Code scannen zum Bezahlen",
    waitingForPayment = "Warten auf Zahlung...",
    paymentCompleted = "Zahlung abgeschlossen!",
    printCustomerReceipt = "Kunden-Beleg drucken",
    printMerchantReceipt = "Händler-Beleg drucken",
    newTransaction = "Neue Transaktion",
    resetSettings = "Reset Settings",
    checkUpdates = "Check Updates",
    close = "Close",
    updateAvailable = "Update verfügbar",
    downloadUpdate = "Update herunterladen",
    cancel = "Abbrechen",
    downloading = "Lade herunter...",
    appUpToDate = "App ist auf dem neuesten Stand",
    checkUpdatesError = "Fehler beim Prüfen auf Updates",
    paymentReceipt = "ZAHLUNGSBELEG",
    bonlyPayment = "BONLY ZAHLUNG",
    date = "Datum",
    time = "Zeit",
    paymentConfirmed = "Zahlungsbestätigung:",
    thankYouPurchase = "Vielen Dank für Ihren Einkauf!",
    keepReceipt = "Bewahren Sie diesen Beleg auf",
    thankYouBonly = "Vielen Dank für die Nutzung von Bonly!",
    noBluetoothPrinter = "Kein Bluetooth-Drucker gefunden",
    printingReceipt = "Drucke Beleg...",
    receiptPrintedSuccess = "Beleg erfolgreich gedruckt",
    errorPrintingReceipt = "Fehler beim Drucken des Belegs"
  )
  
  /**
   * The demo account name Demo Geschäft stays untranslated inside demoDescription, the same as in
   * the other sets.
   */
  private val ukrainian = LocalizedStrings(
    // Header
    appName = "Bonly Pay",
    appSubtitle = "Касова система для торговців",
    
    // Setup screen
    scanSetupQR = "Сканувати код налаштування",
    setupQRDescription = "Скануйте ваш QR-код торговця для початку",
    demoMode = "Демо-режим", 
    demoDescription = "Спробувати додаток з тестовим акаунтом Demo Geschäft",
    setup = "Налаштування:",
    setupInstructions1 = "Отримайте ваш QR-код налаштування від постачальника та скануйте його вище.",
    setupInstructions2 = "Ваші налаштування автоматично зберігаються.",
    version = "Версія",
    
    // Main screen
    enterAmount = "Введіть суму",
    amount = "Сума",
    generateQR = "Створити QR-код",
    scanQRToPay = "Скануйте QR-код для оплати",
    waitingForPayment = "Очікування оплати...",
    paymentCompleted = "Оплата завершена!",
    printCustomerReceipt = "Друкувати чек клієнта",
    printMerchantReceipt = "Друкувати чек торговця",
    newTransaction = "Нова транзакція",
    
    // Action buttons
    resetSettings = "Скинути налаштування",
    checkUpdates = "Перевірити оновлення",
    close = "Закрити",
    updateAvailable = "Доступне оновлення",
    downloadUpdate = "Завантажити оновлення",
    cancel = "Скасувати",
    downloading = "Завантаження...",
    appUpToDate = "Додаток оновлено",
    checkUpdatesError = "Помилка перевірки оновлень",
    
    // Receipt
    paymentReceipt = "ЧЕК ОПЛАТИ",
    bonlyPayment = "ПЛАТІЖ BONLY",
    date = "Дата",
    time = "Час",
    paymentConfirmed = "Підтвердження оплати:",
    thankYouPurchase = "Дякуємо за покупку!",
    keepReceipt = "Зберігайте цей чек",
    thankYouBonly = "Дякуємо за використання Bonly!",
    
    // Printing
    noBluetoothPrinter = "Bluetooth принтер не знайдено",
    printingReceipt = "Друк чеку...",
    receiptPrintedSuccess = "Чек успішно надруковано",
    errorPrintingReceipt = "Помилка друку чеку"
  )
  
  /**
   * Arabic set. It is written right-to-left, while brand names and QR stay in Latin script inside
   * the Arabic text.
   */
  private val arabic = LocalizedStrings(
    appName = "Bonly Pay",
    appSubtitle = "نظام نقاط البيع للتجار",
    scanSetupQR = "مسح رمز الإعداد",
    setupQRDescription = "امسح رمز QR الخاص بالتاجر للبدء",
    demoMode = "الوضع التجريبي",
    demoDescription = "جرب التطبيق مع حساب اختبار Demo Geschäft",
    setup = "الإعداد:",
    setupInstructions1 = "احصل على رمز QR للإعداد من مزودك وامسحه أعلاه.",
    setupInstructions2 = "يتم حفظ إعداداتك تلقائياً.",
    version = "الإصدار",
    enterAmount = "أدخل المبلغ",
    amount = "المبلغ",
    generateQR = "إنشاء رمز QR",
    scanQRToPay = "امسح رمز QR للدفع",
    waitingForPayment = "في انتظار الدفع...",
    paymentCompleted = "تمت عملية الدفع!",
    printCustomerReceipt = "طباعة إيصال العميل",
    printMerchantReceipt = "طباعة إيصال التاجر",
    newTransaction = "معاملة جديدة",
    resetSettings = "إعادة تعيين الإعدادات",
    checkUpdates = "فحص التحديثات",
    close = "إغلاق",
    updateAvailable = "تحديث متاح",
    downloadUpdate = "تحميل التحديث",
    cancel = "إلغاء",
    downloading = "جاري التحميل...",
    appUpToDate = "التطبيق محدث",
    checkUpdatesError = "خطأ في فحص التحديثات",
    paymentReceipt = "إيصال الدفع",
    bonlyPayment = "دفع BONLY",
    date = "التاريخ",
    time = "الوقت",
    paymentConfirmed = "تأكيد الدفع:",
    thankYouPurchase = "شكراً لشرائك!",
    keepReceipt = "احتفظ بهذا الإيصال",
    thankYouBonly = "شكراً لاستخدام Bonly!",
    noBluetoothPrinter = "لم يتم العثور على طابعة بلوتوث",
    printingReceipt = "طباعة الإيصال...",
    receiptPrintedSuccess = "تم طباعة الإيصال بنجاح",
    errorPrintingReceipt = "خطأ في طباعة الإيصال"
  )

  /**
   * The when has no else branch, so adding a Language value will not compile until it is mapped
   * here. Each call returns the same shared instance for a language.
   */
  fun getStrings(language: Language): LocalizedStrings {
    return when (language) {
      Language.GERMAN -> german
      // This language has no set of its own and gets the German texts, even though Language still
      // lists it as a choice.
      Language.ENGLISH -> german // Fallback to German
      Language.VIETNAMESE -> german // Fallback to German
      Language.ARABIC -> arabic
      Language.UKRAINIAN -> ukrainian
      Language.POLISH -> german // Fallback to German
      Language.CZECH -> german // Fallback to German
      Language.FRENCH -> german // Fallback to German
    }
  }
}
