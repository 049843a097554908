// Stand-in for the servers the app talks to, which this machine does not have: the payments API
// (transaction status, transaction list), its WebSocket, the 2FA push endpoint and the update
// server. A small working replacement on okhttp's MockWebServer holding real state; pay() is the
// customer's wallet making a payment. Point the app at it with the system property
// EnvironmentConfigService.BACKEND_URL_PROPERTY = baseUrl.
package stub.backend

import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.ConcurrentHashMap
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

class BackendStub {
    private val server = MockWebServer()
    private val client = OkHttpClient()
    private val transactions = LinkedHashMap<String, JSONObject>()
    private val subscriptions = mutableMapOf<WebSocket, MutableSet<String>>()

    /** The version the update server offers, and the APK it names. */
    var latestVersion = "0.0.1"
    val apkBytes = ByteArray(64 * 1024) { (it % 251).toByte() }
    /** Paths (or their beginnings) that are down and answer 503, e.g. "/api/v2/ws". */
    val outages: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val requestCounts = ConcurrentHashMap<String, Int>()
    var pageSize = 20

    val baseUrl: String get() = server.url("/").toString().trimEnd('/')
    val openSockets: Int get() = synchronized(subscriptions) { subscriptions.size }

    fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        server.start()
    }

    fun shutdown() = server.shutdown()

    /** How many requests reached paths that begin with [pathPrefix]. */
    fun requests(pathPrefix: String): Int = requestCounts.filterKeys { it.startsWith(pathPrefix) }.values.sum()

    fun subscribedNonces(): Set<String> = synchronized(subscriptions) { subscriptions.values.flatten().toSet() }

    /** The customer's wallet pays [amount] cents from [from] to [to] for [nonce]. */
    fun pay(nonce: String, from: String, to: String, amount: Int, createdAt: Instant = Instant.now(), status: String = "completed") {
        val at = createdAt.truncatedTo(ChronoUnit.SECONDS)
        val transaction = JSONObject()
            .put("nonce", nonce).put("from", from).put("to", to).put("amount", amount).put("memo", "")
            .put("from_balance", 0).put("to_balance", 0).put("challenge", "").put("signature", "")
            .put("signature_for_evm", "").put("transaction_hash", "0x" + nonce.takeLast(8)).put("log_index", 0)
            .put("block_number", transactions.size + 1L).put("block_time", at.toString())
            .put("created_at", at.toString()).put("updated_at", at.toString())
            .put("timestamp", at.epochSecond).put("status", status)
        synchronized(transactions) { transactions[nonce] = transaction }
        val update = JSONObject().put("type", "transactionUpdate").put("nonce", nonce).put("data", transaction).toString()
        synchronized(subscriptions) {
            subscriptions.filterValues { nonce in it }.keys.forEach { it.send(update) }
        }
    }

    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val path = url.encodedPath
        requestCounts.merge(path, 1, Int::plus)
        return when {
            outages.any { path.startsWith(it) } -> MockResponse().setResponseCode(503)
            path == "/api/v2/ws" -> MockResponse().withWebSocketUpgrade(socketListener)
            path.startsWith("/api/v2/transaction/") -> {
                val transaction = synchronized(transactions) { transactions[path.removePrefix("/api/v2/transaction/")] }
                if (transaction == null) json(404, JSONObject().put("error", "not found")) else json(200, transaction)
            }
            path == "/api/v2/transactions" -> listTransactions(
                url.queryParameter("to") ?: "",
                url.queryParameter("start_timestamp")?.toLongOrNull() ?: 0,
                url.queryParameter("end_timestamp")?.toLongOrNull() ?: Long.MAX_VALUE,
                url.queryParameter("order") ?: "ASC",
                url.queryParameter("page")?.toIntOrNull() ?: 1
            )
            path == "/push_fulfilled_signing_request" && request.method == "POST" -> push(request.body.readUtf8())
            path == "/app-version.json" -> json(200, JSONObject().put("version", latestVersion)
                .put("updates", "Version $latestVersion").put("apk", "$baseUrl/app-release.apk"))
            path == "/app-release.apk" -> MockResponse().setBody(Buffer().write(apkBytes))
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun listTransactions(to: String, start: Long, end: Long, order: String, page: Int): MockResponse {
        val matching = synchronized(transactions) { transactions.values.toList() }
            .filter { it.getString("to").equals(to, ignoreCase = true) && it.getLong("timestamp") in start..end }
            .sortedBy { it.getLong("timestamp") }
            .let { if (order.equals("DESC", ignoreCase = true)) it.reversed() else it }
        val totalPages = (matching.size + pageSize - 1) / pageSize
        val objects = JSONArray(matching.drop((page - 1) * pageSize).take(pageSize))
        val pagination = JSONObject().put("page", page).put("limit", pageSize).put("total", matching.size)
            .put("totalPages", totalPages).put("hasNext", page < totalPages).put("hasPrevious", page > 1)
        return json(200, JSONObject().put("objects", objects).put("pagination", pagination))
    }

    /** Forwards the signed request to the webhook it names and answers with the webhook's reply. */
    private fun push(body: String): MockResponse {
        val webhook = runCatching { JSONObject(body).getString("webhook") }.getOrNull()
            ?: return json(400, JSONObject().put("error", "no webhook"))
        val result = JSONObject()
        try {
            client.newCall(Request.Builder().url(webhook).post(body.toRequestBody("application/json".toMediaType())).build())
                .execute().use { reply ->
                    val text = reply.body?.string() ?: ""
                    result.put("webhook_status", reply.code)
                        .put("webhook_response", runCatching { JSONObject(text) }.getOrElse { text })
                }
        } catch (e: Exception) {
            result.put("webhook_status", 502).put("webhook_response", JSONObject().put("error", e.message ?: "unreachable"))
        }
        return json(200, result)
    }

    private val socketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(subscriptions) { subscriptions[webSocket] = mutableSetOf() }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val message = runCatching { JSONObject(text) }.getOrNull() ?: return
            val nonce = message.optString("nonce")
            synchronized(subscriptions) {
                when (message.optString("type")) {
                    "subscribeTransaction" -> subscriptions[webSocket]?.add(nonce)
                    "unsubscribeTransaction" -> subscriptions[webSocket]?.remove(nonce)
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            synchronized(subscriptions) { subscriptions.remove(webSocket) }
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            synchronized(subscriptions) { subscriptions.remove(webSocket) }
        }
    }

    private fun json(code: Int, body: JSONObject) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString())
}
