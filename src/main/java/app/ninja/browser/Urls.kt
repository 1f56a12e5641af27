package app.ninja.browser

import java.net.URLEncoder

object Urls {

    private val domainLike = Regex("^((https?://)\\S+)|([a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?)+(:\\d+)?(/\\S*)?)$")
    private val ipLike = Regex("^((https?://)?)((\\d{1,3}\\.){3}\\d{1,3}|localhost|10\\.0\\.2\\.2)(:\\d+)?(/\\S*)?$")

    fun normalize(input: String): String? {
        val trimmed = input.trim()
        // Blank input returns null.
        if (trimmed.isEmpty()) return null

        val hasScheme = trimmed.startsWith("http://") || trimmed.startsWith("https://")
        if (!hasScheme) {
            if (domainLike.matches(trimmed) || ipLike.matches(trimmed)) {
                return "https://$trimmed"
            }
            // The query is form-encoded, so "a b" becomes "a+b".
            return "https://www.google.com/search?q=" + URLEncoder.encode(trimmed, "UTF-8")
        }
        return trimmed
    }
}
