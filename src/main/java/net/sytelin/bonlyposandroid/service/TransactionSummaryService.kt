/*
 * Builds a printable German transaction summary from preset date ranges, a paginated fetch from
 * the transaction API, and a text formatter. A caller typically picks a DateRange from
 * getFixedDateRanges and passes its timestamps with a merchant address to fetchAllTransactions. It
 * then feeds the returned list and the range's displayName into generateSummaryText. The Retrofit
 * API client is built once in init from EnvironmentConfigService's base URL and is the only state
 * shared between calls; formatting does no network work.
 */
package net.sytelin.bonlyposandroid.service

import android.content.Context
import android.util.Log

import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import net.sytelin.bonlyposandroid.data.Transaction

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Service for generating transaction summaries
 * Fetches transactions from the transaction API and formats them for printing
 */
class TransactionSummaryService(context: Context) {

    companion object {
        private const val TAG = "TransactionSummaryService"
    }

    /**
     * A labelled period whose two bounds are Unix epoch seconds, computed in the device's default
     * time zone.
     */
    data class DateRange(
        val displayName: String,
        val startTimestamp: Long,
        val endTimestamp: Long
    )

    private val environmentService = EnvironmentConfigService(context)
    private val api: TransactionListApi

    /**
     * Runs once per instance, so the base URL is read only at construction and the client keeps it
     * for the instance's lifetime.
     */
    init {
        val okHttpClient = OkHttpClient.Builder().build()
        
        val retrofit = Retrofit.Builder()
            .baseUrl(environmentService.getBonlyBaseUrl())
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        
        api = retrofit.create(TransactionListApi::class.java)
    }

    /**
     * Get predefined date ranges for summary generation
     * All labels are in German
     */
    fun getFixedDateRanges(): List<DateRange> {
        // Read once so every range shares the same reference instant; the current periods end at
        // this moment, not at the end of the day.
        val now = LocalDateTime.now()
        val today = now.toLocalDate()
        
        // Weeks start on Monday because dayOfWeek.value runs from 1 (Monday) to 7 (Sunday). On a
        // Wednesday (3), this week starts 2 days back, and last week runs from 9 days back (the
        // previous Monday) to 3 days back (Sunday) at 23:59:59. Last month ends on the day before
        // the 1st of this month.
        return listOf(
            // Current periods
            DateRange(
                displayName = "Heute",
                startTimestamp = today.atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
                endTimestamp = now.atZone(ZoneId.systemDefault()).toEpochSecond()
            ),
            DateRange(
                displayName = "Diese Woche",
                startTimestamp = now.minusDays(now.dayOfWeek.value.toLong() - 1).toLocalDate()
                    .atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
                endTimestamp = now.atZone(ZoneId.systemDefault()).toEpochSecond()
            ),
            DateRange(
                displayName = "Dieser Monat",
                startTimestamp = now.withDayOfMonth(1).toLocalDate()
                    .atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
                endTimestamp = now.atZone(ZoneId.systemDefault()).toEpochSecond()
            ),
            // Previous periods
            DateRange(
                displayName = "Gestern",
                startTimestamp = now.minusDays(1).toLocalDate()
                    .atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
                endTimestamp = now.minusDays(1).toLocalDate().atTime(23, 59, 59)
                    .atZone(ZoneId.systemDefault()).toEpochSecond()
            ),
            DateRange(
                displayName = "Letzte Woche",
                startTimestamp = now.minusDays(now.dayOfWeek.value.toLong() + 6).toLocalDate()
                    .atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
                endTimestamp = now.minusDays(now.dayOfWeek.value.toLong()).toLocalDate()
                    .atTime(23, 59, 59).atZone(ZoneId.systemDefault()).toEpochSecond()
            ),
            DateRange(
                displayName = "Letzter Monat",
                startTimestamp = now.withDayOfMonth(1).minusMonths(1).toLocalDate()
                    .atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
                endTimestamp = now.withDayOfMonth(1).toLocalDate()
                    .minusDays(1).atTime(23, 59, 59).atZone(ZoneId.systemDefault()).toEpochSecond()
            )
        )
    }

