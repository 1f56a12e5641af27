/*
 * Hosts the proxied browser. On start it renews the stored session token. It then connects by
 * asking the license server for a node, starting the local proxy on it and overriding WebView's
 * proxy to that proxy's SOCKS port; an overlay covers the browser until a connect succeeds.
 * connState, node, connecting and rotating are shared by connect, autoRotate, render and the home
 * page, and render is where state becomes CONNECTED or FAILED; a successful render starts the
 * rotation timer and heartbeat, while lock stops both and the proxy. Tabs are WebViews stacked in
 * webContainer with only current visible, and menus and lists are bottom sheets built in code.
 */
package app.ninja.browser

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.webkit.ProxyConfig
import androidx.webkit.ProxyController
import androidx.webkit.WebViewFeature
import app.ninja.browser.databinding.ActivityMainBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {

    /**
     * CONNECTING is set only by connect, and CONNECTED and FAILED only by render; DISCONNECTED is
     * only the starting value.
     */
    enum class ConnState { DISCONNECTED, CONNECTING, CONNECTED, FAILED }

    /** Result of one connect attempt; a failure names the overlay buttons that fit it. */
    sealed class Outcome {
        data class Connected(val node: Node) : Outcome()
        /**
         * retry defaults to true, so a Failed built from just a message offers Retry, while
         * showOverlay's own flags all default to false.
         */
        data class Failed(
            val message: String,
            val retry: Boolean = true,
            val pickCountry: Boolean = false,
            val activate: Boolean = false,
        ) : Outcome()
    }

    private lateinit var b: ActivityMainBinding
    private lateinit var store: LicenseStore
    private lateinit var browserStore: BrowserStore
    private lateinit var proxy: ProxyManager
    private val client = LicenseClient()

    /**
     * Read by scheduleAutoRotate, the heartbeat loop and renderHome; each of them behaves
     * differently once it leaves CONNECTED.
     */
    var connState = ConnState.DISCONNECTED
        private set
    /**
     * Guards connect against a second launch while one attempt is still running.
     */
    var connecting = false
        private set
    /**
     * True for the whole of autoRotate, including a failed rotation; while set, a settings result
     * does not reschedule and the home card shows the waiting text.
     */
    var rotating = false
        private set
    /**
     * Set only together with CONNECTED and cleared on every Failed, so the connection dialog shows
     * the hint when no node is in use.
     */
    private var node: Node? = null
    /**
     * Each job is cancelled before it is replaced, so at most one rotation timer and one heartbeat
     * loop run.
     */
    private var rotateJob: Job? = null
    private var heartbeatJob: Job? = null

    /**
     * Kept in creation order, which is the order of the tabs sheet; closing the current tab falls
     * back to the last entry.
     */
    private val tabs = mutableListOf<WebView>()
    private var current: WebView? = null

    private val activation = registerForActivityResult(StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) connect()
    }
    /**
     * A picked country changes store.country, so the button label is refreshed and a new node is
     * fetched for it.
     */
    private val countryPicker = registerForActivityResult(StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            showCountry()
            connect()
        }
    }
    private val settings = registerForActivityResult(StartActivityForResult()) {
        // data is null when settings closes without an extra, and the == true check treats that as
        // "no reactivation".
        if (it.data?.getBooleanExtra(SettingsActivity.EXTRA_REACTIVATE, false) == true) {
            // The store is already cleared: drop the connection and go on to activation.
            lock(getString(R.string.overlay_need_activation))
            showCountry()
            openActivation()
        } else if (!rotating) {
            // A rotation in flight reschedules itself when it ends.
            scheduleAutoRotate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityMainBinding.inflate(layoutInflater)
        setContentView(b.root)
        b.root.padForSystemBars()
        store = LicenseStore(this)
        browserStore = BrowserStore(this)
        proxy = ProxyManager(this)

        b.btnCountry.setOnClickListener { openCountries() }
        b.overlayRetry.setOnClickListener { connect() }
        b.overlayActivate.setOnClickListener { openActivation() }
        b.overlayPickCountry.setOnClickListener { openCountries() }
        bindBrowser()
        showCountry()
        // Starts on the start page; no tab exists until the first navigation.
        showPage(false)

        val token = store.token
        // Without a token, the overlay offers only activation and no connect is tried.
        if (token.isNullOrBlank()) {
            render(Outcome.Failed(getString(R.string.overlay_need_activation), retry = false, activate = true))
            return
        }
        // The session token is renewed before the first connect, with the browser covered as no
        // proxy routes it yet; an HTTP error locks the browser.
        showOverlay(getString(R.string.overlay_connecting), progress = true)
        lifecycleScope.launch {
            // A NetworkError still connects with the old token, leaving the server call in
            // connectBlocking to accept or refuse it; only an HTTP error locks.
            when (val r = withContext(Dispatchers.IO) { client.refresh(token, store.deviceId) }) {
                is ApiResult.Ok -> {
                    store.token = r.value.token
                    store.expiresAt = r.value.expiresAt
                    connect()
                }
                is ApiResult.HttpError -> lock(ErrorMessages.lockReason(r.code, r.apiError))
                is ApiResult.NetworkError -> connect()
            }
        }
    }

    /**
     * Stops the proxy and destroys every tab's WebView with the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        proxy.stop()
        tabs.forEach { it.destroy() }
    }

    private fun openActivation() = activation.launch(Intent(this, ActivationActivity::class.java))

    private fun openCountries() = countryPicker.launch(Intent(this, CountryActivity::class.java))

    private fun showCountry() {
        // Shows the flag emoji followed by the stored country code.
        b.btnCountry.text = "${CountryFlags.flagEmoji(store.country)} ${store.country}"
    }

    private fun connect() {
        // A second tap while connecting is ignored instead of starting a parallel attempt.
        if (connecting) return
        connecting = true
        connState = ConnState.CONNECTING
        showOverlay(getString(R.string.overlay_connecting), progress = true)
        lifecycleScope.launch {
            // The block returned by connectOutcome() runs on the IO dispatcher; render then runs
            // back on the main thread.
            val outcome = withContext(Dispatchers.IO, connectOutcome())
            // Cleared before render, so renderHome inside render shows the final state rather than
            // the waiting text.
            connecting = false
            render(outcome)
        }
    }

    /** Gets a node for the stored country, starts sing-box on it and routes the WebView through it. */
    suspend fun connectBlocking(rotate: Boolean = false): Outcome {
        // A missing token fails as a 401 would: the message comes from lockReason and only
        // Activate is offered.
        val token = store.token
            ?: return Outcome.Failed(ErrorMessages.lockReason(401, null), retry = false, activate = true)
        // Routing through the local proxy needs WebView's proxy override; without it there is no
        // way to connect, so Retry is hidden.
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
            return Outcome.Failed(getString(R.string.overlay_unsupported), retry = false)
        }
        val node = when (val r = client.server(token, store.country, rotate)) {
            is ApiResult.Ok -> r.value.node
            is ApiResult.NetworkError -> return Outcome.Failed(ErrorMessages.networkError())
            is ApiResult.HttpError -> {
                // A country without a node needs another country, a licence problem a new key;
                // anything else may pass on a retry.
                val noNode = r.code == 404 && r.apiError?.error == "NO_NODE"
                // Worked cases: 404 with NO_NODE offers only Pick country; 404 with any other
                // error, and 401, 403 or 410, offer only Activate; 500 offers only Retry.
                val licence = !noNode && r.code in listOf(401, 403, 404, 410)
                return Outcome.Failed(
                    ErrorMessages.serverError(r.code, r.apiError),
                    retry = !noNode && !licence,
                    pickCountry = noNode,
                    activate = licence,
                )
            }
        }
        // On failure the overlay shows proxy.lastError and, by the Failed default, offers Retry.
        if (!proxy.start(node)) {
            return Outcome.Failed(getString(R.string.overlay_proxy_failed, proxy.lastError))
        }
        // Every WebView request is sent to the local SOCKS listener on the loopback address at
        // proxy.socksPort.
        val config = ProxyConfig.Builder().addProxyRule("socks://127.0.0.1:${proxy.socksPort}").build()
        // Suspends until ResumeRunnable resumes cont. setProxyOverride runs that listener once the
        // override is applied, so Connected is reported only after routing is in place.
        suspendCancellableCoroutine { cont ->
            ProxyController.getInstance().setProxyOverride(config, DirectExecutor, ResumeRunnable(cont))
        }
        // Every successful connect resets the rotation clock, so the next automatic rotation
        // counts from now.
        store.lastRotateAt = System.currentTimeMillis()
        return Outcome.Connected(node)
    }

    suspend fun autoRotate() {
        // Set before the overlay is shown, so renderHome shows the waiting text during the
        // rotation.
        rotating = true
        showOverlay(getString(R.string.overlay_rotating), progress = true)
        // The finally clears rotating even if the rotation throws or its coroutine is cancelled.
        val outcome = try {
            withContext(Dispatchers.IO, autoRotateOutcome())
        } finally {
            rotating = false
        }
        when {
            // render reschedules the timer and restarts the heartbeat for the new node.
            outcome is Outcome.Connected -> {
                render(outcome)
                toast(getString(R.string.rotate_done))
            }
            // The rotation failed but the old proxy still runs: the browser is uncovered and kept
            // on the old node, and the clock is reset so the retry waits a full interval.
            proxy.state == ProxyManager.State.RUNNING -> {
                // The old node still serves; the next try comes one interval later.
                b.overlay.isVisible = false
                toast(getString(R.string.rotate_failed_keep))
                store.lastRotateAt = System.currentTimeMillis()
                scheduleAutoRotate()
            }
            else -> render(outcome)
        }
    }

    private fun scheduleAutoRotate() {
        // Any pending timer is dropped first, so changing the interval in settings takes effect at
        // once.
        rotateJob?.cancel()
        val minutes = store.rotateMinutes
        // Zero or fewer minutes turns rotation off, and no timer is set while not connected.
        if (minutes <= 0 || connState != ConnState.CONNECTED) return
        // Example: with 30 minutes and the last rotation 10 minutes ago, wait is 1,200,000 ms; an
        // overdue rotation gets 0 and runs at once.
        val wait = (store.lastRotateAt + minutes * 60_000L - System.currentTimeMillis()).coerceAtLeast(0)
        rotateJob = lifecycleScope.launch(block = scheduleAutoRotateTask(wait))
    }

    private fun startHeartbeat() {
        heartbeatJob?.cancel()
        heartbeatJob = lifecycleScope.launch {
            // The first beat is sent right away; the loop ends by itself once a failure or lock
            // moves connState away from CONNECTED.
            while (connState == ConnState.CONNECTED) {
                val token = store.token ?: break
                val r = withContext(Dispatchers.IO) { client.heartbeat(token, store.deviceId, store.country) }
                // Only an HTTP error locks; a network error is ignored and the next beat comes one
                // interval later.
                if (r is ApiResult.HttpError) {
                    lock(ErrorMessages.lockReason(r.code, r.apiError))
                    break
                }
                delay(HEARTBEAT_INTERVAL_MS)
            }
        }
    }

    /**
     * Stops rotation, heartbeat and proxy before covering the browser with an overlay that offers
     * only Activate.
     */
    private fun lock(message: String) {
        rotateJob?.cancel()
        heartbeatJob?.cancel()
        proxy.stop()
        render(Outcome.Failed(message, retry = false, activate = true))
    }

    private fun render(outcome: Outcome) {
        when (outcome) {
            is Outcome.Connected -> {
                node = outcome.node
                connState = ConnState.CONNECTED
                b.overlay.isVisible = false
                // Runs after connState is CONNECTED, because scheduleAutoRotate returns early
                // otherwise and the heartbeat loop would end at once.
                scheduleAutoRotate()
                startHeartbeat()
                // Refreshes the home card with the new node's name.
                renderHome()
            }
            is Outcome.Failed -> {
                node = null
                connState = ConnState.FAILED
                showOverlay(outcome.message, retry = outcome.retry, pickCountry = outcome.pickCountry,
                    activate = outcome.activate)
            }
        }
    }

    private fun showOverlay(
        text: String,
        progress: Boolean = false,
        retry: Boolean = false,
        pickCountry: Boolean = false,
        activate: Boolean = false,
    ) {
        // The overlay covers the browser; its buttons appear only as the flags ask.
        b.overlay.isVisible = true
        b.overlayText.text = text
        b.overlayProgress.isVisible = progress
        b.overlayRetry.isVisible = retry
        b.overlayPickCountry.isVisible = pickCountry
        b.overlayActivate.isVisible = activate
        // The home card's text depends on connecting and rotating, so it is redrawn with every
        // overlay.
        renderHome()
    }

    // --- Browser ---

    private fun bindBrowser() {
        // Returning true consumes the IME action for any action id.
        b.urlBar.setOnEditorActionListener { v, _, _ -> navigate(v.text.toString()); true }
        b.homeSearch.setOnEditorActionListener { v, _, _ -> navigate(v.text.toString()); true }
        b.homeSearchGo.setOnClickListener { navigate(b.homeSearch.text.toString()) }
        // Back and forward act only when the current tab has history in that direction.
        b.btnBack.setOnClickListener { current?.takeIf { it.canGoBack() }?.goBack() }
        b.btnForward.setOnClickListener { current?.takeIf { it.canGoForward() }?.goForward() }
        b.btnReload.setOnClickListener {
            // On the start page there is nothing to reload, so a toast is shown instead.
            val page = shownPage()
            if (page == null) toast(getString(R.string.reload_error)) else page.reload()
        }
        // Home only hides the tab; the tab and its page are kept.
        b.btnHome.setOnClickListener { showPage(false) }
        b.btnTabs.setOnClickListener { showTabs() }
        b.btnMenu.setOnClickListener { showMenu() }
        b.btnBookmark.setOnClickListener { toggleBookmark() }
        b.connectionCard.setOnClickListener { showConnectionInfo() }
        for (quick in listOf(b.homeQuick1, b.homeQuick2, b.homeQuick3, b.homeQuick4)) {
            // Each quick link carries the input to load in its view tag.
            quick.setOnClickListener { navigate(quick.tag as String) }
        }
        // Every edit searches the current tab again; the listener set in newTab reports the count.
        b.findInput.doAfterTextChanged { current?.findAllAsync(it?.toString().orEmpty()) }
        b.btnFindPrev.setOnClickListener { current?.findNext(false) }
        b.btnFindNext.setOnClickListener { current?.findNext(true) }
        // Closing clears the highlights, the query and the count before hiding the bar.
        b.btnFindClose.setOnClickListener {
            current?.clearMatches()
            b.findInput.text.clear()
            b.findCount.text = ""
            b.findBar.isVisible = false
        }
    }

    private fun navigate(input: String) {
        // Input that Urls.normalize rejects (null) is ignored.
        val url = Urls.normalize(input) ?: return
        // Loads into the current tab, or into a new one if none exists; at the tab cap newTab
        // returns null and nothing loads.
        val page = current ?: newTab() ?: return
        page.loadUrl(url)
        b.urlBar.setText(url)
        showPage(true)
    }

    /**
     * Switches between the tab container and the start page; the URL bar is cleared for the start
     * page.
     */
    private fun showPage(page: Boolean) {
        b.webContainer.isVisible = page
        b.startPage.isVisible = !page
        if (!page) b.urlBar.setText("")
        updateBookmark()
        renderHome()
    }

    private fun newTab(): WebView? {
        // The tab cap is read from a string resource and parsed as an integer.
        val max = getString(R.string.max_tabs).toInt()
        if (tabs.size >= max) {
            toast(getString(R.string.tabs_count, tabs.size, max))
            return null
        }
        val page = WebView(this)
        page.settings.javaScriptEnabled = true
        page.settings.domStorageEnabled = true
        // New tabs take the stored desktop mode, so they match tabs already open.
        applyDesktopMode(page, browserStore.getDesktopMode())
        page.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // Background tabs never touch the shared URL bar or progress bar; only the current
                // tab updates them.
                if (view == current) {
                    b.progressBar.isVisible = true
                    b.urlBar.setText(url)
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Runs for every tab, background ones included: the WebRTC fallback is injected
                // and the page is added to history.
                WebRtcBlock.injectFallback(view)
                browserStore.recordHistory(url, view.title.orEmpty())
                if (view == current) {
                    b.progressBar.isVisible = false
                    b.urlBar.setText(url)
                    updateBookmark()
                }
            }
        }
        page.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (view == current) {
                    b.progressBar.progress = newProgress
                    // The bar hides at 100 percent.
                    b.progressBar.isVisible = newProgress < 100
                }
            }
        }
        page.setFindListener { active, count, done ->
            if (done) {
                // active is zero-based: active 1 with count 3 shows find_results with 2 and 3.
                b.findCount.text = if (count == 0) getString(R.string.find_no_results)
                else getString(R.string.find_results, active + 1, count)
            }
        }
        WebRtcBlock.install(page)
        tabs += page
        // Added to the container full size, then made current and the only visible tab.
        b.webContainer.addView(page, MATCH_PARENT, MATCH_PARENT)
        switchTab(page)
        return page
    }

    private fun switchTab(page: WebView) {
        current = page
        // Only the chosen tab stays visible in the stacked container.
        tabs.forEach { it.isVisible = it == page }
        b.tabBadge.text = tabs.size.toString()
        // A tab that has never loaded a URL shows the start page.
        showPage(page.url != null)
        page.url?.let { b.urlBar.setText(it) }
    }

    private fun closeTab(page: WebView) {
        tabs.remove(page)
        b.webContainer.removeView(page)
        page.destroy()
        b.tabBadge.text = tabs.size.toString()
        // Closing the current tab moves to the last remaining tab, or to the start page when none
        // is left.
        if (page == current) {
            current = null
            tabs.lastOrNull()?.let { switchTab(it) } ?: showPage(false)
        } else {
            // The current tab stays; only its home page's recent tabs change.
            renderHome()
        }
    }

    /**
     * Falls back from a blank title to the URL, then to the home title for a tab with no page yet.
     */
    private fun tabTitle(page: WebView): String =
        page.title?.takeIf { it.isNotBlank() } ?: page.url ?: getString(R.string.tab_home_title)

    private fun renderHome() {
        b.homeRecentTabs.removeAllViews()
        // Only tabs that have loaded a page are listed as recent tabs.
        val recent = tabs.filter { it.url != null }
        for (page in recent) {
            b.homeRecentTabs.addView(rowText(tabTitle(page)).apply { setOnClickListener { switchTab(page) } })
        }
        b.homeNoRecent.isVisible = recent.isEmpty()
        b.homeConnectionTitle.text = when {
            // The node's id is shown when its name is blank.
            connState == ConnState.CONNECTED -> getString(R.string.home_connection_ready,
                "${CountryFlags.flagEmoji(store.country)} ${node?.name?.ifBlank { node?.id }}")
            connecting || rotating -> getString(R.string.home_connection_wait)
            else -> getString(R.string.home_connection_hint)
        }
    }

    /** The current tab when it shows a page rather than the start page. */
    private fun shownPage(): WebView? = current?.takeIf { it.url != null && b.webContainer.isVisible }

    /**
     * The star is lit only while a page is shown and its URL is bookmarked.
     */
    private fun updateBookmark() {
        val url = shownPage()?.url
        b.btnBookmark.isSelected = url != null && browserStore.isBookmarked(url)
    }

    private fun toggleBookmark() {
        val page = shownPage() ?: return
        val url = page.url ?: return
        // toggleBookmark's result picks the toast: true shows "added", false shows "removed".
        val added = browserStore.toggleBookmark(url, page.title.orEmpty())
        toast(getString(if (added) R.string.bookmark_added else R.string.bookmark_removed))
        updateBookmark()
    }

    private fun applyDesktopMode(page: WebView, desktop: Boolean) {
        // A null user agent restores WebView's default mobile user agent.
        page.settings.userAgentString = if (desktop) DESKTOP_USER_AGENT else null
        page.settings.useWideViewPort = desktop
        page.settings.loadWithOverviewMode = desktop
    }

    /**
     * Every tab gets the new settings, but only the current tab with a page is reloaded; the
     * others use them on their next load.
     */
    private fun setDesktopMode(desktop: Boolean) {
        browserStore.setDesktopMode(desktop)
        tabs.forEach { applyDesktopMode(it, desktop) }
        current?.takeIf { it.url != null }?.reload()
    }

    // --- Sheets built in code: menu, tabs, bookmarks, history ---

    /** One line of a sheet: a header when open is null, with a trailing remove button when remove is set. */
    private class Row(val text: String, val remove: (() -> Unit)? = null, val open: (() -> Unit)? = null)

    private fun rowText(text: String) = TextView(this).apply {
        this.text = text
        textSize = 16f
        setPadding(0, 24, 0, 24)
    }

    /**
     * The empty text, when given, sits right under the title and above any rows.
     */
    private fun showSheet(title: String, rows: List<Row>, empty: String? = null) {
        val dialog = BottomSheetDialog(this)
        val list = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 24, 48, 48)
        }
        list.addView(rowText(title).apply { setTypeface(typeface, Typeface.BOLD) })
        empty?.let { list.addView(rowText(it)) }
        for (row in rows) {
            val line = LinearLayout(this)
            val label = rowText(row.text)
            val open = row.open
            // A row without open is drawn as a bold section header and has no click action.
            if (open == null) label.setTypeface(label.typeface, Typeface.BOLD)
            else label.setOnClickListener { dialog.dismiss(); open() }
            line.addView(label, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
            row.remove?.let { remove ->
                line.addView(rowText("✕").apply { setOnClickListener { dialog.dismiss(); remove() } })
            }
            list.addView(line)
        }
        dialog.setContentView(ScrollView(this).apply { addView(list) })
        dialog.show()
    }

    private fun showMenu() {
        // Read once when the menu opens; the desktop row's label and its toggle both use this
        // value.
        val desktop = browserStore.getDesktopMode()
        showSheet(getString(R.string.menu), listOf(
            Row(getString(R.string.menu_section_browse)),
            Row(getString(R.string.menu_new_tab)) { newTab() },
            Row(getString(R.string.menu_find)) { b.findBar.isVisible = true; b.findInput.requestFocus() },
            Row(getString(R.string.menu_bookmarks)) { showBookmarks() },
            Row(getString(R.string.menu_history)) { showHistory() },
            Row(getString(if (desktop) R.string.menu_desktop_on else R.string.menu_desktop_off)) {
                setDesktopMode(!desktop)
            },
            Row(getString(R.string.menu_share)) { share() },
            Row(getString(R.string.menu_section_data)),
            Row(getString(R.string.menu_downloads)) { toast(getString(R.string.menu_downloads_soon)) },
            Row(getString(R.string.menu_clear)) { confirmClearData() },
            Row(getString(R.string.menu_section_app)),
            Row(getString(R.string.menu_connection)) { showConnectionInfo() },
            Row(getString(R.string.menu_settings)) { settings.launch(Intent(this, SettingsActivity::class.java)) },
            Row(getString(R.string.menu_version, BuildConfig.VERSION_NAME)) {},
        ))
    }

    private fun showTabs() {
        val rows = tabs.map { page ->
            val mark = if (page == current) " ${getString(R.string.tabs_selected)}" else ""
            // Removing a tab closes it and reopens the sheet, so the list reflects the change.
            Row(tabTitle(page) + mark, remove = { closeTab(page); showTabs() }) { switchTab(page) }
        }
        // The "new tab" row always ends the list; the empty text appears only when no tabs are
        // open.
        showSheet(getString(R.string.tabs_title), rows + Row(getString(R.string.tabs_new)) { newTab() },
            getString(R.string.tabs_empty).takeIf { tabs.isEmpty() })
    }

    private fun showBookmarks() {
        val rows = browserStore.bookmarks().map { item ->
            Row(item.title, remove = { browserStore.removeBookmark(item.url); updateBookmark(); showBookmarks() }) {
                navigate(item.url)
            }
        }
        showSheet(getString(R.string.bookmarks_title), rows, getString(R.string.bookmarks_empty).takeIf { rows.isEmpty() })
    }

    private fun showHistory() {
        val rows = browserStore.history().map { item -> Row(item.title) { navigate(item.url) } }
        // The clear row is added only when there is history to clear.
        val clear = if (rows.isEmpty()) emptyList() else listOf(Row(getString(R.string.clear_history)) {
            browserStore.clearHistory()
        })
        showSheet(getString(R.string.history_title), rows + clear,
            getString(R.string.history_empty).takeIf { rows.isEmpty() })
    }

    private fun share() {
        // On the start page there is no URL, so a toast is shown instead of the share chooser.
        val url = shownPage()?.url
            ?: return toast(getString(R.string.share_error))
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
        startActivity(Intent.createChooser(send, null))
    }

    private fun confirmClearData() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.clear_data_title)
            .setMessage(R.string.clear_data_message)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.clear_data_confirm) { _, _ ->
                browserStore.clearHistory()
                // Cookies, web storage, and each tab's cache and back-forward list are cleared
                // along with the stored history.
                CookieManager.getInstance().removeAllCookies(null)
                WebStorage.getInstance().deleteAllData()
                tabs.forEach { it.clearCache(true); it.clearHistory() }
                toast(getString(R.string.clear_data_done))
            }
            .show()
    }

    private fun showConnectionInfo() {
        // With no node, only the connection hint is shown.
        val n = node
        val message = if (n == null) getString(R.string.home_connection_hint) else listOf(
            getString(R.string.connection_country, "${CountryFlags.flagEmoji(store.country)} ${store.country}"),
            getString(R.string.connection_node, n.name.ifBlank { n.id }),
            getString(R.string.connection_endpoint, "${n.host}:${n.port}"),
            getString(R.string.connection_protocol, n.protocol),
            getString(R.string.connection_note),
        ).joinToString("\n")
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.connection_title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    companion object {
        // 300,000 ms, which is five minutes between beats.
        private const val HEARTBEAT_INTERVAL_MS = 5 * 60_000L
        private const val DESKTOP_USER_AGENT =
            "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36"
    }
}
