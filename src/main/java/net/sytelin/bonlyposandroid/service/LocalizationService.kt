/*
 * Maps a language code to a fixed interface label, one function per label, with no state, caching
 * or dependence on call order. Every function runs a Kotlin when over the exact strings "en",
 * "de", "fr", "vi", "pl", "cs", "ar" and "uk". The comparison is case-sensitive and has no region
 * handling, so "DE" or "de-DE" reaches the else branch. Each else branch returns the same text as
 * its "en" branch, so an unrecognised code never throws and always yields English. Five functions
 * also take a version or count and insert it unchanged into every language's text.
 */
package net.sytelin.bonlyposandroid.service

/**
 * Localization Service
 * Provides language-specific strings for the app
 * Supports: English (en), German (de), French (fr), Vietnamese (vi),
 *           Polish (pl), Czech (cs), Arabic (ar), Ukrainian (uk)
 */
object LocalizationService {

    /**
     * Get localized "Request Payment" text
     */
    fun getRequestPaymentText(languageCode: String): String {
        // Matching is plain string equality, so callers must pass the bare lowercase code. For
        // example, "fr" yields the French text, while "fr-CA" or "FR" falls through to the English
        // default.
        return when (languageCode) {
            "en" -> "Request Payment"
            "de" -> "Zahlung anfordern"
            "fr" -> "Demander le paiement"
            "vi" -> "Yêu cầu thanh toán"
            "pl" -> "Żądaj płatności"
            "cs" -> "Požádat o platbu"
            "ar" -> "طلب الدفع"
            "uk" -> "Запитати платіж"
            else -> "Request Payment" // Default to English
        }
    }

    /**
     * Get localized "Waiting for transaction..." text
     */
    fun getWaitingForTransactionText(languageCode: String): String {
        // Every branch, including the Arabic one, ends in three ASCII dots rather than a single
        // ellipsis character, so the trailing marker is the same across all eight languages and
        // the default.
        return when (languageCode) {
            "en" -> "Waiting for transaction..."
            "de" -> "Warte auf Transaktion..."
            "fr" -> "En attente de transaction..."
            "vi" -> "Đang chờ giao dịch..."
            "pl" -> "Oczekiwanie na transakcję..."
            "cs" -> "Čekání na transakci..."
            "ar" -> "انتظار المعاملة..."
            "uk" -> "Очікування транзакції..."
            else -> "Waiting for transaction..." // Default to English
        }
    }

    /**
     * Get localized "Cancel Transaction" text
     */
    fun getCancelTransactionText(languageCode: String): String {
        // In Polish, Czech and Ukrainian this label begins with the same verb that getCancelText
        // returns on its own ("Anuluj", "Zrušit", "Скасувати"), followed by the transaction noun.
        return when (languageCode) {
            "en" -> "Cancel Transaction"
            "de" -> "Transaktion abbrechen"
            "fr" -> "Annuler la transaction"
            "vi" -> "Hủy giao dịch"
            "pl" -> "Anuluj transakcję"
            "cs" -> "Zrušit transakci"
            "ar" -> "إلغاء المعاملة"
            "uk" -> "Скасувати транзакцію"
            else -> "Cancel Transaction" // Default to English
        }
    }

    /**
     * Get localized "Scan Offline Payment" text
     */
    fun getScanOfflineText(languageCode: String): String {
        // Only the label is chosen here; the function reads nothing about whether offline scanning
        // is possible, so a given code returns the same text on every call.
        return when (languageCode) {
            "en" -> "Scan Offline Payment"
            "de" -> "Offline-Zahlung scannen"
            "fr" -> "Scanner le paiement hors ligne"
            "vi" -> "Quét thanh toán ngoại tuyến"
            "pl" -> "Skanuj płatność offline"
            "cs" -> "Naskenovat offline platbu"
            "ar" -> "مسح الدفع غير المتصل"
            "uk" -> "Сканувати офлайн платіж"
            else -> "Scan Offline Payment" // Default to English
        }
    }

    /**
     * Get localized "Transaction completed!" text
     */
    fun getTransactionCompletedText(languageCode: String): String {
        // The French branch writes "terminée!" with no space before the exclamation mark, while
        // the French branches of getUpdateAvailableText and getDemoModeActivatedText put a space
        // before it.
        return when (languageCode) {
            "en" -> "Transaction completed!"
            "de" -> "Transaktion abgeschlossen!"
            "fr" -> "Transaction terminée!"
            "vi" -> "Giao dịch hoàn thành!"
            "pl" -> "Transakcja ukończona!"
            "cs" -> "Transakce dokončena!"
            "ar" -> "تمت المعاملة!"
            "uk" -> "Транзакцію завершено!"
            else -> "Transaction completed!" // Default to English
        }
    }

    /**
     * Get localized "Print Receipts" text
     */
    fun getPrintReceiptsText(languageCode: String): String {
        // A plural label for printing receipts; getPrintText and getPrintSummaryText use the same
        // verb in several languages, for example "Drukuj" in all three Polish labels.
        return when (languageCode) {
            "en" -> "Print Receipts"
            "de" -> "Belege drucken"
            "fr" -> "Imprimer les reçus"
            "vi" -> "In biên lai"
            "pl" -> "Drukuj rachunki"
            "cs" -> "Tisknout účtenky"
            "ar" -> "طباعة الإيصالات"
            "uk" -> "Друкувати квитанції"
            else -> "Print Receipts" // Default to English
        }
    }

    /**
     * Get localized "Merchant Receipt" text
     */
    fun getMerchantReceiptText(languageCode: String): String {
        // Each branch builds on the merchant noun that getMerchantText returns, inflected where
        // needed, for example Polish "Rachunek sprzedawcy" against the plain "Sprzedawca".
        return when (languageCode) {
            "en" -> "Merchant Receipt"
            "de" -> "Händler-Beleg"
            "fr" -> "Reçu marchand"
            "vi" -> "Biên lai người bán"
            "pl" -> "Rachunek sprzedawcy"
            "cs" -> "Účtenka obchodníka"
            "ar" -> "إيصال التاجر"
            "uk" -> "Квитанція продавця"
            else -> "Merchant Receipt" // Default to English
        }
    }

    /**
     * Get localized "Merchant" receipt printed text with checkmark
     */
    fun getMerchantReceiptPrintedText(languageCode: String): String {
        // Every branch, Arabic included, starts with the same check-mark character and a space, so
        // the mark is part of the returned value rather than something added elsewhere in this
        // object.
        return when (languageCode) {
            "en" -> "✓ Merchant"
            "de" -> "✓ Händler"
            "fr" -> "✓ Marchand"
            "vi" -> "✓ Người bán"
            "pl" -> "✓ Sprzedawca"
            "cs" -> "✓ Obchodník"
            "ar" -> "✓ التاجر"
            "uk" -> "✓ Продавець"
            else -> "✓ Merchant" // Default to English
        }
    }

    /**
     * Get localized "Customer Receipt" text
     */
    fun getCustomerReceiptText(languageCode: String): String {
        // Mirrors getMerchantReceiptText with the customer noun; German keeps the same hyphenated
        // "-Beleg" pattern, giving "Kunden-Beleg".
        return when (languageCode) {
            "en" -> "Customer Receipt"
            "de" -> "Kunden-Beleg"
            "fr" -> "Reçu client"
            "vi" -> "Biên lai khách hàng"
            "pl" -> "Rachunek klienta"
            "cs" -> "Účtenka zákazníka"
            "ar" -> "إيصال العميل"
            "uk" -> "Квитанція клієнта"
            else -> "Customer Receipt" // Default to English
        }
    }

    /**
     * Get localized "Customer" receipt printed text with checkmark
     */
    fun getCustomerReceiptPrintedText(languageCode: String): String {
        // Uses the same check-mark prefix as getMerchantReceiptPrintedText; the word after it is
        // the customer noun, for example "✓ Kunde" in German against "Kunden-Beleg" in the receipt
        // label.
        return when (languageCode) {
            "en" -> "✓ Customer"
            "de" -> "✓ Kunde"
            "fr" -> "✓ Client"
            "vi" -> "✓ Khách hàng"
            "pl" -> "✓ Klient"
            "cs" -> "✓ Zákazník"
            "ar" -> "✓ العميل"
            "uk" -> "✓ Клієнт"
            else -> "✓ Customer" // Default to English
        }
    }

