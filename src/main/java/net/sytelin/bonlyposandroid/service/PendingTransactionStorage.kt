/*
 * Keeps transactions awaiting completion in private shared preferences as one JSON array under a
 * single key. Each mutating method reads the full list through getPendingTransactions, edits it in
 * memory and writes the whole array back with apply. Entries stay unique by nonce as long as they
 * are added through storePendingTransaction. The query methods order entries by the timestamp that
 * PendingTransaction sets when the object is created at store time.
 */
package net.sytelin.bonlyposandroid.service

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class PendingTransactionStorage(context: Context) {
    
    private val prefs: SharedPreferences = context.getSharedPreferences(
        "pending_transactions",
        Context.MODE_PRIVATE
    )
    private val gson = Gson()
    
    fun storePendingTransaction(nonce: String, amount: Int) {
        // Storing a nonce again discards the old entry's timestamp and completion flag, because
        // the new entry starts with the current time and isCompleted false.
        val transactions = getPendingTransactions().toMutableList()
        
        // Remove any existing transaction with the same nonce
        transactions.removeAll { it.nonce == nonce }
        
        // Add the new transaction
        transactions.add(PendingTransaction(nonce, amount))
        
        val transactionsJson = gson.toJson(transactions)
        prefs.edit()
            .putString("transactions", transactionsJson)
            .apply()
    }
    
    fun getPendingTransactions(): List<PendingTransaction> {
        // An absent key gives an empty list. A null parse result or malformed JSON (through the
        // catch) does the same.
        val transactionsJson = prefs.getString("transactions", null) ?: return emptyList()
        
        return try {
            // The TypeToken keeps the element type, so Gson builds PendingTransaction objects.
            val type = object : TypeToken<List<PendingTransaction>>() {}.type
            gson.fromJson<List<PendingTransaction>>(transactionsJson, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }
    
    /**
     * Skips completed entries and picks the largest timestamp. For example, open entries stamped
     * 100 and 250 yield the 250 one, and no open entries yields null.
     */
    fun getLatestPendingTransaction(): PendingTransaction? {
        return getPendingTransactions()
            .filter { !it.isCompleted }
            .maxByOrNull { it.timestamp }
    }
    
    /**
     * Completed entries are included here; the result is newest first and holds at most five,
     * fewer when fewer are stored.
     */
    fun getLastFiveTransactions(): List<PendingTransaction> {
        return getPendingTransactions()
            .sortedByDescending { it.timestamp }
            .take(5)
    }
    
    fun markTransactionCompleted(nonce: String) {
        val transactions = getPendingTransactions().toMutableList()
        val index = transactions.indexOfFirst { it.nonce == nonce }
        
        // An unknown nonce writes nothing.
        if (index != -1) {
            // The copy flips only the flag, so the entry keeps its timestamp and list position.
            transactions[index] = transactions[index].copy(isCompleted = true)
            val transactionsJson = gson.toJson(transactions)
            prefs.edit()
                .putString("transactions", transactionsJson)
                .apply()
        }
    }
    
    fun removePendingTransaction(nonce: String) {
        val transactions = getPendingTransactions().toMutableList()
        // The array is rewritten even when no entry matched.
        transactions.removeAll { it.nonce == nonce }
        
        val transactionsJson = gson.toJson(transactions)
        prefs.edit()
            .putString("transactions", transactionsJson)
            .apply()
    }
    
    fun clearAllPendingTransactions() {
        prefs.edit()
            .remove("transactions")
            .apply()
    }
}
