/*
 * Checks, one unit at a time, the rules that the activity tests rest on. The units are URL input
 * handling, the browser's history and bookmark lists, message choice per HTTP code,
 * LicenseClient's answer mapping, sing-box config building, LicenseStore persistence and
 * ProxyManager's process handling. Only licenseClientMapsAnswersToResults uses the Backend; it
 * stops the backend at the end to provoke a network error. The other tests need only the
 * Robolectric application.
 */
package app.ninja.browser

import java.io.File
import java.net.Socket
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest : Harness() {

    @Test
    fun urlsNormalizeAddressesAndSearches() {
        assertNull(Urls.normalize("   "))
        assertEquals("https://example.com/a?b=1", Urls.normalize(" example.com/a?b=1 "))
        assertEquals("https://localhost:8080", Urls.normalize("localhost:8080"))
        assertEquals("https://10.0.0.1", Urls.normalize("10.0.0.1"))
        assertEquals("http://plain.example", Urls.normalize("http://plain.example"))
        assertEquals("https://www.google.com/search?q=c%2B%2B+%26+rust", Urls.normalize("c++ & rust"))
        assertEquals("https://www.google.com/search?q=ninja", Urls.normalize("ninja"))
    }

    @Test
    fun browserStoreKeepsItsOrderCapsAndFallback() {
        val store = BrowserStore(app)
        store.recordHistory("about:blank", "x")
        store.recordHistory("https://a.example", "")
        store.recordHistory("https://b.example", "B")
        store.recordHistory("https://a.example", "A")
        // about:blank is not recorded. Revisiting a.example moves it to the front with its new
        // title instead of adding a second entry, so the newest comes first.
        assertEquals(listOf("https://a.example" to "A", "https://b.example" to "B"), store.history().map { it.url to it.title })
        repeat(205) { store.recordHistory("https://h$it.example", "") }
        // 205 more visits leave 200 entries with the newest, h204, first, so the oldest are
        // dropped.
        assertEquals(200, store.history().size)
        assertEquals("https://h204.example", store.history().first().url)

        // toggleBookmark returns true when it adds, and an empty title falls back to the URL. A
        // second toggle of the same URL removes it and returns false.
        assertTrue(store.toggleBookmark("https://x.example", ""))
        assertEquals("https://x.example", store.bookmarks().single().title)
        assertFalse(store.toggleBookmark("https://x.example", "X"))
        repeat(201) { store.toggleBookmark("https://m$it.example", "M$it") }
        // Adding 201 new bookmarks caps the list at 200 and drops m0, the oldest.
        assertEquals(200, store.bookmarks().size)
        assertFalse(store.isBookmarked("https://m0.example"))

        // Broken JSON under the history key reads as an empty list, and the next record starts a
        // fresh list of one.
        app.getSharedPreferences("ninja_browser", 0).edit().putString("history", "{broken").commit()
        assertTrue(store.history().isEmpty())
        store.recordHistory("https://after.example", "After")
        assertEquals(1, store.history().size)
    }

    @Test
    fun errorMessagesFollowCodeAndErrorField() {
        assertEquals("Key đã bị thu hồi. Liên hệ đại lý.", ErrorMessages.activationError(403, ApiError("LICENSE_REVOKED")))
        assertEquals("Key không hợp lệ. Liên hệ đại lý.", ErrorMessages.activationError(403, null))
        // A 409 names the device limit when the error carries one, and uses a fixed text when it
        // does not.
        assertTrue(ErrorMessages.activationError(409, ApiError(deviceLimit = 2)).contains("giới hạn 2 thiết bị"))
        assertEquals("Key đã đạt giới hạn thiết bị. Liên hệ đại lý.", ErrorMessages.activationError(409, null))
        // For 503, the server's message is shown verbatim. Without a message, the text names the
        // HTTP code.
        assertEquals("Bảo trì", ErrorMessages.activationError(503, ApiError(message = "Bảo trì")))
        assertEquals("Lỗi máy chủ (HTTP 503). Thử lại sau.", ErrorMessages.activationError(503, ApiError()))
        // lockReason treats 403 with LICENSE_EXPIRED like 410, gives other 403 errors a generic
        // invalid-licence text, and names the code for 500.
        assertEquals(ErrorMessages.lockReason(410, null), ErrorMessages.lockReason(403, ApiError("LICENSE_EXPIRED")))
        assertEquals("License không hợp lệ. Liên hệ đại lý.", ErrorMessages.lockReason(403, ApiError("OTHER")))
        assertEquals("Lỗi license (HTTP 500). Thử lại sau.", ErrorMessages.lockReason(500, null))
        // For these codes, serverError gives the same text as lockReason, even for 409 with
        // NO_NODE.
        assertEquals(ErrorMessages.lockReason(409, null), ErrorMessages.serverError(409, ApiError("NO_NODE")))
        assertEquals(ErrorMessages.lockReason(404, null), ErrorMessages.serverError(404, null))
    }

    @Test
    fun licenseClientMapsAnswersToResults() {
        // parseError gives null for no body or for non-JSON, and skips unknown fields such as x.
        assertNull(LicenseClient.parseError(null))
        assertNull(LicenseClient.parseError("<html>"))
        assertEquals(ApiError("NO_NODE", "none", 4), LicenseClient.parseError("""{"error":"NO_NODE","message":"none","device_limit":4,"x":1}"""))

        val client = LicenseClient(backend.baseUrl)
        backend.routes["/countries"] = 200 to """{"countries":[{"code":"JP","name":"Nhật Bản","extra":true}]}"""
        // Unknown country fields are ignored. An empty or non-JSON body with 200 becomes
        // NetworkError("invalid response").
        assertEquals(ApiResult.Ok(CountriesResponse(listOf(Country("JP", "Nhật Bản")))), client.countries("t"))
        backend.routes["/countries"] = 200 to ""
        assertEquals(ApiResult.NetworkError("invalid response"), client.countries("t"))
        backend.routes["/server"] = 200 to "not json"
        assertEquals(ApiResult.NetworkError("invalid response"), client.server("t", "VN"))
        backend.routes["/refresh"] = 410 to "oops"
        // A non-2xx code with a non-JSON body becomes HttpError with a null error rather than a
        // network error.
        assertEquals(ApiResult.HttpError(410, null), client.refresh("t", "d"))
        assertEquals(ApiResult.Ok(Unit), client.heartbeat("t", "d", "VN"))
        // The heartbeat posts device id, country and app version as compact JSON in exactly this
        // key order.
        assertEquals("""{"device_id":"d","country":"VN","app_version":"0.3.0"}""", backend.bodies["/heartbeat"])
        backend.close()
        // With the server stopped, the call returns NetworkError instead of throwing.
        assertTrue(client.heartbeat("t", "d", "VN") is ApiResult.NetworkError)
    }

    @Test
    fun singBoxConfigHasOneSocksInboundAndTheNodeOutbound() {
        // A node with flow, SNI, public key and short id yields an outbound with a TLS block
        // carrying REALITY settings.
        val reality = Node(id = "n", host = "h", port = 443, uuid = "u", flow = "xtls-rprx-vision", sni = "sni", publicKey = "pk", shortId = "ab")
        val config = Json.parseToJsonElement(SingBoxConfig.build(reality, 10808, "/tmp/log")).jsonObject
        assertEquals("/tmp/log", config["log"]!!.jsonObject["output"]!!.jsonPrimitive.content)
        val inbound = config["inbounds"]!!.jsonArray.single().jsonObject
        // There is exactly one inbound: SOCKS on the loopback interface at the given port.
        assertEquals(listOf("socks", "127.0.0.1", "10808"), listOf("type", "listen", "listen_port").map { inbound[it]!!.jsonPrimitive.content })
        val out = config["outbounds"]!!.jsonArray.single().jsonObject
        assertEquals("xtls-rprx-vision", out["flow"]!!.jsonPrimitive.content)
        val tls = out["tls"]!!.jsonObject
        assertEquals("sni", tls["server_name"]!!.jsonPrimitive.content)
        assertEquals("ab", tls["reality"]!!.jsonObject["short_id"]!!.jsonPrimitive.content)

        // An empty protocol falls back to vless. With no TLS fields, an empty flow and no log
        // path, the outbound has no tls or flow key and log has no output.
        val plain = Json.parseToJsonElement(SingBoxConfig.build(Node(id = "n", protocol = "", host = "h", port = 1, uuid = "u", flow = ""), 1)).jsonObject
        val plainOut = plain["outbounds"]!!.jsonArray.single() as JsonObject
        assertEquals("vless", plainOut["type"]!!.jsonPrimitive.content)
        assertFalse(plainOut.containsKey("tls") || plainOut.containsKey("flow") || plain["log"]!!.jsonObject.containsKey("output"))
    }

    @Test
    fun licenseStoreDefaultsPersistenceAndClear() {
        val store = LicenseStore(app)
        // Defaults are country VN, rotation every 360 minutes, device limit 3 and a last rotation
        // time of 0.
        assertEquals(listOf<Any>("VN", 360, 3, 0L), listOf(store.country, store.rotateMinutes, store.deviceLimit, store.lastRotateAt))
        store.token = " "
        // A blank token counts as no token.
        assertFalse(store.hasToken())
        store.token = "tok"
        store.country = "JP"
        assertEquals("tok", LicenseStore(app).token)
        // A fresh store reads the token back, yet no raw value in the nb_license preferences
        // contains its text.
        assertFalse(app.getSharedPreferences("nb_license", 0).all.values.any { it.toString().contains("tok") })
        store.clear()
        // clear() removes the token and returns country to its VN default.
        assertEquals(listOf(null, "VN"), listOf(LicenseStore(app).token, LicenseStore(app).country))
    }

    @Test
    fun proxyManagerStartsStopsAndReportsFailures() {
        val node = Node(id = "n", host = "h", port = 1, uuid = "u")
        val proxy = ProxyManager(app)
        // With the default native library folder the process starts and accepts connections on
        // socksPort, and stop() deletes the generated config.json.
        assertTrue(proxy.start(node))
        assertEquals(ProxyManager.State.RUNNING, proxy.state)
        Socket("127.0.0.1", proxy.socksPort).close()
        proxy.stop()
        assertEquals(ProxyManager.State.STOPPED, proxy.state)
        assertFalse(File(app.filesDir, "singbox/config.json").exists())

        val dir = File(app.cacheDir, "fake-singbox").apply { mkdirs() }
        app.applicationInfo.nativeLibraryDir = dir.path
        // An empty folder as nativeLibraryDir makes start fail with "binary not found".
        assertFalse(proxy.start(node))
        assertEquals("binary not found in nativeLibraryDir", proxy.lastError)
        val binary = File(dir, "libsingbox.so")
        binary.writeText("#!/bin/sh\necho bad config\nexit 1\n")
        binary.setExecutable(true)
        assertFalse(proxy.start(node))
        // A binary that prints and exits with 1 puts "sing-box exited:" and its output in
        // lastError.
        assertEquals("sing-box exited: bad config\n", proxy.lastError)
        binary.writeText("#!/bin/sh\nexec sleep 30\n")
        // A process that stays alive without opening the port ends in ERROR with a readiness
        // timeout; the file keeps its executable bit from before.
        assertFalse(proxy.start(node))
        assertEquals(ProxyManager.State.ERROR, proxy.state)
        assertEquals("socks port not ready (timeout)", proxy.lastError)
    }
}