    /**
     * Get localized "New Transaction" text
     */
    fun getNewTransactionText(languageCode: String): String {
        // Returns exactly the same text, language by language and in the English default, as
        // getNewTransactionConfirmTitle. Editing one function does not change the other.
        return when (languageCode) {
            "en" -> "New Transaction"
            "de" -> "Neue Transaktion"
            "fr" -> "Nouvelle transaction"
            "vi" -> "Giao dịch mới"
            "pl" -> "Nowa transakcja"
            "cs" -> "Nová transakce"
            "ar" -> "معاملة جديدة"
            "uk" -> "Нова транзакція"
            else -> "New Transaction" // Default to English
        }
    }

    /**
     * Get localized title for new transaction confirmation
     */
    fun getNewTransactionConfirmTitle(languageCode: String): String {
        // This is a separate function from getNewTransactionText even though every branch holds
        // the same string, so a dialog title edited here stays independent of that label.
        return when (languageCode) {
            "en" -> "New Transaction"
            "de" -> "Neue Transaktion"
            "fr" -> "Nouvelle transaction"
            "vi" -> "Giao dịch mới"
            "pl" -> "Nowa transakcja"
            "cs" -> "Nová transakce"
            "ar" -> "معاملة جديدة"
            "uk" -> "Нова транзакція"
            else -> "New Transaction" // Default to English
        }
    }

    /**
     * Get localized message for new transaction confirmation
     */
    fun getNewTransactionConfirmMessage(languageCode: String): String {
        // Each branch is one two-sentence message in a single literal, so any line wrapping is
        // left to whatever displays it. The text says the previous transaction finished seconds
        // ago, but no timing is checked here.
        return when (languageCode) {
            "en" -> "Are you sure you want to start a new transaction? The current transaction was completed just a few seconds ago."
            "de" -> "Sind Sie sicher, dass Sie eine neue Transaktion starten möchten? Die aktuelle Transaktion wurde erst vor wenigen Sekunden abgeschlossen."
            "fr" -> "Êtes-vous sûr de vouloir commencer une nouvelle transaction ? La transaction actuelle a été terminée il y a quelques secondes seulement."
            "vi" -> "Bạn có chắc chắn muốn bắt đầu một giao dịch mới không? Giao dịch hiện tại vừa hoàn thành cách đây vài giây."
            "pl" -> "Czy na pewno chcesz rozpocząć nową transakcję? Bieżąca transakcja została ukończona zaledwie kilka sekund temu."
            "cs" -> "Jste si jisti, že chcete zahájit novou transakci? Aktuální transakce byla dokončena před pouhými několika sekundami."
            "ar" -> "هل أنت متأكد من أنك تريد بدء معاملة جديدة؟ تم إكمال المعاملة الحالية منذ ثوانٍ قليلة فقط."
            "uk" -> "Ви впевнені, що хочете розпочати нову транзакцію? Поточну транзакцію було завершено лише кілька секунд тому."
            else -> "Are you sure you want to start a new transaction? The current transaction was completed just a few seconds ago." // Default to English
        }
    }

    /**
     * Get localized "Yes, continue" text
     */
    fun getContinueText(languageCode: String): String {
        // Each branch joins a word for yes and a word for continue with a comma. The Arabic branch
        // uses the Arabic comma character instead of an ASCII one.
        return when (languageCode) {
            "en" -> "Yes, continue"
            "de" -> "Ja, fortfahren"
            "fr" -> "Oui, continuer"
            "vi" -> "Có, tiếp tục"
            "pl" -> "Tak, kontynuuj"
            "cs" -> "Ano, pokračovat"
            "ar" -> "نعم، تابع"
            "uk" -> "Так, продовжити"
            else -> "Yes, continue" // Default to English
        }
    }

    /**
     * Get localized "Cancel" text
     */
    fun getCancelText(languageCode: String): String {
        // This is the bare cancel word. In Polish, Czech and Ukrainian it is exactly the verb that
        // opens getCancelTransactionText.
        return when (languageCode) {
            "en" -> "Cancel"
            "de" -> "Abbrechen"
            "fr" -> "Annuler"
            "vi" -> "Hủy"
            "pl" -> "Anuluj"
            "cs" -> "Zrušit"
            "ar" -> "إلغاء"
            "uk" -> "Скасувати"
            else -> "Cancel" // Default to English
        }
    }

    /**
     * Get localized "Transaction Summary" text
     */
    fun getTransactionSummaryText(languageCode: String): String {
        // Most branches use a plural transaction noun ("Résumé des transactions", "Souhrn
        // transakcí"), while English keeps the singular "Transaction". The German word is the same
        // one getTransactionOverviewText returns.
        return when (languageCode) {
            "en" -> "Transaction Summary"
            "de" -> "Transaktionsübersicht"
            "fr" -> "Résumé des transactions"
            "vi" -> "Tóm tắt giao dịch"
            "pl" -> "Podsumowanie transakcji"
            "cs" -> "Souhrn transakcí"
            "ar" -> "ملخص المعاملات"
            "uk" -> "Підсумок транзакцій"
            else -> "Transaction Summary" // Default to English
        }
    }

    /**
     * Get localized "Merchant" text
     */
    fun getMerchantText(languageCode: String): String {
        // The plain merchant noun, with no check mark or suffix. In every branch the same word
        // appears after "✓ " in getMerchantReceiptPrintedText.
        return when (languageCode) {
            "en" -> "Merchant"
            "de" -> "Händler"
            "fr" -> "Marchand"
            "vi" -> "Người bán"
            "pl" -> "Sprzedawca"
            "cs" -> "Obchodník"
            "ar" -> "التاجر"
            "uk" -> "Продавець"
            else -> "Merchant" // Default to English
        }
    }

    /**
     * Get localized "Unknown" text
     */
    fun getUnknownText(languageCode: String): String {
        // A fixed placeholder word; the function never looks at what value is unknown and only
        // translates the word itself according to the code.
        return when (languageCode) {
            "en" -> "Unknown"
            "de" -> "Unbekannt"
            "fr" -> "Inconnu"
            "vi" -> "Không xác định"
            "pl" -> "Nieznane"
            "cs" -> "Neznámé"
            "ar" -> "غير معروف"
            "uk" -> "Невідомо"
            else -> "Unknown" // Default to English
        }
    }

    /**
     * Get localized "Address" text
     */
    fun getAddressText(languageCode: String): String {
        // French and German both spell it "Adresse", so those two codes return identical strings;
        // the other six branches differ from each other.
        return when (languageCode) {
            "en" -> "Address"
            "de" -> "Adresse"
            "fr" -> "Adresse"
            "vi" -> "Địa chỉ"
            "pl" -> "Adres"
            "cs" -> "Adresa"
            "ar" -> "العنوان"
            "uk" -> "Адреса"
            else -> "Address" // Default to English
        }
    }

    /**
     * Get localized "Select time range:" text
     */
    fun getSelectTimeRangeText(languageCode: String): String {
        // Ends in a colon in every language. French puts a space before it ("horaire :"), as do
        // the French branches of getSelectAvailableLanguagesText and getSelectedTimeRangeText.
        return when (languageCode) {
            "en" -> "Select time range:"
            "de" -> "Zeitraum auswählen:"
            "fr" -> "Sélectionner une plage horaire :"
            "vi" -> "Chọn khoảng thời gian:"
            "pl" -> "Wybierz zakres czasu:"
            "cs" -> "Vybrat časový rozsah:"
            "ar" -> "اختر النطاق الزمني:"
            "uk" -> "Оберіть часовий діапазон:"
            else -> "Select time range:" // Default to English
        }
    }

