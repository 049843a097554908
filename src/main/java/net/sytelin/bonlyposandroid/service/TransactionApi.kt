package net.sytelin.bonlyposandroid.service

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Retrofit API service interface for transaction status polling
 */
interface TransactionApi {
    /**
     * Returns the raw body inside Response, so non-2xx statuses do not throw and the caller parses
     * the JSON itself.
     */
    @GET("transaction/{nonce}")
    suspend fun getTransactionStatus(@Path("nonce") nonce: String): Response<ResponseBody>
}
