// Stand-in for the licence backend, a licence server that can't be had here. It always refuses:
// it holds no keys, so every key is refused (a blank one is a bad request), and no sessions, so
// every call with a token is unauthorised.
package app.ninja.browser.stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class LicenseServerStub : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** The base URL for LicenseClient: the app reads it from the system property. */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/api/v1"

    init {
        server.createContext("/api/v1/") { exchange ->
            val body = exchange.requestBody.readBytes().decodeToString()
            val (code, error) = if (exchange.requestURI.path.endsWith("/activate")) {
                val key = runCatching {
                    Json.parseToJsonElement(body).jsonObject["license_key"]?.jsonPrimitive?.content
                }.getOrNull()
                if (key.isNullOrBlank()) 400 to "BAD_REQUEST" else 404 to "LICENSE_NOT_FOUND"
            } else {
                401 to "UNAUTHORIZED"
            }
            val answer = """{"error":"$error","message":""}""".toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(code, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
        System.setProperty("app.ninja.browser.apiBaseUrl", baseUrl)
    }

    override fun close() = server.stop(0)
}
