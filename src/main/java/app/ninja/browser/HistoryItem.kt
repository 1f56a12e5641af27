package app.ninja.browser

// A single visited page.
data class HistoryItem(val url: String, val title: String, val visitedAt: Long)