    /**
     * Get localized "Printing..." text
     */
    fun getPrintingText(languageCode: String): String {
        // Progress text with the same three-dot ending as getDownloadingText; it stands apart from
        // getPrintText, which returns the plain action word without dots.
        return when (languageCode) {
            "en" -> "Printing..."
            "de" -> "Drucke..."
            "fr" -> "Impression..."
            "vi" -> "Đang in..."
            "pl" -> "Drukowanie..."
            "cs" -> "Tisknu..."
            "ar" -> "طباعة..."
            "uk" -> "Друкуємо..."
            else -> "Printing..." // Default to English
        }
    }

    /**
     * Get localized "Print Summary" text
     */
    fun getPrintSummaryText(languageCode: String): String {
        // In German, both this label and getCreateSummaryText use "Zusammenfassung", while
        // getTransactionSummaryText uses a different German word.
        return when (languageCode) {
            "en" -> "Print Summary"
            "de" -> "Zusammenfassung drucken"
            "fr" -> "Imprimer le résumé"
            "vi" -> "In tóm tắt"
            "pl" -> "Drukuj podsumowanie"
            "cs" -> "Tisknout souhrn"
            "ar" -> "طباعة الملخص"
            "uk" -> "Друкувати підсумок"
            else -> "Print Summary" // Default to English
        }
    }

    /**
     * Get localized "Selected time range:" text
     */
    fun getSelectedTimeRangeText(languageCode: String): String {
        // The past-tense counterpart of getSelectTimeRangeText. No branch has a space after the
        // colon, so any text placed after this string is not separated from it.
        return when (languageCode) {
            "en" -> "Selected time range:"
            "de" -> "Gewählter Zeitraum:"
            "fr" -> "Plage horaire sélectionnée :"
            "vi" -> "Khoảng thời gian đã chọn:"
            "pl" -> "Wybrany zakres czasu:"
            "cs" -> "Vybraný časový rozsah:"
            "ar" -> "النطاق الزمني المحدد:"
            "uk" -> "Обраний часовий діапазон:"
            else -> "Selected time range:" // Default to English
        }
    }

    /**
     * Get localized "Back" text
     */
    fun getBackText(languageCode: String): String {
        // A short navigation word in every language, returned with no arrow, symbol or surrounding
        // whitespace, unlike the check-mark labels above.
        return when (languageCode) {
            "en" -> "Back"
            "de" -> "Zurück"
            "fr" -> "Retour"
            "vi" -> "Quay lại"
            "pl" -> "Wstecz"
            "cs" -> "Zpět"
            "ar" -> "العودة"
            "uk" -> "Назад"
            else -> "Back" // Default to English
        }
    }

    /**
     * Get localized "Language Settings" text
     */
    fun getLanguageSettingsText(languageCode: String): String {
        // German writes this as one compound word, "Spracheinstellungen", while the other branches
        // use two or more words.
        return when (languageCode) {
            "en" -> "Language Settings"
            "de" -> "Spracheinstellungen"
            "fr" -> "Paramètres de langue"
            "vi" -> "Cài đặt ngôn ngữ"
            "pl" -> "Ustawienia języka"
            "cs" -> "Nastavení jazyka"
            "ar" -> "إعدادات اللغة"
            "uk" -> "Налаштування мови"
            else -> "Language Settings" // Default to English
        }
    }

    /**
     * Get localized "Select available languages:" text
     */
    fun getSelectAvailableLanguagesText(languageCode: String): String {
        // Ends with a colon in every branch. The function only returns the heading and keeps no
        // record of which language codes are enabled.
        return when (languageCode) {
            "en" -> "Select available languages:"
            "de" -> "Verfügbare Sprachen auswählen:"
            "fr" -> "Sélectionner les langues disponibles :"
            "vi" -> "Chọn ngôn ngữ có sẵn:"
            "pl" -> "Wybierz dostępne języki:"
            "cs" -> "Vybrat dostupné jazyky:"
            "ar" -> "اختر اللغات المتاحة:"
            "uk" -> "Оберіть доступні мови:"
            else -> "Select available languages:" // Default to English
        }
    }

    /**
     * Get localized "Welcome" text
     */
    fun getWelcomeText(languageCode: String): String {
        // The greeting is returned as-is, with no name or punctuation appended. Vietnamese and
        // Ukrainian use two words where the other branches use one.
        return when (languageCode) {
            "en" -> "Welcome"
            "de" -> "Willkommen"
            "fr" -> "Bienvenue"
            "vi" -> "Chào mừng"
            "pl" -> "Witamy"
            "cs" -> "Vítáme"
            "ar" -> "مرحبا"
            "uk" -> "Ласкаво просимо"
            else -> "Welcome" // Default to English
        }
    }

    /**
     * Get localized "Scan Setup QR Code" text
     */
    fun getSetupQRText(languageCode: String): String {
        // Every branch mentions a QR code. The texts of getScanSetupCodeText leave out "QR", so
        // the two labels differ even though both describe scanning for setup.
        return when (languageCode) {
            "en" -> "Scan Setup QR Code"
            "de" -> "Setup QR-Code scannen"
            "fr" -> "Scanner le code QR de configuration"
            "vi" -> "Quét mã QR thiết lập"
            "pl" -> "Skanuj kod QR konfiguracji"
            "cs" -> "Naskenovat QR kód nastavení"
            "ar" -> "امسح رمز QR للإعداد"
            "uk" -> "Сканувати QR-код налаштування"
            else -> "Scan Setup QR Code" // Default to English
        }
    }

    /**
     * Get localized "Check for Updates" text
     */
    fun getCheckForUpdatesText(languageCode: String): String {
        // Only returns the action text; no update check is performed, and a given code returns the
        // same string on every call.
        return when (languageCode) {
            "en" -> "Check for Updates"
            "de" -> "Nach Updates suchen"
            "fr" -> "Vérifier les mises à jour"
            "vi" -> "Kiểm tra cập nhật"
            "pl" -> "Sprawdź aktualizacje"
            "cs" -> "Zkontrolovat aktualizace"
            "ar" -> "فحص التحديثات"
            "uk" -> "Перевірити оновлення"
            else -> "Check for Updates" // Default to English
        }
    }

    /**
     * Get localized "Download" text
     */
    fun getDownloadText(languageCode: String): String {
        // The German "Herunterladen" reappears in getDownloadingText with three dots after it, so
        // the two German strings differ only by that ending.
        return when (languageCode) {
            "en" -> "Download"
            "de" -> "Herunterladen"
            "fr" -> "Télécharger"
            "vi" -> "Tải xuống"
            "pl" -> "Pobierz"
            "cs" -> "Stáhnout"
            "ar" -> "تحميل"
            "uk" -> "Завантажити"
            else -> "Download" // Default to English
        }
    }

    /**
     * Get localized "Install" text
     */
    fun getInstallText(languageCode: String): String {
        // In Vietnamese, "Cài đặt" is the same text that getSettingsText returns, so both labels
        // read alike in that language.
        return when (languageCode) {
            "en" -> "Install"
            "de" -> "Installieren"
            "fr" -> "Installer"
            "vi" -> "Cài đặt"
            "pl" -> "Zainstaluj"
            "cs" -> "Nainstalovat"
            "ar" -> "تثبيت"
            "uk" -> "Встановити"
            else -> "Install" // Default to English
        }
    }

    /**
     * Get localized "Downloading..." text
     */
    fun getDownloadingText(languageCode: String): String {
        // The progress form of getDownloadText. Czech uses "Stahuji...", a different verb form
        // from the "Stáhnout" in getDownloadText, and every branch ends with three dots.
        return when (languageCode) {
            "en" -> "Downloading..."
            "de" -> "Herunterladen..."
            "fr" -> "Téléchargement..."
            "vi" -> "Đang tải..."
            "pl" -> "Pobieranie..."
            "cs" -> "Stahuji..."
            "ar" -> "جاري التحميل..."
            "uk" -> "Завантаження..."
            else -> "Downloading..." // Default to English
        }
    }

