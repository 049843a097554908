/*
 * Declares backend endpoints as Retrofit suspend functions, with Gson turning request bodies into
 * JSON and replies into the api data classes. Callers get an instance from create and call the
 * methods from a coroutine.
 */
package net.sytelin.bonlyposandroid.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface BonlyBackendApi {

    @POST("transfers")
    suspend fun createTransfer(@Body request: TransferRequest): TransferResponse

    @POST("vouchers/init")
    suspend fun initVoucher(@Body request: InitVoucherRequest): InitVoucherResponse

    @POST("balances")
    suspend fun getBalances(@Body request: BalancesRequest): BalancesResponse

    /**
     * This call and getPosMe also send id, timestamp and signature headers, whose values the
     * caller must compute.
     */
    @POST("transactions")
    suspend fun listTransactions(
        @Header("X-Pos-Id") posId: String,
        @Header("X-Pos-Timestamp") timestamp: String,
        @Header("X-Pos-Signature") signature: String,
        @Body request: ListTransactionsRequest
    ): ListTransactionsResponse

    @GET("pos/me")
    suspend fun getPosMe(
        @Header("X-Pos-Id") posId: String,
        @Header("X-Pos-Timestamp") timestamp: String,
        @Header("X-Pos-Signature") signature: String
    ): PosSelfInfo

    companion object {
        fun create(baseUrl: String): BonlyBackendApi {
            // Retrofit rejects a base URL without a trailing slash, so one is added; relative
            // paths such as transfers then resolve beneath it.
            val url = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
            return Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(BonlyBackendApi::class.java)
        }
    }
}
