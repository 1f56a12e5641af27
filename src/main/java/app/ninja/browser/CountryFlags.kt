package app.ninja.browser

object CountryFlags {
    /** ISO 3166-1 alpha-2 code -> regional-indicator flag emoji. Non-2-letter input
     *  returns a generic white flag rather than crashing. */
    fun flagEmoji(code: String): String {
        if (code.length != 2 || !code.all { it.isLetter() }) return "🏳"
        // This offset maps 'A' to U+1F1E6, so "VN" becomes U+1F1FB U+1F1F3.
        val base = 0x1F1E6 - 'A'.code
        return code.uppercase().map { c -> Character.toChars(base + c.code).concatToString() }.joinToString("")
    }
}