    /**
     * Get localized "Close" text
     */
    fun getCloseText(languageCode: String): String {
        // A dismiss label that differs from getCancelText in every language, for example
        // "Schließen" against "Abbrechen" in German.
        return when (languageCode) {
            "en" -> "Close"
            "de" -> "Schließen"
            "fr" -> "Fermer"
            "vi" -> "Đóng"
            "pl" -> "Zamknij"
            "cs" -> "Zavřít"
            "ar" -> "إغلاق"
            "uk" -> "Закрити"
            else -> "Close" // Default to English
        }
    }

    /**
     * Get localized "Update available!" text
     */
    fun getUpdateAvailableText(languageCode: String): String {
        // Carries no version number; getUpdateNotificationText is the variant that takes one.
        // French puts a space before the exclamation mark.
        return when (languageCode) {
            "en" -> "Update available!"
            "de" -> "Update verfügbar!"
            "fr" -> "Mise à jour disponible !"
            "vi" -> "Có bản cập nhật!"
            "pl" -> "Aktualizacja dostępna!"
            "cs" -> "Aktualizace dostupná!"
            "ar" -> "تحديث متوفر!"
            "uk" -> "Доступне оновлення!"
            else -> "Update available!" // Default to English
        }
    }

    /**
     * Get localized version notification text
     * Format: "Version {version} is available"
     */
    fun getUpdateNotificationText(languageCode: String, version: String): String {
        // The version argument goes in verbatim through a string template, with no trimming or
        // prefix. Word order around it differs by language, for example French puts "La version"
        // before it, so each branch holds the whole sentence rather than a shared prefix.
        return when (languageCode) {
            "en" -> "Version $version is available"
            "de" -> "Version $version ist verfügbar"
            "fr" -> "La version $version est disponible"
            "vi" -> "Phiên bản $version có sẵn"
            "pl" -> "Wersja $version jest dostępna"
            "cs" -> "Verze $version je dostupná"
            "ar" -> "الإصدار $version متوفر"
            "uk" -> "Версія $version доступна"
            else -> "Version $version is available" // Default to English
        }
    }

    /**
     * Get localized "Merchant POS System" text
     */
    fun getMerchantPOSSystemText(languageCode: String): String {
        // German, French and Arabic spell the phrase out in full, while the English, Vietnamese,
        // Polish, Czech and Ukrainian branches keep the POS abbreviation.
        return when (languageCode) {
            "en" -> "Merchant POS System"
            "de" -> "Händler-Kassensystem"
            "fr" -> "Système de point de vente marchand"
            "vi" -> "Hệ thống POS cho người bán"
            "pl" -> "System POS dla sprzedawców"
            "cs" -> "Systém POS pro obchodníky"
            "ar" -> "نظام نقاط البيع للتجار"
            "uk" -> "Система POS для продавців"
            else -> "Merchant POS System" // Default to English
        }
    }

    /**
     * Get localized "Scan Setup Code" text
     */
    fun getScanSetupCodeText(languageCode: String): String {
        // German writes this as "Setup-Code scannen" with a hyphen, whereas getSetupQRText writes
        // "Setup QR-Code scannen"; neither text is built from the other.
        return when (languageCode) {
            "en" -> "Scan Setup Code"
            "de" -> "Setup-Code scannen"
            "fr" -> "Scanner le code de configuration"
            "vi" -> "Quét mã thiết lập"
            "pl" -> "Skanuj kod konfiguracji"
            "cs" -> "Naskenovat kód nastavení"
            "ar" -> "امسح رمز الإعداد"
            "uk" -> "Сканувати код налаштування"
            else -> "Scan Setup Code" // Default to English
        }
    }

    /**
     * Get localized "Scan your merchant QR code to get started" text
     */
    fun getScanSetupCodeDescText(languageCode: String): String {
        // A full instruction sentence. No branch, the English default included, ends with a
        // period.
        return when (languageCode) {
            "en" -> "Scan your merchant QR code to get started"
            "de" -> "Scannen Sie Ihren Händler-QR-Code zum Starten"
            "fr" -> "Scannez votre code QR marchand pour commencer"
            "vi" -> "Quét mã QR người bán để bắt đầu"
            "pl" -> "Zeskanuj swój kod QR sprzedawcy, aby zacząć"
            "cs" -> "Naskenujte svůj QR kód obchodníka pro začátek"
            "ar" -> "امسح رمز QR الخاص بالتاجر للبدء"
            "uk" -> "Сканіруйте QR-код продавця для початку"
            else -> "Scan your merchant QR code to get started" // Default to English
        }
    }

    /**
     * Get localized "Demo Mode" text
     */
    fun getDemoModeText(languageCode: String): String {
        // Only returns the label; whether demo mode is active is neither read nor changed here.
        return when (languageCode) {
            "en" -> "Demo Mode"
            "de" -> "Demo-Modus"
            "fr" -> "Mode démo"
            "vi" -> "Chế độ demo"
            "pl" -> "Tryb demo"
            "cs" -> "Demo režim"
            "ar" -> "وضع العرض"
            "uk" -> "Демо режим"
            else -> "Demo Mode" // Default to English
        }
    }

    /**
     * Get localized "Try the app with a demo business test account" text
     */
    fun getDemoModeDescText(languageCode: String): String {
        // A descriptive sentence with no final period in any branch, the same style as
        // getScanSetupCodeDescText. It is plain text with no placeholders.
        return when (languageCode) {
            "en" -> "Try the app with a demo business test account"
            "de" -> "App mit Demo Geschäft Testkonto ausprobieren"
            "fr" -> "Essayez l'application avec un compte de test d'entreprise de démonstration"
            "vi" -> "Thử ứng dụng với tài khoản thử nghiệm demo"
            "pl" -> "Wypróbuj aplikację z demo kontem biznesowym"
            "cs" -> "Vyzkoušejte aplikaci s demo účtem pro podnikání"
            "ar" -> "جرب التطبيق مع حساب تجربة أعمال تجريبي"
            "uk" -> "Спробуйте додаток із демо бізнес-акаунтом"
            else -> "Try the app with a demo business test account" // Default to English
        }
    }

    /**
     * Get localized "Setup:" text
     */
    fun getSetupText(languageCode: String): String {
        // A short heading that ends in a colon. French again puts a space before the colon
        // ("Configuration :"). The instruction sentence itself comes from
        // getSetupInstructionsText.
        return when (languageCode) {
            "en" -> "Setup:"
            "de" -> "Einrichtung:"
            "fr" -> "Configuration :"
            "vi" -> "Thiết lập:"
            "pl" -> "Konfiguracja:"
            "cs" -> "Nastavení:"
            "ar" -> "الإعداد:"
            "uk" -> "Налаштування:"
            else -> "Setup:" // Default to English
        }
    }

    /**
     * Get localized setup instructions text
     */
    fun getSetupInstructionsText(languageCode: String): String {
        // Unlike the description texts above, every branch ends with a period. The text points to
        // something "above", a layout this function has no control over.
        return when (languageCode) {
            "en" -> "Get your setup QR code from your provider and scan it above."
            "de" -> "Erhalten Sie Ihren Setup-QR-Code von Ihrem Anbieter und scannen Sie ihn oben."
            "fr" -> "Obtenez votre code QR de configuration de votre fournisseur et scannez-le ci-dessus."
            "vi" -> "Nhận mã QR thiết lập từ nhà cung cấp và quét ở trên."
            "pl" -> "Uzyskaj kod QR konfiguracji od swojego dostawcy i zeskanuj go powyżej."
            "cs" -> "Získejte QR kód nastavení od svého poskytovatele a naskenujte jej výše."
            "ar" -> "احصل على رمز QR للإعداد من مقدم الخدمة وامسحه أعلاه."
            "uk" -> "Отримайте QR-код налаштування від свого провайдера та сканируйте його вище."
            else -> "Get your setup QR code from your provider and scan it above." // Default to English
        }
    }

