/*
 * Runs MainActivity through connecting, failing, auto-rotating and changing country against the
 * in-process Backend from Harness. It checks the requests the backend recorded, the overlay's text
 * and buttons, and the proxy rules handed to WebViewProviderStub. Each test begins with
 * connected(), or with seedLicense() and start(). Before each click or delivered activity result
 * it rewrites backend.routes, so the request that follows gets the new answer. Results arrive
 * asynchronously, so the tests poll with waitUntil rather than assert at once.
 */
package app.ninja.browser

import android.app.Activity
import android.widget.ListView
import app.ninja.browser.stubs.WebViewProviderStub
import java.io.File
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ConnectJobsTest : Harness() {

    @Test
    fun connectRoutesTheWebViewThroughSingBox() {
        val main = connected()
        assertTrue(!shown(main, R.id.overlay))
        // The first /server request carries the stored country, which defaults to VN.
        assertEquals("/server?country=VN", backend.requests.first { it.startsWith("/server") })
        // The header map keeps only the latest value, so this shows that requests after start used
        // t2, the token /refresh returned, not the seeded t1.
        assertEquals("Bearer t2", backend.headers["authorization"])
        // The WebView's only checked proxy rule points at ProxyManager's local SOCKS port, so page
        // loads go through it.
        assertEquals("socks://127.0.0.1:${ProxyManager.SOCKS_PORT}", WebViewProviderStub.CONTROLLER.config!!.proxyRules[0].url)
        // The sing-box stand-in's SOCKS port carries traffic.
        val socks = Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", ProxyManager.SOCKS_PORT))
        // A fetch of /heartbeat through that SOCKS port gets 200, which proves the port relays
        // traffic to the backend.
        val answer = URL("${backend.baseUrl}/heartbeat").openConnection(socks) as java.net.HttpURLConnection
        assertEquals(200, answer.responseCode)
        // The title joins the flag for VN with the node name from the default /server answer.
        assertEquals(main.getString(R.string.home_connection_ready, "🇻🇳 Tokyo 1"), text(main, R.id.homeConnectionTitle))
    }

    @Test
    fun connectFailuresOfferTheFittingAction() {
        seedLicense()
        // A 404 with NO_NODE leaves only the pick-country button visible in the overlay.
        backend.routes["/server"] = 404 to """{"error":"NO_NODE"}"""
        val noNode = start(MainActivity::class.java)
        waitUntil { noNode.connState == MainActivity.ConnState.FAILED }
        assertEquals(ErrorMessages.serverError(404, ApiError("NO_NODE")), text(noNode, R.id.overlayText))
        assertEquals(listOf(true, false, false), listOf(R.id.overlayPickCountry, R.id.overlayRetry, R.id.overlayActivate).map { shown(noNode, it) })

        backend.routes["/server"] = 409 to """{"error":"PROVISION_FAILED"}"""
        click(noNode, R.id.overlayPickCountry)
        // RESULT_OK for the picker that the click started makes the activity connect again, and
        // that attempt meets the 409.
        shadowOf(noNode).receiveResult(shadowOf(noNode).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        waitUntil { !noNode.connecting }
        assertEquals(ErrorMessages.serverError(409, ApiError("PROVISION_FAILED")), text(noNode, R.id.overlayText))
        assertTrue(shown(noNode, R.id.overlayRetry))

        // A 410 with an empty body swaps Retry for Activate. RulesTest shows lockReason gives 410
        // the same text as an expired licence.
        backend.routes["/server"] = 410 to ""
        click(noNode, R.id.overlayRetry)
        waitUntil { !noNode.connecting }
        assertEquals(listOf(false, true), listOf(R.id.overlayRetry, R.id.overlayActivate).map { shown(noNode, it) })

        // Activated again, with sing-box missing from nativeLibraryDir.
        val nativeDir = app.applicationInfo.nativeLibraryDir
        // nativeLibraryDir now points at a folder without the sing-box binary, so the proxy start
        // fails after a good /server answer. The old path is put back before the assertion, so
        // later steps find the binary again.
        app.applicationInfo.nativeLibraryDir = File("target").absolutePath
        backend.routes["/server"] = 200 to """{"node":{"id":"n2","host":"h","port":1,"uuid":"u"}}"""
        click(noNode, R.id.overlayActivate)
        shadowOf(noNode).receiveResult(shadowOf(noNode).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        waitUntil { !noNode.connecting }
        app.applicationInfo.nativeLibraryDir = nativeDir
        assertEquals(noNode.getString(R.string.overlay_proxy_failed, "binary not found in nativeLibraryDir"), text(noNode, R.id.overlayText))

        // After the server stops, the next attempt fails at connection level and shows the network
        // error.
        backend.close()
        click(noNode, R.id.overlayRetry)
        waitUntil { !noNode.connecting }
        assertEquals(ErrorMessages.networkError(), text(noNode, R.id.overlayText))

        // With the provider reported unsupported, the overlay shows overlay_unsupported and offers
        // no retry.
        WebViewProviderStub.supported = false
        click(noNode, R.id.overlayRetry)
        waitUntil { !noNode.connecting }
        assertEquals(noNode.getString(R.string.overlay_unsupported), text(noNode, R.id.overlayText))
        assertTrue(!shown(noNode, R.id.overlayRetry))
    }

    @Test
    fun autoRotateAsksForANewNodeOrKeepsTheOldOne() {
        // rotateMinutes = 1 lets one minute of looper time trigger an auto-rotation.
        val main = connected(rotateMinutes = 1)
        click(main, R.id.btnMenu)
        tapInDialog(main.getString(R.string.menu_settings))
        // Back from settings while the rotation waits for sing-box: it still ends and clears its overlay.
        synchronized(ReflectionHelpers.getField<Any>(main, "proxy")) {
            advance(Duration.ofMinutes(1))
            assertTrue(main.rotating)
            shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        }
        waitUntil { toast() == main.getString(R.string.rotate_done) }
        assertFalse(shown(main, R.id.overlay))
        // A rotation asks /server with rotate=1 after the stored country.
        assertTrue(backend.requests.contains("/server?country=VN&rotate=1"))

        // A 500 during the next rotation keeps the current connection: the state stays CONNECTED
        // and the SOCKS port still accepts a socket.
        backend.routes["/server"] = 500 to ""
        advance(Duration.ofMinutes(1))
        waitUntil { toast() == main.getString(R.string.rotate_failed_keep) }
        assertEquals(MainActivity.ConnState.CONNECTED, main.connState)
        Socket("127.0.0.1", ProxyManager.SOCKS_PORT).close()

        // Never, set in settings, cancels the next rotation.
        LicenseStore(app).rotateMinutes = 0
        click(main, R.id.btnMenu)
        tapInDialog(main.getString(R.string.menu_settings))
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // After five more minutes of looper time, the only new request is a heartbeat. The 300 ms
        // sleep gives a late /server request time to appear before the list is compared.
        val seen = backend.requests.size
        advance(Duration.ofMinutes(5))
        waitUntil { backend.requests.size > seen }
        Thread.sleep(300)
        assertEquals(listOf("/heartbeat"), backend.requests.drop(seen))
    }

    @Test
    fun pickingACountryStoresItAndReconnects() {
        // With two countries, the picker shows rows for VN and JP.
        backend.routes["/countries"] = 200 to """{"countries":[{"code":"VN","name":"Việt Nam"},{"code":"JP","name":"Nhật Bản"}]}"""
        val main = connected()
        assertEquals("🇻🇳 VN", text(main, R.id.btnCountry))
        click(main, R.id.btnCountry)
        val pick = shadowOf(main).nextStartedActivityForResult
        val countries = start(CountryActivity::class.java, pick.intent)
        val list = view<ListView>(countries, R.id.listCountries)
        waitUntil { list.adapter != null }
        shadowOf(list).populateItems()
        // Only the row of the stored country, VN, shows its check mark.
        assertEquals(listOf(true, false), (0..1).map { list.getChildAt(it).findViewById<android.view.View>(R.id.checkText)!!.isShown })
        // Clicking JP stores it at once and finishes the picker with RESULT_OK, before
        // MainActivity hears of it.
        list.getChildAt(1).performClick()
        assertEquals("JP", LicenseStore(app).country)
        assertEquals(Activity.RESULT_OK, shadowOf(countries).resultCode)

        // Once the result is delivered, MainActivity connects with JP and updates the country
        // button.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, null)
        waitUntil { backend.requests.contains("/server?country=JP") && main.connState == MainActivity.ConnState.CONNECTED }
        assertEquals("🇯🇵 JP", text(main, R.id.btnCountry))

        // A 401 from /countries puts the 401 lock reason in the picker's error text.
        backend.routes["/countries"] = 401 to ""
        val refused = start(CountryActivity::class.java)
        waitUntil { shown(refused, R.id.errorText) }
        assertEquals(ErrorMessages.lockReason(401, null), text(refused, R.id.errorText))
    }
}
