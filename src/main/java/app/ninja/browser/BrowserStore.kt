/*
 * Persists browsing history, bookmarks and a desktop-mode flag in one private SharedPreferences
 * file. History and bookmarks are each stored as one JSON array string. Every read parses the
 * whole array, and every write rebuilds and replaces it. There is no cache, so each call reads the
 * current preference value. Writes use apply(), which updates the in-memory preferences at once
 * and saves to disk in the background.
 */
package app.ninja.browser

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONArray
import org.json.JSONObject

class BrowserStore(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("ninja_browser", Context.MODE_PRIVATE)

    fun history(): List<HistoryItem> = parseHistory(prefs.getString(KEY_HISTORY, "[]"))

    fun recordHistory(url: String, title: String) {
        // Only http and https URLs are recorded, and other schemes return silently. The prefix
        // check is case-sensitive.
        if (!url.startsWith("http://") && !url.startsWith("https://")) return
        val cleanTitle = title.ifBlank { url }
        // Newest entry first, any older entry for the same URL dropped, capped in size.
        val items = (listOf(HistoryItem(url, cleanTitle, System.currentTimeMillis())) + history().filterNot { it.url == url })
            .take(MAX_HISTORY)
        prefs.edit().putString(KEY_HISTORY, toJson(items)).apply()
    }

    fun clearHistory() {
        prefs.edit().remove(KEY_HISTORY).apply()
    }

    fun bookmarks(): List<BookmarkItem> = parseBookmarks(prefs.getString(KEY_BOOKMARKS, "[]"))

    fun isBookmarked(url: String): Boolean = bookmarks().any { it.url == url }

    /**
     * Returns true when the URL is now bookmarked and false when it was removed. A new bookmark
     * goes first, so with 200 saved the oldest is dropped.
     */
    fun toggleBookmark(url: String, title: String): Boolean {
        val current = bookmarks()
        val exists = current.any { it.url == url }
        val next = if (exists) {
            current.filterNot { it.url == url }
        } else {
            (listOf(BookmarkItem(url, title.ifBlank { url })) + current).take(MAX_BOOKMARKS)
        }
        prefs.edit().putString(KEY_BOOKMARKS, toJsonBookmarks(next)).apply()
        return !exists
    }

    fun removeBookmark(url: String) {
        // The list is rewritten even when nothing matches, which leaves its contents unchanged.
        val next = bookmarks().filterNot { it.url == url }
        prefs.edit().putString(KEY_BOOKMARKS, toJsonBookmarks(next)).apply()
    }

    /**
     * Returns false until a value has been set.
     */
    fun getDesktopMode(): Boolean = prefs.getBoolean(KEY_DESKTOP, false)

    fun setDesktopMode(value: Boolean) {
        prefs.edit().putBoolean(KEY_DESKTOP, value).apply()
    }

    /**
     * Non-object entries and blank URLs are skipped. A missing title becomes the URL and a missing
     * visitedAt becomes 0. Malformed JSON yields an empty list, never a partial one.
     */
    private fun parseHistory(raw: String?): List<HistoryItem> = try {
        val arr = JSONArray(raw ?: "[]")
        buildList {
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i) ?: continue
                val url = obj.optString("url")
                if (url.isNotBlank()) add(HistoryItem(url, obj.optString("title", url), obj.optLong("visitedAt")))
            }
        }
    } catch (_: Exception) { emptyList() }

    private fun parseBookmarks(raw: String?): List<BookmarkItem> = try {
        val arr = JSONArray(raw ?: "[]")
        buildList {
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i) ?: continue
                val url = obj.optString("url")
                if (url.isNotBlank()) add(BookmarkItem(url, obj.optString("title", url)))
            }
        }
    } catch (_: Exception) { emptyList() }

    /**
     * Entries are written in list order, so the newest-first order survives a round trip through
     * parseHistory.
     */
    private fun toJson(items: List<HistoryItem>): String = JSONArray().apply {
        items.forEach { item ->
            put(JSONObject().put("url", item.url).put("title", item.title).put("visitedAt", item.visitedAt))
        }
    }.toString()

    private fun toJsonBookmarks(items: List<BookmarkItem>): String = JSONArray().apply {
        items.forEach { item ->
            put(JSONObject().put("url", item.url).put("title", item.title))
        }
    }.toString()

    /**
     * Renaming these keys would leave data saved under the old keys unread.
     */
    private companion object {
        const val KEY_HISTORY = "history"
        const val KEY_BOOKMARKS = "bookmarks"
        const val KEY_DESKTOP = "desktop_mode"
        const val MAX_HISTORY = 200
        const val MAX_BOOKMARKS = 200
    }
}