    /**
     * Get localized settings auto-save information text
     */
    fun getSettingsAutoSavedText(languageCode: String): String {
        // Only an informational sentence; it does not save or schedule anything, and every branch
        // ends with a period.
        return when (languageCode) {
            "en" -> "Your settings will be automatically saved."
            "de" -> "Ihre Einstellungen werden automatisch gespeichert."
            "fr" -> "Vos paramètres seront automatiquement sauvegardés."
            "vi" -> "Cài đặt của bạn sẽ được tự động lưu."
            "pl" -> "Twoje ustawienia zostaną automatycznie zapisane."
            "cs" -> "Vaše nastavení bude automaticky uloženo."
            "ar" -> "سيتم حفظ إعداداتك تلقائيا."
            "uk" -> "Ваші налаштування будуть автоматично збережені."
            else -> "Your settings will be automatically saved." // Default to English
        }
    }

    /**
     * Get localized version string
     * Format: "Version {version}"
     */
    fun getVersionText(languageCode: String, version: String): String {
        // English, German and French return the same "Version " prefix, so those three codes give
        // identical output for any version argument. The other five translate the word and keep
        // the value after it.
        return when (languageCode) {
            "en" -> "Version $version"
            "de" -> "Version $version"
            "fr" -> "Version $version"
            "vi" -> "Phiên bản $version"
            "pl" -> "Wersja $version"
            "cs" -> "Verze $version"
            "ar" -> "الإصدار $version"
            "uk" -> "Версія $version"
            else -> "Version $version" // Default to English
        }
    }

    /**
     * Get localized "Reset Settings" text
     */
    fun getResetSettingsText(languageCode: String): String {
        // Names the settings, while getResetConfirmTitle names the app, so the two strings differ
        // in every language.
        return when (languageCode) {
            "en" -> "Reset Settings"
            "de" -> "Einstellungen zurücksetzen"
            "fr" -> "Réinitialiser les paramètres"
            "vi" -> "Đặt lại cài đặt"
            "pl" -> "Resetuj ustawienia"
            "cs" -> "Resetovat nastavení"
            "ar" -> "إعادة تعيين الإعدادات"
            "uk" -> "Скинути налаштування"
            else -> "Reset Settings" // Default to English
        }
    }

    /**
     * Get localized title for reset confirmation
     */
    fun getResetConfirmTitle(languageCode: String): String {
        // Every branch ends in a question mark. Arabic uses the Arabic question mark, and French
        // has no space before it, unlike the French colon labels.
        return when (languageCode) {
            "en" -> "Reset App?"
            "de" -> "App zurücksetzen?"
            "fr" -> "Réinitialiser l'application?"
            "vi" -> "Đặt lại ứng dụng?"
            "pl" -> "Zresetować aplikację?"
            "cs" -> "Resetovat aplikaci?"
            "ar" -> "إعادة تعيين التطبيق؟"
            "uk" -> "Скинути додаток?"
            else -> "Reset App?" // Default to English
        }
    }

    /**
     * Get localized message for reset confirmation
     */
    fun getResetConfirmMessage(languageCode: String): String {
        // Only the warning text is held here. Each branch has two sentences, the second saying the
        // action cannot be undone, and no deletion is carried out by this object.
        return when (languageCode) {
            "en" -> "All settings and saved data will be deleted. This action cannot be undone."
            "de" -> "Alle Einstellungen und gespeicherten Daten werden gelöscht. Dieser Vorgang kann nicht rückgängig gemacht werden."
            "fr" -> "Tous les paramètres et données enregistrées seront supprimés. Cette action ne peut pas être annulée."
            "vi" -> "Tất cả cài đặt và dữ liệu đã lưu sẽ bị xóa. Hành động này không thể hoàn tác."
            "pl" -> "Wszystkie ustawienia i zapisane dane zostaną usunięte. Tej czynności nie można cofnąć."
            "cs" -> "Všechna nastavení a uložená data budou smazána. Tuto akci nelze vrátit zpět."
            "ar" -> "سيتم حذف جميع الإعدادات والبيانات المحفوظة. لا يمكن التراجع عن هذا الإجراء."
            "uk" -> "Усі налаштування та збережені дані буде видалено. Цю дію неможливо скасувати."
            else -> "All settings and saved data will be deleted. This action cannot be undone." // Default to English
        }
    }

    /**
     * Get localized "Reset" text
     */
    fun getResetText(languageCode: String): String {
        // In each language this is the verb that opens or ends getResetSettingsText, for example
        // "Zurücksetzen" against "Einstellungen zurücksetzen".
        return when (languageCode) {
            "en" -> "Reset"
            "de" -> "Zurücksetzen"
            "fr" -> "Réinitialiser"
            "vi" -> "Đặt lại"
            "pl" -> "Resetuj"
            "cs" -> "Resetovat"
            "ar" -> "إعادة تعيين"
            "uk" -> "Скинути"
            else -> "Reset" // Default to English
        }
    }

    /**
     * Get localized "Create Summary" text
     */
    fun getCreateSummaryText(languageCode: String): String {
        // French uses an indefinite article here ("un résumé"), while getPrintSummaryText uses "le
        // résumé".
        return when (languageCode) {
            "en" -> "Create Summary"
            "de" -> "Zusammenfassung erstellen"
            "fr" -> "Créer un résumé"
            "vi" -> "Tạo tóm tắt"
            "pl" -> "Utwórz podsumowanie"
            "cs" -> "Vytvořit souhrn"
            "ar" -> "إنشاء ملخص"
            "uk" -> "Створити підсумок"
            else -> "Create Summary" // Default to English
        }
    }

    /**
     * Get localized "Demo mode activated!" text
     */
    fun getDemoModeActivatedText(languageCode: String): String {
        // Every branch ends with an exclamation mark, and French puts a space before it ("activé
        // !").
        return when (languageCode) {
            "en" -> "Demo mode activated!"
            "de" -> "Demo-Modus aktiviert!"
            "fr" -> "Mode démo activé !"
            "vi" -> "Chế độ demo đã kích hoạt!"
            "pl" -> "Tryb demo aktywowany!"
            "cs" -> "Demo režim aktivován!"
            "ar" -> "تم تفعيل وضع العرض!"
            "uk" -> "Демо режим активовано!"
            else -> "Demo mode activated!" // Default to English
        }
    }

    /**
     * Get localized "Stored Transactions" text
     */
    fun getStoredTransactionsText(languageCode: String): String {
        // The same "stored" wording appears in getNoStoredTransactionsText and
        // getClearAllStoredText, for example German "gespeicherten" in both.
        return when (languageCode) {
            "en" -> "Stored Transactions"
            "de" -> "Gespeicherte Transaktionen"
            "fr" -> "Transactions stockées"
            "vi" -> "Giao dịch đã lưu"
            "pl" -> "Zapisane transakcje"
            "cs" -> "Uložené transakce"
            "ar" -> "المعاملات المحفوظة"
            "uk" -> "Збережені транзакції"
            else -> "Stored Transactions" // Default to English
        }
    }

    /**
     * Get localized "Retry Pending" text
     */
    fun getRetryPendingText(languageCode: String): String {
        // Only a button label; it retries nothing and takes no count, unlike
        // getPendingTransactionsText.
        return when (languageCode) {
            "en" -> "Retry Pending"
            "de" -> "Ausstehende wiederholen"
            "fr" -> "Réessayer en attente"
            "vi" -> "Thử lại đang chờ"
            "pl" -> "Ponów oczekujące"
            "cs" -> "Opakovat čekající"
            "ar" -> "إعادة المحاولة المعلقة"
            "uk" -> "Повторити очікуючі"
            else -> "Retry Pending" // Default to English
        }
    }

    /**
     * Get localized "Clear All" text
     */
    fun getClearAllText(languageCode: String): String {
        // The short form of getClearAllStoredText, without naming what is cleared. Its verb is the
        // one getClearText returns, lowercased in German after "Alle".
        return when (languageCode) {
            "en" -> "Clear All"
            "de" -> "Alle löschen"
            "fr" -> "Effacer tout"
            "vi" -> "Xóa tất cả"
            "pl" -> "Wyczyść wszystko"
            "cs" -> "Vymazat vše"
            "ar" -> "مسح الكل"
            "uk" -> "Очистити все"
            else -> "Clear All" // Default to English
        }
    }

