/*
 * Builds three fixed LocalizedStrings sets (German, Ukrainian and Arabic) and maps every Language
 * entry to one of them through getStrings. The sets are object properties, so they are created
 * once, when StringResources is first used, and are then shared by every caller. Languages without
 * a set of their own get the German set. All three sets pass the same list of named fields, so a
 * new text field has to be filled in each of them.
 */
package net.sytelin.bonlyposandroid.localization

object StringResources {
  
  /**
   * German set, returned for GERMAN and also for ENGLISH, VIETNAMESE, POLISH, CZECH and FRENCH.
   * Any text changed here therefore appears for all six languages. Because every argument is
   * named, field order does not matter, but each set should list the same fields.
   */
  private val german = LocalizedStrings(
    appTitle = "Bonly Pay",
    appSubtitle = "Händler-Kassensystem",
    scanSetupCode = "Setup-Code scannen",
    scanSetupDescription = "Scannen Sie Ihren Händler-QR-Code zum Starten",
    demoMode = "Demo-Modus",
    demoDescription = "App mit Demo Geschäft Testkonto ausprobieren",
    setupInfo = "Einrichtung:",
    setupInfoDescription = "Erhalten Sie Ihren Setup-QR-Code von Ihrem Anbieter und scannen Sie ihn oben.",
    settingsAutoSaved = "Ihre Einstellungen werden automatisch gespeichert.",
    version = "Version",
    enterAmount = "Betrag eingeben",
    amount = "Betrag",
    generateQR = "QR-Code generieren",
    scanToPay = "QR-Code scannen zum Bezahlen",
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
    updateCheckError = "Fehler beim Prüfen auf Updates",
    paymentReceipt = "ZAHLUNGSBELEG",
    bonlyPayment = "BONLY ZAHLUNG",
    date = "Datum",
    time = "Zeit",
    paymentConfirmation = "Zahlungsbestätigung:",
    customerThankYou = "Vielen Dank für Ihren Einkauf!",
    keepReceipt = "Bewahren Sie diesen Beleg auf",
    merchantThankYou = "Vielen Dank für die Nutzung von Bonly!",
    bluetoothPrinterNotFound = "Kein Bluetooth-Drucker gefunden",
    printingReceipt = "Drucke Beleg...",
    receiptPrintSuccess = "Beleg erfolgreich gedruckt",
    receiptPrintError = "Fehler beim Drucken des Belegs"
  )
  
  /**
   * Ukrainian set, returned only for Language.UKRAINIAN. The inline comments group its fields by
   * screen, while the other two sets list the same fields without grouping.
   */
  private val ukrainian = LocalizedStrings(
    // Header
    appTitle = "Bonly Pay",
    appSubtitle = "Касова система для торговців",
    
    // Setup screen
    scanSetupCode = "Сканувати код налаштування",
    scanSetupDescription = "Скануйте ваш QR-код торговця для початку",
    demoMode = "Демо-режим", 
    demoDescription = "Спробувати додаток з тестовим акаунтом Demo Geschäft",
    setupInfo = "Налаштування:",
    setupInfoDescription = "Отримайте ваш QR-код налаштування від постачальника та скануйте його вище.",
    settingsAutoSaved = "Ваші налаштування автоматично зберігаються.",
    version = "Версія",
    
    // Main screen
    enterAmount = "Введіть суму",
    amount = "Сума",
    generateQR = "Створити QR-код",
    scanToPay = "Скануйте QR-код для оплати",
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
    updateCheckError = "Помилка перевірки оновлень",
    
    // Receipt
    paymentReceipt = "ЧЕК ОПЛАТИ",
    bonlyPayment = "ПЛАТІЖ BONLY",
    date = "Дата",
    time = "Час",
    paymentConfirmation = "Підтвердження оплати:",
    customerThankYou = "Дякуємо за покупку!",
    keepReceipt = "Зберігайте цей чек",
    merchantThankYou = "Дякуємо за використання Bonly!",
    
    // Printing
    bluetoothPrinterNotFound = "Bluetooth принтер не знайдено",
    printingReceipt = "Друк чеку...",
    receiptPrintSuccess = "Чек успішно надруковано",
    receiptPrintError = "Помилка друку чеку"
  )
  
  /**
   * Arabic set, returned only for Language.ARABIC. Brand and format words such as "Bonly", "QR"
   * and "Demo Geschäft" stay in Latin script inside the Arabic text.
   */
  private val arabic = LocalizedStrings(
    appTitle = "Bonly Pay",
    appSubtitle = "نظام نقاط البيع للتجار",
    scanSetupCode = "مسح رمز الإعداد",
    scanSetupDescription = "امسح رمز QR الخاص بالتاجر للبدء",
    demoMode = "الوضع التجريبي",
    demoDescription = "جرب التطبيق مع حساب اختبار Demo Geschäft",
    setupInfo = "الإعداد:",
    setupInfoDescription = "احصل على رمز QR للإعداد من مزودك وامسحه أعلاه.",
    settingsAutoSaved = "يتم حفظ إعداداتك تلقائياً.",
    version = "الإصدار",
    enterAmount = "أدخل المبلغ",
    amount = "المبلغ",
    generateQR = "إنشاء رمز QR",
    scanToPay = "امسح رمز QR للدفع",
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
    updateCheckError = "خطأ في فحص التحديثات",
    paymentReceipt = "إيصال الدفع",
    bonlyPayment = "دفع BONLY",
    date = "التاريخ",
    time = "الوقت",
    paymentConfirmation = "تأكيد الدفع:",
    customerThankYou = "شكراً لشرائك!",
    keepReceipt = "احتفظ بهذا الإيصال",
    merchantThankYou = "شكراً لاستخدام Bonly!",
    bluetoothPrinterNotFound = "لم يتم العثور على طابعة بلوتوث",
    printingReceipt = "طباعة الإيصال...",
    receiptPrintSuccess = "تم طباعة الإيصال بنجاح",
    receiptPrintError = "خطأ في طباعة الإيصال"
  )

  /**
   * Picks a set with a when expression that covers every Language entry and has no else branch.
   * Adding an enum entry therefore fails to compile until it is mapped here. Example:
   * getStrings(Language.POLISH) returns the german object, so its scanToPay reads "QR-Code scannen
   * zum Bezahlen". Repeated calls for the same language return the same instance.
   */
  fun getStrings(language: Language): LocalizedStrings {
    return when (language) {
      Language.GERMAN -> german
      // This and the other fallback branches return the german property itself, the same object
      // that GERMAN returns. A caller cannot tell from the result whether it received a fallback.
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
