/*
 * Tests the licence side of MainActivity, ActivationActivity and SettingsActivity. It covers what
 * the overlay shows without a licence and after refresh or heartbeat errors, how activation posts
 * the key and stores the answer, and how settings change rotation or start reactivation. Most
 * tests seed LicenseStore and set backend routes before the activity starts. Starting runs
 * /refresh, and the /server and /heartbeat calls only follow when refresh succeeds, as
 * refreshErrorLocksBeforeConnecting shows.
 */
package app.ninja.browser

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import app.ninja.browser.stubs.LicenseServerStub
import java.net.ServerSocket
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class LicenceJobsTest : Harness() {

    @Test
    fun startWithoutLicenceAsksForActivation() {
        // With no licence stored, the overlay asks for activation and hides Retry. Its Activate
        // button opens ActivationActivity.
        val main = start(MainActivity::class.java)
        assertEquals(main.getString(R.string.overlay_need_activation), text(main, R.id.overlayText))
        assertFalse(shown(main, R.id.overlayRetry))
        click(main, R.id.overlayActivate)
        assertEquals(ActivationActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // With a licence, the browser stays covered while a silent backend renews the session.
        seedLicense()
        // The socket listens but never answers, so refresh hangs and the newly started activity
        // still shows overlay_connecting.
        ServerSocket(0).use { silent ->
            System.setProperty("app.ninja.browser.apiBaseUrl", "http://127.0.0.1:${silent.localPort}")
            assertEquals(main.getString(R.string.overlay_connecting), text(start(MainActivity::class.java), R.id.overlayText))
        }
    }

    @Test
    fun licenceStandInRefusesEveryKey() {
        LicenseServerStub().use {
            val activation = start(ActivationActivity::class.java)
            // The server is expected to refuse a real-looking key with 404 and a blank key with
            // 400. Each answer maps to activationError for that code.
            for ((key, code) in listOf("NINJA-1234" to 404, "  " to 400)) {
                view<android.widget.EditText>(activation, R.id.keyInput).setText(key)
                click(activation, R.id.btnActivate)
                waitUntil { shown(activation, R.id.errorText) }
                assertEquals(ErrorMessages.activationError(code, null), text(activation, R.id.errorText))
            }
        }
        // Once LicenseServerStub is closed, activation with the empty input gets the network error
        // instead.
        val unreachable = start(ActivationActivity::class.java)
        click(unreachable, R.id.btnActivate)
        waitUntil { shown(unreachable, R.id.errorText) }
        assertEquals(ErrorMessages.networkError(), text(unreachable, R.id.errorText))
    }

    @Test
    fun activationStoresTheLicenceAndCloses() {
        // device_limit in the answer is stored along with the token, licence id and expiry.
        backend.routes["/activate"] = 200 to
            """{"token":"tok","license":{"id":"L-9","expires_at":"2027-02-01T00:00:00Z","device_limit":5}}"""
        val activation = start(ActivationActivity::class.java)
        // Surrounding spaces are trimmed; the posted body holds KEY-9.
        view<android.widget.EditText>(activation, R.id.keyInput).setText(" KEY-9 ")
        click(activation, R.id.btnActivate)
        waitUntil { activation.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activation).resultCode)
        val store = LicenseStore(app)
        assertEquals(listOf("tok", "L-9", "2027-02-01T00:00:00Z"), listOf(store.token, store.licenseId, store.expiresAt))
        assertEquals(5, store.deviceLimit)
        assertTrue(backend.bodies["/activate"]!!.contains("\"license_key\":\"KEY-9\""))
        // The body also carries an attest object with key_id android, and the same id is sent in
        // the X-Attest-Key-Id header.
        assertTrue(backend.bodies["/activate"]!!.contains("\"attest\":{\"key_id\":\"android\""))
        assertEquals("android", backend.headers["x-attest-key-id"])
    }

    @Test
    fun heartbeatErrorLocksTheBrowser() {
        // Refresh still succeeds here, so the stored token becomes t2 before the 401 heartbeat
        // locks the browser with Activate and no Retry.
        backend.routes["/heartbeat"] = 401 to """{"error":"UNAUTHORIZED"}"""
        seedLicense()
        val main = start(MainActivity::class.java)
        waitUntil { text(main, R.id.overlayText) == ErrorMessages.lockReason(401, null) }
        assertEquals("t2", LicenseStore(app).token)
        assertTrue(shown(main, R.id.overlayActivate))
        assertFalse(shown(main, R.id.overlayRetry))
    }

    @Test
    fun refreshErrorLocksBeforeConnecting() {
        // A refused refresh stops the start before any /server request.
        backend.routes["/refresh"] = 403 to """{"error":"LICENSE_REVOKED"}"""
        seedLicense()
        val main = start(MainActivity::class.java)
        waitUntil { main.connState == MainActivity.ConnState.FAILED }
        assertEquals(ErrorMessages.lockReason(403, ApiError("LICENSE_REVOKED")), text(main, R.id.overlayText))
        assertTrue(backend.requests.none { it.startsWith("/server") })
    }

    @Test
    fun settingsShowLicenceSetRotationAndReactivate() {
        val main = connected(rotateMinutes = 1)
        val settings = start(SettingsActivity::class.java)
        assertTrue(text(settings, R.id.licenseInfo).contains("License: L-7"))
        // The expiry is shown in local time; the assertion expects it seven hours after the stored
        // UTC value.
        assertTrue(text(settings, R.id.licenseInfo).contains("01/01/2027 07:00"))
        click(settings, R.id.rotateRow)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The second item of the rotation dialog stores 60 minutes and is labelled with the
        // one-hour text.
        shadowOf(dialog.listView).performItemClick(1)
        assertEquals(60, LicenseStore(app).rotateMinutes)
        assertEquals(settings.getString(R.string.settings_auto_rotate_value, "1 giờ"), text(settings, R.id.rotateValue))

        click(main, R.id.btnMenu)
        tapInDialog(main.getString(R.string.menu_settings))
        // Reactivated while an auto-rotation waits for sing-box.
        synchronized(ReflectionHelpers.getField<Any>(main, "proxy")) {
            advance(Duration.ofMinutes(1))
            assertTrue(main.rotating)
            click(settings, R.id.btnReactivate)
            assertNull(LicenseStore(app).token)
            val result = shadowOf(settings).resultIntent
            assertTrue(result.getBooleanExtra(SettingsActivity.EXTRA_REACTIVATE, false))
            shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
        }
        assertEquals(ActivationActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals(main.getString(R.string.overlay_need_activation), text(main, R.id.overlayText))
        // The pending rotation still ends once the monitor is released.
        waitUntil { !main.rotating }
    }
}