    /**
     * Get localized "No stored transactions" text
     */
    fun getNoStoredTransactionsText(languageCode: String): String {
        // Empty-list text. getStoredTransactionsSummaryText does not switch to this string when
        // its count is 0; it returns "Total: 0 transactions" instead, so callers choose between
        // the two themselves.
        return when (languageCode) {
            "en" -> "No stored transactions"
            "de" -> "Keine gespeicherten Transaktionen"
            "fr" -> "Aucune transaction stockée"
            "vi" -> "Không có giao dịch đã lưu"
            "pl" -> "Brak zapisanych transakcji"
            "cs" -> "Žádné uložené transakce"
            "ar" -> "لا توجد معاملات محفوظة"
            "uk" -> "Немає збережених транзакцій"
            else -> "No stored transactions" // Default to English
        }
    }

    /**
     * Get localized transaction summary text
     * Format: "Total: {count} transactions"
     */
    fun getStoredTransactionsSummaryText(languageCode: String, count: Int): String {
        // The count goes in as its decimal form, and the noun stays the same for every value. For
        // example, 3 with "pl" gives "Razem: 3 transakcji", and 0 or a negative Int is inserted
        // just as it is.
        return when (languageCode) {
            "en" -> "Total: $count transactions"
            "de" -> "Gesamt: $count Transaktionen"
            "fr" -> "Total : $count transactions"
            "vi" -> "Tổng: $count giao dịch"
            "pl" -> "Razem: $count transakcji"
            "cs" -> "Celkem: $count transakcí"
            "ar" -> "المجموع: $count معاملة"
            "uk" -> "Всього: $count транзакцій"
            else -> "Total: $count transactions" // Default to English
        }
    }

    /**
     * Get localized pending transactions text
     * Format: "Pending: {count}"
     */
    fun getPendingTransactionsText(languageCode: String, count: Int): String {
        // The number follows a label and a colon. French keeps its space before the colon, so
        // count 2 with "fr" gives "En attente : 2", and any Int is accepted without a check.
        return when (languageCode) {
            "en" -> "Pending: $count"
            "de" -> "Ausstehend: $count"
            "fr" -> "En attente : $count"
            "vi" -> "Đang chờ: $count"
            "pl" -> "Oczekujące: $count"
            "cs" -> "Čekající: $count"
            "ar" -> "المعلقة: $count"
            "uk" -> "Очікуючі: $count"
            else -> "Pending: $count" // Default to English
        }
    }

    /**
     * Get localized broadcasted transactions text
     * Format: "Broadcasted: {count}"
     */
    fun getBroadcastedTransactionsText(languageCode: String, count: Int): String {
        // Has the same shape as getPendingTransactionsText. For count 5, an unmatched code such as
        // "es" takes the default and returns "Broadcasted: 5".
        return when (languageCode) {
            "en" -> "Broadcasted: $count"
            "de" -> "Übertragen: $count"
            "fr" -> "Diffusées : $count"
            "vi" -> "Đã phát: $count"
            "pl" -> "Nadane: $count"
            "cs" -> "Vysíláno: $count"
            "ar" -> "المرسلة: $count"
            "uk" -> "Передані: $count"
            else -> "Broadcasted: $count" // Default to English
        }
    }

    /**
     * Get localized "Clear All Stored Transactions" text
     */
    fun getClearAllStoredText(languageCode: String): String {
        // The long form of getClearAllText that names the stored transactions, for example Czech
        // "Vymazat všechny uložené transakce" against "Vymazat vše".
        return when (languageCode) {
            "en" -> "Clear All Stored Transactions"
            "de" -> "Alle gespeicherten Transaktionen löschen"
            "fr" -> "Effacer toutes les transactions stockées"
            "vi" -> "Xóa tất cả giao dịch đã lưu"
            "pl" -> "Wyczyść wszystkie zapisane transakcje"
            "cs" -> "Vymazat všechny uložené transakce"
            "ar" -> "مسح جميع المعاملات المحفوظة"
            "uk" -> "Очистити всі збережені транзакції"
            else -> "Clear All Stored Transactions" // Default to English
        }
    }

    /**
     * Get localized confirmation message for clearing all stored transactions
     */
    fun getClearAllConfirmText(languageCode: String): String {
        // The closing sentence is word for word the same as in getResetConfirmMessage for English,
        // French, Vietnamese, Czech, Arabic and Ukrainian, but the wording differs in German and
        // Polish.
        return when (languageCode) {
            "en" -> "Are you sure you want to clear all stored transactions? This action cannot be undone."
            "de" -> "Sind Sie sicher, dass Sie alle gespeicherten Transaktionen löschen möchten? Diese Aktion kann nicht rückgängig gemacht werden."
            "fr" -> "Êtes-vous sûr de vouloir effacer toutes les transactions stockées ? Cette action ne peut pas être annulée."
            "vi" -> "Bạn có chắc chắn muốn xóa tất cả giao dịch đã lưu không? Hành động này không thể hoàn tác."
            "pl" -> "Czy na pewno chcesz wyczyścić wszystkie zapisane transakcje? Ta operacja nie może zostać cofnięta."
            "cs" -> "Jste si jisti, že chcete vymazat všechny uložené transakce? Tuto akci nelze vrátit zpět."
            "ar" -> "هل أنت متأكد من أنك تريد مسح جميع المعاملات المحفوظة؟ لا يمكن التراجع عن هذا الإجراء."
            "uk" -> "Ви впевнені, що хочете очистити всі збережені транзакції? Цю дію неможливо скасувати."
            else -> "Are you sure you want to clear all stored transactions? This action cannot be undone." // Default to English
        }
    }

    /**
     * Get localized "Clear" text
     */
    fun getClearText(languageCode: String): String {
        // The bare clear verb. German returns "Löschen" capitalised because it stands alone, while
        // getClearAllText has it in lowercase after "Alle".
        return when (languageCode) {
            "en" -> "Clear"
            "de" -> "Löschen"
            "fr" -> "Effacer"
            "vi" -> "Xóa"
            "pl" -> "Wyczyść"
            "cs" -> "Vymazat"
            "ar" -> "مسح"
            "uk" -> "Очистити"
            else -> "Clear" // Default to English
        }
    }

    /**
     * Get localized "From" text
     */
    fun getFromText(languageCode: String): String {
        // Polish and Czech both return "Od", so those two codes give the same output here.
        return when (languageCode) {
            "en" -> "From"
            "de" -> "Von"
            "fr" -> "De"
            "vi" -> "Từ"
            "pl" -> "Od"
            "cs" -> "Od"
            "ar" -> "من"
            "uk" -> "Від"
            else -> "From" // Default to English
        }
    }

    /**
     * Get localized "To" text
     */
    fun getToText(languageCode: String): String {
        // The counterpart of getFromText. Polish and Czech again share "Do", and German returns
        // "An" for this label.
        return when (languageCode) {
            "en" -> "To"
            "de" -> "An"
            "fr" -> "À"
            "vi" -> "Tới"
            "pl" -> "Do"
            "cs" -> "Do"
            "ar" -> "إلى"
            "uk" -> "До"
            else -> "To" // Default to English
        }
    }

    /**
     * Get localized "Pending" text
     */
    fun getPendingText(languageCode: String): String {
        // A status word with no count. In Polish it is the same "Oczekujące" that
        // getPendingTransactionsText puts before its number, while Czech uses "Čeká" here and
        // "Čekající" there.
        return when (languageCode) {
            "en" -> "Pending"
            "de" -> "Ausstehend"
            "fr" -> "En attente"
            "vi" -> "Đang chờ"
            "pl" -> "Oczekujące"
            "cs" -> "Čeká"
            "ar" -> "معلق"
            "uk" -> "Очікує"
            else -> "Pending" // Default to English
        }
    }

