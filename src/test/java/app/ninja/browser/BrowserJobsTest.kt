/*
 * Robolectric tests that drive MainActivity's browser side through its views and sheets, starting
 * from the activity that connected() returns. go types into the URL bar and, because Robolectric
 * loads no pages, fires the client's page callbacks itself; page finds the visible WebView in the
 * container; menu opens the main sheet and taps a row by its label. Each test then checks view
 * text, toasts, BrowserStore contents or shadow WebView call counts.
 */
package app.ninja.browser

import android.content.Intent
import android.content.res.Configuration
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import app.ninja.browser.stubs.WebViewProviderStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class BrowserJobsTest : Harness() {

    /**
     * Only the current tab is visible in the container, so the first shown child is the current
     * page.
     */
    private fun page(main: MainActivity): WebView = view<FrameLayout>(main, R.id.webContainer).let { c ->
        (0 until c.childCount).map { c.getChildAt(it) as WebView }.first { it.isShown }
    }

    /** Robolectric's WebView gives the URL as the page title. */
    private fun go(main: MainActivity, input: String): WebView {
        // The editor action runs navigate, which loads the normalized URL into the current tab or
        // a new one.
        view<EditText>(main, R.id.urlBar).apply { setText(input); onEditorAction(EditorInfo.IME_ACTION_GO) }
        return page(main).also {
            // Both callbacks are fired by hand, so the URL bar update, the WebRTC fallback and the
            // history entry all happen as on a real load.
            shadowOf(it).webViewClient.onPageStarted(it, it.url!!, null)
            shadowOf(it).webViewClient.onPageFinished(it, it.url!!)
        }
    }

    private fun menu(main: MainActivity, entry: Int, vararg args: Any) {
        click(main, R.id.btnMenu)
        tapInDialog(main.getString(entry, *args))
    }

    @Test
    fun browseThroughTheUrlBarAndHomeSearch() {
        val main = connected()
        val first = go(main, "kotlin coroutines")
        // Input that is not a URL becomes a search URL with + between words.
        assertEquals("https://www.google.com/search?q=kotlin+coroutines", first.url)
        assertEquals(first.url, text(main, R.id.urlBar))
        // Checks that a script recorded for this page mentions RTCPeerConnection, which shows that
        // the WebRTC block ran on this tab.
        assertTrue(WebViewProviderStub.SCRIPTS[first]!!.contains("RTCPeerConnection"))
        assertFalse(shown(main, R.id.progressBar))
        // Below 100 percent the progress bar shows again.
        shadowOf(first).webChromeClient.onProgressChanged(first, 40)
        assertTrue(shown(main, R.id.progressBar))

        click(main, R.id.btnHome)
        assertTrue(shown(main, R.id.startPage))
        // On the start page there is nothing to reload, so only the toast appears.
        click(main, R.id.btnReload)
        assertEquals(main.getString(R.string.reload_error), toast())
        view<EditText>(main, R.id.homeSearch).setText("example.com")
        click(main, R.id.homeSearchGo)
        // The home search loads into the existing tab, so first now holds the new URL.
        assertEquals("https://example.com", first.url)
        click(main, R.id.btnReload)
        assertEquals(1, shadowOf(first).reloadInvocations)
        shadowOf(first).setCanGoBack(true)
        click(main, R.id.btnBack)
        assertEquals(1, shadowOf(first).goBackInvocations)
    }

    @Test
    fun tabsOpenSwitchCloseUpToTheCap() {
        val main = connected()
        assertTrue(shown(main, R.id.homeNoRecent))
        val first = go(main, "https://one.example")
        // The one tab with a page appears as one recent entry on the home page.
        assertEquals(1, view<android.widget.LinearLayout>(main, R.id.homeRecentTabs).childCount)
        // Turning the device keeps the activity and its tabs.
        controllers.last().configurationChange(Configuration(main.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        // The badge is read from the newest controller's activity; later steps keep using main, so
        // the same instance must survive.
        assertEquals("1", text(controllers.last().get() as MainActivity, R.id.tabBadge))
        click(main, R.id.btnTabs)
        // The new tab has no URL, so the start page shows and the badge counts 2.
        tapInDialog(main.getString(R.string.tabs_new))
        assertEquals("2", text(main, R.id.tabBadge))
        assertTrue(shown(main, R.id.startPage))
        click(main, R.id.btnTabs)
        tapInDialog("https://one.example")
        assertEquals(first, page(main))
        click(main, R.id.btnTabs)
        // Switching to the empty tab leaves the first tab in the background.
        tapInDialog(main.getString(R.string.tab_home_title))
        // Closing the first tab in the background takes it off the home page too.
        click(main, R.id.btnTabs)
        // The first ✕ in the sheet belongs to the first tab in creation order, and it is not
        // current.
        tapInDialog("✕")
        assertEquals("1", text(main, R.id.tabBadge))
        assertTrue(shown(main, R.id.homeNoRecent))
        val max = main.getString(R.string.max_tabs).toInt()
        // One tab is already open, so max - 1 taps succeed and the last one hits the cap toast
        // with max of max.
        repeat(max) { menu(main, R.string.menu_new_tab) }
        assertEquals("$max", text(main, R.id.tabBadge))
        assertEquals(main.getString(R.string.tabs_count, max, max), toast())
    }

    @Test
    fun bookmarkToggleListOpenAndRemove() {
        val main = connected()
        val page = go(main, "https://news.example")
        click(main, R.id.btnBookmark)
        assertEquals(main.getString(R.string.bookmark_added), toast())
        assertTrue(view<android.view.View>(main, R.id.btnBookmark).isSelected)
        click(main, R.id.btnBookmark)
        assertEquals(main.getString(R.string.bookmark_removed), toast())
        // A third tap adds the bookmark back, so the bookmarks sheet has an entry.
        click(main, R.id.btnBookmark)
        click(main, R.id.btnHome)
        menu(main, R.string.menu_bookmarks)
        // The bookmark's title is its URL here, and opening it loads into the current tab.
        tapInDialog("https://news.example")
        assertEquals("https://news.example", page.url)
        menu(main, R.string.menu_bookmarks)
        tapInDialog("✕")
        assertTrue(dialogTexts().contains(main.getString(R.string.bookmarks_empty)))
        // Removing the bookmark shown on screen also clears the star through updateBookmark.
        assertFalse(view<android.view.View>(main, R.id.btnBookmark).isSelected)
    }

    @Test
    fun historyRecordsOpensAndClears() {
        val main = connected()
        go(main, "https://a.example")
        val page = go(main, "https://b.example")
        menu(main, R.string.menu_history)
        // History is expected newest first, right after the sheet title.
        assertTrue(dialogTexts().startsWith(main.getString(R.string.history_title) + "\nhttps://b.example\nhttps://a.example"))
        tapInDialog("https://a.example")
        assertEquals("https://a.example", page.url)
        menu(main, R.string.menu_history)
        tapInDialog(main.getString(R.string.clear_history))
        menu(main, R.string.menu_history)
        assertTrue(dialogTexts().contains(main.getString(R.string.history_empty)))
    }

    @Test
    fun findInPageCountsAndCloses() {
        val main = connected()
        val page = go(main, "https://find.example")
        menu(main, R.string.menu_find)
        assertTrue(shown(main, R.id.findBar))
        view<EditText>(main, R.id.findInput).setText("ninja")
        // Reads the listener that newTab registered from the WebView's private field so results
        // can be fed in directly.
        val results = ReflectionHelpers.getField<WebView.FindListener>(page, "mFindListener")
        // Result index 1 of 3 must display as 2 of 3.
        results.onFindResultReceived(1, 3, true)
        assertEquals(main.getString(R.string.find_results, 2, 3), text(main, R.id.findCount))
        results.onFindResultReceived(0, 0, true)
        assertEquals(main.getString(R.string.find_no_results), text(main, R.id.findCount))
        click(main, R.id.btnFindClose)
        assertFalse(shown(main, R.id.findBar))
    }

    @Test
    fun menuEntriesDoWhatTheySay() {
        val main = connected()
        menu(main, R.string.menu_share)
        // Before any page is loaded, sharing has no URL and gives the error toast.
        assertEquals(main.getString(R.string.share_error), toast())
        val page = go(main, "https://share.example")
        menu(main, R.string.menu_share)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals("https://share.example", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))

        // Desktop mode starts off, so the row carries the "off" label, and tapping it turns the
        // mode on.
        menu(main, R.string.menu_desktop_off)
        assertTrue(BrowserStore(app).getDesktopMode())
        assertTrue(page.settings.userAgentString.contains("X11"))
        menu(main, R.string.menu_desktop_on)
        assertFalse(BrowserStore(app).getDesktopMode())

        menu(main, R.string.menu_downloads)
        assertEquals(main.getString(R.string.menu_downloads_soon), toast())
        menu(main, R.string.menu_clear)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the queued main-looper work so the clear-data click handler finishes before the
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(main.getString(R.string.clear_data_done), toast())
        assertTrue(BrowserStore(app).history().isEmpty())
        assertTrue(shadowOf(page).wasClearCacheCalled())

        menu(main, R.string.menu_connection)
        // The dialog shows the node's host and port joined by a colon.
        assertTrue(dialogTexts().contains(main.getString(R.string.connection_endpoint, "203.0.113.5:443")))
        menu(main, R.string.menu_version, BuildConfig.VERSION_NAME)
        // The settings row launches SettingsActivity through the settings launcher.
        menu(main, R.string.menu_settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun homePageQuickLinksAndConnectionCard() {
        val main = connected()
        // The card joins the country's flag and the node name.
        assertEquals(main.getString(R.string.home_connection_ready, "🇻🇳 Tokyo 1"), text(main, R.id.homeConnectionTitle))
        click(main, R.id.connectionCard)
        assertTrue(dialogTexts().contains(main.getString(R.string.connection_node, "Tokyo 1")))
        // The first quick link's tag holds the input it navigates to.
        click(main, R.id.homeQuick1)
        assertEquals("https://www.google.com", page(main).url)
    }
}
