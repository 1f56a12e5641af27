/*
 * Immutable bookmark entry pairing a page URL with its display title.
 */
package app.ninja.browser

data class BookmarkItem(val url: String, val title: String)
