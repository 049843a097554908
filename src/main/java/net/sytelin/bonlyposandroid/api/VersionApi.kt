/*
 * Fetches app-version.json with a suspending Retrofit GET, resolved against the client's base URL.
 */
package net.sytelin.bonlyposandroid.api

import net.sytelin.bonlyposandroid.data.VersionResponse
import retrofit2.Response
import retrofit2.http.GET

interface VersionApi {
    @GET("app-version.json")
    suspend fun getLatestVersion(): Response<VersionResponse>
}
