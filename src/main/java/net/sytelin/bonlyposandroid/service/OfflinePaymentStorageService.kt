/*
 * Keeps a list of offline payments in private shared preferences as one JSON array under a single
 * key, with each payment identified by its nonce. Every change reads the whole list through
 * getStoredPayments, edits it in memory and writes the whole array back with apply. That stored
 * array is the only shared state, and entries stay unique by nonce as long as they are added
 * through storePayment.
 */
package net.sytelin.bonlyposandroid.service

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import net.sytelin.bonlyposandroid.data.OfflinePayment
import net.sytelin.bonlyposandroid.data.OfflinePaymentStatus

class OfflinePaymentStorageService(context: Context) {
    
    private val prefs: SharedPreferences = context.getSharedPreferences(
        "offline_payments",
        Context.MODE_PRIVATE
    )
    private val gson = Gson()
    
    fun storePayment(payment: OfflinePayment) {
        val payments = getStoredPayments().toMutableList()
        
        // Replace if payment with same nonce exists
        val existingIndex = payments.indexOfFirst { it.nonce == payment.nonce }
        if (existingIndex != -1) {
            // Replacing in place keeps the entry at its original position, so list order reflects
            // when each nonce was first stored.
            payments[existingIndex] = payment
        } else {
            payments.add(payment)
        }
        
        val paymentsJson = gson.toJson(payments)
        prefs.edit()
            .putString("stored_payments", paymentsJson)
            .apply()
    }
    
    fun getStoredPayments(): List<OfflinePayment> {
        // A missing key, either before any store or after clearAllPayments, gives an empty list.
        val paymentsJson = prefs.getString("stored_payments", null) ?: return emptyList()
        
        return try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // OfflinePayment objects rather than generic maps.
            val type = object : TypeToken<List<OfflinePayment>>() {}.type
            // A null parse result becomes an empty list, and the catch does the same for malformed
            // JSON.
            gson.fromJson<List<OfflinePayment>>(paymentsJson, type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }
    
    fun getPendingPayments(): List<OfflinePayment> {
        return getStoredPayments().filter { it.status == OfflinePaymentStatus.PENDING }
    }
    
    fun updatePaymentStatus(nonce: String, status: OfflinePaymentStatus) {
        val payments = getStoredPayments().toMutableList()
        val index = payments.indexOfFirst { it.nonce == nonce }
        
        // An unknown nonce leaves storage untouched, and nothing is written.
        if (index != -1) {
            // The copy changes only the status and keeps every other field.
            payments[index] = payments[index].copy(status = status)
            val paymentsJson = gson.toJson(payments)
            prefs.edit()
                .putString("stored_payments", paymentsJson)
                .apply()
        }
    }
    
    fun removePayment(nonce: String) {
        val payments = getStoredPayments().toMutableList()
        // This removes every entry with that nonce, and the list is rewritten even when nothing
        // matched.
        payments.removeAll { it.nonce == nonce }
        
        val paymentsJson = gson.toJson(payments)
        prefs.edit()
            .putString("stored_payments", paymentsJson)
            .apply()
    }
    
    fun clearAllPayments() {
        prefs.edit()
            .remove("stored_payments")
            .apply()
    }
}
