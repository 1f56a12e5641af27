/*
 * Gives the tests a local HTTP backend and helpers for driving Robolectric activities. Backend
 * listens on a free port, answers each path from a mutable routes map and records paths, headers
 * and bodies. Harness creates the backend lazily on first use of backend, and creating it points
 * the app at its URL through a system property. Harness also starts activities, seeds LicenseStore
 * and finds views by id or text. tearDown destroys each started activity, closes the backend only
 * if it was created, and resets WebViewProviderStub.
 */
package app.ninja.browser

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.ninja.browser.stubs.WebViewProviderStub
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf

/** A backend inside the test: answers each path from routes and records the requests. */
class Backend : AutoCloseable {
    /**
     * These defaults let a seeded licence refresh, get a node and send heartbeats. Tests replace
     * single paths, and a path with no entry gets 404 with an empty body.
     */
    val routes = ConcurrentHashMap(mapOf(
        "/refresh" to (200 to """{"token":"t2","expires_at":"2027-01-01T00:00:00Z"}"""),
        "/server" to (200 to """{"node":{"id":"n1","name":"Tokyo 1","host":"203.0.113.5","port":443,"uuid":"u"}}"""),
        "/heartbeat" to (200 to ""),
    ))
    val requests = CopyOnWriteArrayList<String>()
    /**
     * Each lowercased header name keeps only the latest value across all requests, so a check sees
     * the most recent request that sent it.
     */
    val headers = ConcurrentHashMap<String, String>()
    /**
     * One body per path, overwritten by each later request to that path.
     */
    val bodies = ConcurrentHashMap<String, String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val baseUrl = "http://127.0.0.1:${server.address.port}/api/v1"

    init {
        server.createContext("/") { ex ->
            val path = ex.requestURI.path.removePrefix("/api/v1")
            requests += path + (ex.requestURI.rawQuery?.let { "?$it" } ?: "")
            ex.requestHeaders.forEach { (name, values) -> headers[name.lowercase()] = values.first() }
            bodies[path] = ex.requestBody.readBytes().decodeToString()
            val (code, body) = routes[path] ?: (404 to "")
            val bytes = body.toByteArray()
            // For HttpServer, -1 means no body follows; a length of 0 would start a chunked stream
            // instead.
            ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        // The property is set when the backend is built, which is why connected() touches backend
        // before starting MainActivity.
        System.setProperty("app.ninja.browser.apiBaseUrl", baseUrl)
    }

    override fun close() = server.stop(0)
}

abstract class Harness {
    val app get() = RuntimeEnvironment.getApplication()
    private val backendOnce = lazy { Backend() }
    val backend by backendOnce
    val controllers = mutableListOf<ActivityController<*>>()

    fun <T : Activity> start(type: Class<T>, intent: android.content.Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { controllers += it }.get()

    fun seedLicense(rotateMinutes: Int = 0) = LicenseStore(app).apply {
        token = "t1"
        licenseId = "L-7"
        expiresAt = "2027-01-01T00:00:00Z"
        this.rotateMinutes = rotateMinutes
    }

    /** MainActivity connected through the stand-ins with a seeded licence. */
    fun connected(rotateMinutes: Int = 0): MainActivity {
        // Reading backend forces the lazy Backend into existence, and so sets the API base, before
        // the activity starts.
        backend
        seedLicense(rotateMinutes)
        return start(MainActivity::class.java).also { main ->
            waitUntil { main.connState == MainActivity.ConnState.CONNECTED }
        }
    }

    fun waitUntil(condition: () -> Boolean) {
        // Polls for up to ten seconds and then fails with "timed out". Between checks it runs due
        // main-looper tasks and sleeps 10 ms, so background work can post its results.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Moves the main looper's clock forward and runs the tasks due in that span, so minute-long
     * rotation timers fire at once.
     */
    fun advance(duration: Duration) = ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS)

    fun <T : View> view(activity: Activity, id: Int): T = activity.findViewById<T>(id)!!

    fun click(activity: Activity, id: Int) = view<View>(activity, id).performClick()

    fun text(activity: Activity, id: Int) = view<TextView>(activity, id).text.toString()

    fun shown(activity: Activity, id: Int) = view<View>(activity, id).visibility == View.VISIBLE

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Clicks the line of the latest sheet or dialog that shows this text. */
    fun tapInDialog(label: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == label -> v
            v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // Depth-first search of the latest dialog's views. The first TextView whose text equals
        // label is clicked, and the looper is idled so the click's effects run.
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun dialogTexts(): String {
        fun all(v: View): List<String> = when (v) {
            is android.view.ViewGroup -> (0 until v.childCount).flatMap { all(v.getChildAt(it)) }
            is TextView -> listOf(v.text.toString())
            else -> emptyList()
        }
        return all(ShadowDialog.getLatestDialog().window!!.decorView).joinToString("\n")
    }

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        // Checking isInitialized first avoids building a server only to stop it.
        if (backendOnce.isInitialized()) backend.close()
        // The stub's fields are static, so resetting them keeps one test's unsupported provider or
        // proxy config from reaching the next.
        WebViewProviderStub.supported = true
        WebViewProviderStub.CONTROLLER.config = null
    }
}