    /**
     * Fetch all transactions for the given date range
     * Handles pagination automatically
     */
    suspend fun fetchAllTransactions(
        merchantAddress: String,
        startTimestamp: Long,
        endTimestamp: Long
    ): List<Transaction> = withContext(Dispatchers.IO) {
        // Pages are 1-based, and results from every page accumulate here in the order the
        // responses return them.
        val allTransactions = mutableListOf<Transaction>()
        var currentPage = 1
        var hasMore = true

        try {
            // Requests continue until a response reports pagination.hasNext as false, so one call
            // makes one request per page.
            while (hasMore) {
                Log.d(TAG, "Fetching page $currentPage")
                
                val response = api.getTransactions(
                    merchantAddress = merchantAddress,
                    startTimestamp = startTimestamp,
                    endTimestamp = endTimestamp,
                    page = currentPage
                )

                allTransactions.addAll(response.objects)
                hasMore = response.pagination.hasNext
                currentPage++

                Log.d(TAG, "Fetched ${response.objects.size} transactions, hasMore: $hasMore")
            }

            Log.d(TAG, "Total transactions fetched: ${allTransactions.size}")
            allTransactions
        } catch (e: Exception) {
            // A failure on any page is logged and rethrown, so the caller gets no partial list.
            Log.e(TAG, "Error fetching transactions", e)
            throw e
        }
    }

    /**
     * Generate formatted text for printing
     * Uses printer formatting tags
     */
    fun generateSummaryText(
        transactions: List<Transaction>,
        dateRange: String,
        merchantName: String?
    ): String {
        // Printed times always use Europe/Berlin, independent of the device zone used for the date
        // ranges.
        val germanTimeZone = TimeZone.getTimeZone("Europe/Berlin")
        
        val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).apply{ 
            timeZone = germanTimeZone
        }
        val timeFormat = SimpleDateFormat("HH:mm", Locale.GERMANY).apply{ 
            timeZone = germanTimeZone
        }

        val sb = StringBuilder()
        
        // Center align entire summary
        sb.append("[C]")
        
        // Header
        sb.append("<u><font size='big'>TRANSAKTIONS\u00DCBERSICHT</font></u>\n")
        sb.append("================================\n")
        sb.append("${merchantName ?: "H\u00C4NDLER"}\n")
        sb.append("\n")
        sb.append("<b>Zeitraum: $dateRange</b>\n")
        sb.append("--------------------------------\n")
        
        // Running total in cents
        var totalAmount = 0.0
        
        // An empty list prints only a notice and skips the total and count lines.
        if (transactions.isEmpty()) {
            sb.append("Keine Transaktionen gefunden\n")
        } else {
            transactions.forEach { transaction ->
                // Parse and format datetime from UTC to German time
                val formattedDateTime = try {
                    // Accepts only second-precision UTC stamps with a literal trailing Z. Any
                    // other shape, such as one with fractional seconds, throws, and the raw
                    // created_at string is printed unchanged.
                    val utcFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).apply {
                        timeZone = TimeZone.getTimeZone("UTC")
                    }
                    val date = utcFormat.parse(transaction.created_at)
                    SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMANY).apply {
                        timeZone = germanTimeZone
                    }.format(date!!)
                } catch (e: Exception) {
                    transaction.created_at
                }
                
                // Transaction line with datetime amount format
                val amountValue = transaction.amount
                // Amounts are treated as cents: the total is summed unscaled and divided by 100
                // only when printed.
                totalAmount += amountValue
                
                // Format amount and calculate dots to align columns
                val amountStr = String.format(Locale.GERMANY, "%.2f", amountValue/100.0)
                val amountEnd = "EUR"
                val amountLen = amountStr.length
                // Keeps the amount plus dots at 11 characters for amounts 4 to 9 characters long,
                // so EUR lines up: "5,00" gets 7 dots, "12,50" gets 6 and "123456,00" gets 2.
                // Longer amounts stay at the 2-dot minimum.
                val dotCount = maxOf(2, 7 - maxOf(0, amountLen - 4))// Adjust dots to align EUR
                val dots = ".".repeat(dotCount)
                
                // With a parsed 16-character dd.MM.yyyy HH:mm stamp, the line is 30 characters,
                // within the 32-character separator width.
                val line = "$formattedDateTime$dots${amountStr}$amountEnd\n"
                sb.append(line)
            }
            
            // Summary section
            sb.append("--------------------------------\n")
            sb.append("<b>Gesamt: ${String.format(Locale.GERMANY, "%.2f", totalAmount/100)} EUR</b>\n")
            sb.append("<b>Anzahl: ${transactions.size}</b>\n")
        }
        
        sb.append("================================\n")
        sb.append("Generiert: ${dateFormat.format(Date())} ${timeFormat.format(Date())}\n")
        
        // Trailing line feeds
        sb.append("\n\n\n")
        
        return sb.toString()
    }
}
