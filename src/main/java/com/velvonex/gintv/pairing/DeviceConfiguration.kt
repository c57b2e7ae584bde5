package com.velvonex.gintv.pairing

data class DeviceConfiguration(
    val playlistUrl: String,
    val iedemKey: String,
    val mediaLibraryUrl: String,
    val devicePin: String = "",
    val paidUntil: String = "",
    val subscriptionText: String = "",
    val playlistType: String = "free_eu",
    val familyName: String = "",
    val inFamily: Boolean = false
) {
    /**
     * Builds the playlist URL from the iedem key when one is set; otherwise falls back to
     * the stored playlist URL, replacing its type parameter when it points at the playlist API.
     */
    fun getEffectivePlaylistUrl(): String {
        val key = iedemKey.trim()
        val allowedTypes = setOf("ru", "ru_cz", "ru_ua_cz", "thematic_ru", "test", "free_ru", "free_eu", "constructor")
        // A type outside this set is dropped, so no type parameter is added.
        val normalizedType = playlistType.takeIf { it in allowedTypes } ?: ""
        val typePart = if (normalizedType.isNotBlank()) "&type=${normalizedType}" else ""

        // A non-blank key always wins over the stored URL.
        if (key.isNotBlank()) {
            return "https://media-api.example/api/gin-tv/v1/playlist?key=${key}${typePart}"
        }

        val legacy = playlistUrl.trim()
        // Empty result when neither a key nor a URL is set.
        if (legacy.isBlank()) return ""

        // Only playlist API URLs get their type rewritten; other URLs are returned unchanged.
        if (legacy.contains("/api/gin-tv/v1/playlist")) {
            // Cutting at the type parameter also drops everything after it, e.g.
            // "...playlist?key=a&type=ru&x=1" becomes "...playlist?key=a&type=free_eu".
            val clean = legacy
                .substringBefore("&type=")
                .substringBefore("?type=")

            val separator = if (clean.contains("?")) "&" else "?"
            return if (normalizedType.isNotBlank()) {
                "${clean}${separator}type=${normalizedType}"
            } else {
                clean
            }
        }

        return legacy
    }
}