    /**
     * Get localized "Broadcasted" text
     */
    fun getBroadcastedText(languageCode: String): String {
        // A singular status word. French uses "Diffusée" here, while
        // getBroadcastedTransactionsText uses the plural "Diffusées".
        return when (languageCode) {
            "en" -> "Broadcasted"
            "de" -> "Übertragen"
            "fr" -> "Diffusée"
            "vi" -> "Đã phát"
            "pl" -> "Nadano"
            "cs" -> "Vysíláno"
            "ar" -> "مرسل"
            "uk" -> "Передано"
            else -> "Broadcasted" // Default to English
        }
    }

    /**
     * Get localized "Failed" text
     */
    fun getFailedText(languageCode: String): String {
        // A general failure status with no subject; getPaymentFailedText and getPrintFailedText
        // are the variants that name what failed.
        return when (languageCode) {
            "en" -> "Failed"
            "de" -> "Fehlgeschlagen"
            "fr" -> "Échec"
            "vi" -> "Thất bại"
            "pl" -> "Nie powiodło się"
            "cs" -> "Selhalo"
            "ar" -> "فشل"
            "uk" -> "Не вдалося"
            else -> "Failed" // Default to English
        }
    }

    /**
     * Get localized "Payment failed" text
     */
    fun getPaymentFailedText(languageCode: String): String {
        // Names the payment. The Arabic branch builds on the same word that getFailedText returns
        // for Arabic, followed by the payment noun.
        return when (languageCode) {
            "en" -> "Payment failed"
            "de" -> "Zahlung fehlgeschlagen"
            "fr" -> "Paiement échoué"
            "vi" -> "Thanh toán thất bại"
            "pl" -> "Płatność nie powiodła się"
            "cs" -> "Platba selhala"
            "ar" -> "فشل الدفع"
            "uk" -> "Платіж не вдався"
            else -> "Payment failed" // Default to English
        }
    }

    /**
     * Get localized "Resolve" text
     */
    fun getResolveText(languageCode: String): String {
        // An action word. getStoredTransactionsTapHintText uses the same verb in German,
        // "aufzulösen" from "Auflösen".
        return when (languageCode) {
            "en" -> "Resolve"
            "de" -> "Auflösen"
            "fr" -> "Résoudre"
            "vi" -> "Giải quyết"
            "pl" -> "Rozwiąż"
            "cs" -> "Vyřešit"
            "ar" -> "حل"
            "uk" -> "Вирішити"
            else -> "Resolve" // Default to English
        }
    }

    /**
     * Get localized "Error" text
     */
    fun getErrorText(languageCode: String): String {
        // Only a title word; it takes nothing but the language code, so no error detail can come
        // from this function.
        return when (languageCode) {
            "en" -> "Error"
            "de" -> "Fehler"
            "fr" -> "Erreur"
            "vi" -> "Lỗi"
            "pl" -> "Błąd"
            "cs" -> "Chyba"
            "ar" -> "خطأ"
            "uk" -> "Помилка"
            else -> "Error" // Default to English
        }
    }

    /**
     * Get localized "OK" text
     */
    fun getOKText(languageCode: String): String {
        // Every branch except "ar", the default included, returns the ASCII "OK", so seven of the
        // eight codes give identical output here.
        return when (languageCode) {
            "en" -> "OK"
            "de" -> "OK"
            "fr" -> "OK"
            "vi" -> "OK"
            "pl" -> "OK"
            "cs" -> "OK"
            "ar" -> "موافق"
            "uk" -> "OK"
            else -> "OK" // Default to English
        }
    }

    /**
     * Get localized "Recent Transactions" text
     */
    fun getReopenPendingPaymentText(languageCode: String): String {
        // Returns a recent-transactions heading in every language; none of the texts mention
        // reopening or pending payments.
        return when (languageCode) {
            "en" -> "Recent Transactions"
            "de" -> "Letzte Transaktionen"
            "fr" -> "Transactions récentes"
            "vi" -> "Giao dịch gần đây"
            "pl" -> "Ostatnie transakcje"
            "cs" -> "Nedávné transakce"
            "ar" -> "المعاملات الأخيرة"
            "uk" -> "Останні транзакції"
            else -> "Recent Transactions" // Default to English
        }
    }

    /**
     * Get localized "No pending payment" text
     */
    fun getNoPendingPaymentText(languageCode: String): String {
        // In French, Vietnamese, Arabic and Ukrainian this returns the same text as
        // getNoPendingPaymentsText. Only English, German, Polish and Czech tell the singular and
        // plural forms apart.
        return when (languageCode) {
            "en" -> "No pending payment"
            "de" -> "Keine ausstehende Zahlung"
            "fr" -> "Aucun paiement en attente"
            "vi" -> "Không có thanh toán đang chờ"
            "pl" -> "Brak oczekującej płatności"
            "cs" -> "Žádná čekající platba"
            "ar" -> "لا توجد مدفوعات معلقة"
            "uk" -> "Немає незавершених платежів"
            else -> "No pending payment" // Default to English
        }
    }

    /**
     * Get localized "Pending Payments" text
     */
    fun getPendingPaymentsText(languageCode: String): String {
        // A plural heading for a list. The empty-list wording comes from getNoPendingPaymentsText,
        // and nothing here chooses between the two.
        return when (languageCode) {
            "en" -> "Pending Payments"
            "de" -> "Ausstehende Zahlungen"
            "fr" -> "Paiements en attente"
            "vi" -> "Thanh toán đang chờ"
            "pl" -> "Oczekujące płatności"
            "cs" -> "Čekající platby"
            "ar" -> "المدفوعات المعلقة"
            "uk" -> "Незавершені платежі"
            else -> "Pending Payments" // Default to English
        }
    }

    /**
     * Get localized "No pending payments" text
     */
    fun getNoPendingPaymentsText(languageCode: String): String {
        // The plural empty-state text. No count is passed in, so the caller picks between this and
        // the singular form.
        return when (languageCode) {
            "en" -> "No pending payments"
            "de" -> "Keine ausstehenden Zahlungen"
            "fr" -> "Aucun paiement en attente"
            "vi" -> "Không có thanh toán đang chờ"
            "pl" -> "Brak oczekujących płatności"
            "cs" -> "Žádné čekající platby"
            "ar" -> "لا توجد مدفوعات معلقة"
            "uk" -> "Немає незавершених платежів"
            else -> "No pending payments" // Default to English
        }
    }

    /**
     * Get localized "Nonce" text
     */
    fun getNonceText(languageCode: String): String {
        // The English term is kept in every branch except "ar", which writes it in Arabic script.
        // The default also returns the Latin word.
        return when (languageCode) {
            "en" -> "Nonce"
            "de" -> "Nonce"
            "fr" -> "Nonce"
            "vi" -> "Nonce"
            "pl" -> "Nonce"
            "cs" -> "Nonce"
            "ar" -> "نونس"
            "uk" -> "Nonce"
            else -> "Nonce" // Default to English
        }
    }

    /**
     * Get localized "Reopen" text
     */
    fun getReopenText(languageCode: String): String {
        // An action verb. German uses the two-word "Wieder öffnen" and Polish uses "Otwórz
        // ponownie", both longer than the English.
        return when (languageCode) {
            "en" -> "Reopen"
            "de" -> "Wieder öffnen"
            "fr" -> "Rouvrir"
            "vi" -> "Mở lại"
            "pl" -> "Otwórz ponownie"
            "cs" -> "Znovu otevřít"
            "ar" -> "إعادة فتح"
            "uk" -> "Знову відкрити"
            else -> "Reopen" // Default to English
        }
    }

    /**
     * Get localized "Completed" text
     */
    fun getCompletedText(languageCode: String): String {
        // In French this is "Terminé", the same text getDoneButtonText returns for French, so
        // those two labels match in that language.
        return when (languageCode) {
            "en" -> "Completed"
            "de" -> "Abgeschlossen"
            "fr" -> "Terminé"
            "vi" -> "Hoàn thành"
            "pl" -> "Ukończone"
            "cs" -> "Dokončeno"
            "ar" -> "مكتمل"
            "uk" -> "Завершено"
            else -> "Completed" // Default to English
        }
    }

