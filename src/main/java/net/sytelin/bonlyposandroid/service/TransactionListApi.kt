/*
 * Declares a suspending Retrofit GET that fetches one page of transactions for a recipient address
 * between two timestamps, parsed into a TransactionResponse.
 */
package net.sytelin.bonlyposandroid.service

import net.sytelin.bonlyposandroid.data.TransactionResponse

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit API service interface for fetching transaction lists
 */
interface TransactionListApi {
    /**
     * Order defaults to ASC and page to 1, so callers wanting later pages must pass page
     * themselves.
     */
    @GET("transactions")
    suspend fun getTransactions(
        @Query("to") merchantAddress: String,
        @Query("start_timestamp") startTimestamp: Long,
        @Query("end_timestamp") endTimestamp: Long,
        @Query("order") order: String = "ASC",
        @Query("page") page: Int = 1
    ): TransactionResponse
}