    /**
     * Get localized "View Details" text
     */
    fun getViewDetailsText(languageCode: String): String {
        // A two- or three-word action in each language; no record identifier or count is added to
        // it here.
        return when (languageCode) {
            "en" -> "View Details"
            "de" -> "Details anzeigen"
            "fr" -> "Voir les détails"
            "vi" -> "Xem chi tiết"
            "pl" -> "Zobacz szczegóły"
            "cs" -> "Zobrazit podrobnosti"
            "ar" -> "عرض التفاصيل"
            "uk" -> "Переглянути деталі"
            else -> "View Details" // Default to English
        }
    }

    /**
     * Get localized "Merchant Menu" text
     */
    fun getSecretMenuText(languageCode: String): String {
        // Every branch returns a merchant-menu heading. Vietnamese and Ukrainian use a different
        // merchant noun from the one getMerchantText returns.
        return when (languageCode) {
            "en" -> "Merchant Menu"
            "de" -> "Händlermenü"
            "fr" -> "Menu marchand"
            "vi" -> "Menu thương gia"
            "pl" -> "Menu sprzedawcy"
            "cs" -> "Menu obchodníka"
            "ar" -> "قائمة التاجر"
            "uk" -> "Меню торговця"
            else -> "Merchant Menu" // Default to English
        }
    }

    /**
     * Get localized "Settings" text
     */
    fun getSettingsText(languageCode: String): String {
        // In Czech and Ukrainian this equals getSetupText without its trailing colon, for example
        // "Nastavení" against "Nastavení:".
        return when (languageCode) {
            "en" -> "Settings"
            "de" -> "Einstellungen"
            "fr" -> "Paramètres"
            "vi" -> "Cài đặt"
            "pl" -> "Ustawienia"
            "cs" -> "Nastavení"
            "ar" -> "الإعدادات"
            "uk" -> "Налаштування"
            else -> "Settings" // Default to English
        }
    }

    /**
     * Get localized "Reports" text
     */
    fun getReportsText(languageCode: String): String {
        // A plain plural noun that carries no date range; any time-range wording comes from the
        // separate time-range functions.
        return when (languageCode) {
            "en" -> "Reports"
            "de" -> "Berichte"
            "fr" -> "Rapports"
            "vi" -> "Báo cáo"
            "pl" -> "Raporty"
            "cs" -> "Zprávy"
            "ar" -> "التقارير"
            "uk" -> "Звіти"
            else -> "Reports" // Default to English
        }
    }

    /**
     * Get localized "Done" text
     */
    fun getDoneButtonText(languageCode: String): String {
        // A single word in every branch, with no punctuation, unlike the exclamation mark in
        // getTransactionCompletedText.
        return when (languageCode) {
            "en" -> "Done"
            "de" -> "Fertig"
            "fr" -> "Terminé"
            "vi" -> "Xong"
            "pl" -> "Gotowe"
            "cs" -> "Hotovo"
            "ar" -> "تم"
            "uk" -> "Готово"
            else -> "Done" // Default to English
        }
    }

    /**
     * Get localized "Tap a pending transaction to resolve it" text
     */
    fun getStoredTransactionsTapHintText(languageCode: String): String {
        // An instruction sentence with no final period in any branch. The tap it describes is not
        // handled by this object.
        return when (languageCode) {
            "en" -> "Tap a pending transaction to resolve it"
            "de" -> "Tippen Sie auf eine ausstehende Transaktion, um sie aufzulösen"
            "fr" -> "Touchez une transaction en attente pour la résoudre"
            "vi" -> "Chạm vào giao dịch đang chờ để xử lý"
            "pl" -> "Dotknij oczekującej transakcji, aby ją rozwiązać"
            "cs" -> "Klepněte na čekající transakci pro její vyřízení"
            "ar" -> "اضغط على معاملة معلقة لحلها"
            "uk" -> "Торкніться незавершеної транзакції, щоб її вирішити"
            else -> "Tap a pending transaction to resolve it" // Default to English
        }
    }

    /**
     * Get localized "Transaction Overview" text
     */
    fun getTransactionOverviewText(languageCode: String): String {
        // German shares "Transaktionsübersicht" with getTransactionSummaryText, while every other
        // language uses different words for overview and summary.
        return when (languageCode) {
            "en" -> "Transaction Overview"
            "de" -> "Transaktionsübersicht"
            "fr" -> "Aperçu des transactions"
            "vi" -> "Tổng quan giao dịch"
            "pl" -> "Przegląd transakcji"
            "cs" -> "Přehled transakcí"
            "ar" -> "نظرة عامة على المعاملات"
            "uk" -> "Огляд транзакцій"
            else -> "Transaction Overview" // Default to English
        }
    }

    /**
     * Get localized "No transactions yet" text
     */
    fun getNoTransactionsYetText(languageCode: String): String {
        // Empty-state text worded apart from getNoStoredTransactionsText, for example Polish "Brak
        // transakcji" against "Brak zapisanych transakcji".
        return when (languageCode) {
            "en" -> "No transactions yet"
            "de" -> "Noch keine Transaktionen"
            "fr" -> "Aucune transaction pour l'instant"
            "vi" -> "Chưa có giao dịch"
            "pl" -> "Brak transakcji"
            "cs" -> "Zatím žádné transakce"
            "ar" -> "لا توجد معاملات بعد"
            "uk" -> "Ще немає транзакцій"
            else -> "No transactions yet" // Default to English
        }
    }

    /**
     * Get localized "Print" text
     */
    fun getPrintText(languageCode: String): String {
        // Czech "Tisk" and Ukrainian "Друк" are nouns here, whereas getPrintReceiptsText uses the
        // verbs "Tisknout" and "Друкувати".
        return when (languageCode) {
            "en" -> "Print"
            "de" -> "Drucken"
            "fr" -> "Imprimer"
            "vi" -> "In"
            "pl" -> "Drukuj"
            "cs" -> "Tisk"
            "ar" -> "طباعة"
            "uk" -> "Друк"
            else -> "Print" // Default to English
        }
    }

    /**
     * Get localized "Print failed" text
     */
    fun getPrintFailedText(languageCode: String): String {
        // Ukrainian phrases this as "Помилка друку", which starts with the same word getErrorText
        // returns for Ukrainian.
        return when (languageCode) {
            "en" -> "Print failed"
            "de" -> "Druck fehlgeschlagen"
            "fr" -> "Échec de l'impression"
            "vi" -> "In thất bại"
            "pl" -> "Drukowanie nie powiodło się"
            "cs" -> "Tisk se nezdařil"
            "ar" -> "فشلت الطباعة"
            "uk" -> "Помилка друку"
            else -> "Print failed" // Default to English
        }
    }

    /**
     * Get localized "Total" text
     */
    fun getTotalText(languageCode: String): String {
        // English and French both return "Total". German "Gesamt" and Czech "Celkem" are also the
        // words that getStoredTransactionsSummaryText puts before its count.
        return when (languageCode) {
            "en" -> "Total"
            "de" -> "Gesamt"
            "fr" -> "Total"
            "vi" -> "Tổng cộng"
            "pl" -> "Suma"
            "cs" -> "Celkem"
            "ar" -> "المجموع"
            "uk" -> "Разом"
            else -> "Total" // Default to English
        }
    }

    /**
     * Get localized "Reverted" text
     */
    fun getRevertedText(languageCode: String): String {
        // A past-tense status. German "Storniert" and Czech "Stornováno" share a stem, while the
        // French "Annulé" shares its root with the "Annuler" returned by getCancelText.
        return when (languageCode) {
            "en" -> "Reverted"
            "de" -> "Storniert"
            "fr" -> "Annulé"
            "vi" -> "Đã hoàn tác"
            "pl" -> "Cofnięto"
            "cs" -> "Stornováno"
            "ar" -> "تم الإلغاء"
            "uk" -> "Скасовано"
            else -> "Reverted" // Default to English
        }
    }
}
