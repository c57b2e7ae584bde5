/*
 * Queries a remote catalog API over HTTP. discover turns a media type plus genre and year filters
 * into a popularity-sorted, first-page list of MediaCard values. resolve takes one such card and
 * returns the stream providers the service lists for it. Both calls block on the calling thread,
 * throw on non-2xx responses or malformed JSON, and release the connection in a finally block.
 */
package com.velvonex.gintv.media

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray

class MediaCatalogRepository {
    fun discover(type: MediaTypeOption, selectedGenres: Set<String>, selectedYears: Set<String>): List<MediaCard> {
        // The type's fixed genre, if any, goes first and duplicates are dropped, e.g. fixed "16"
        // with selections {"16","35"} yields "16,35".
        val genres = (listOfNotNull(type.fixedGenre) + selectedGenres)
            .distinct()
            .joinToString(",")
        val query = buildList {
            add("media_type=${encode(type.apiType)}")
            add("sort_by=popularity.desc")
            add("page=1")
            // Genre and year parameters are left out entirely when empty, so no filter is sent.
            if (genres.isNotBlank()) add("genres=${encode(genres)}")
            if (selectedYears.isNotEmpty()) add("years=${encode(selectedYears.joinToString(","))}")
        }.joinToString("&")
        val connection = URL("$DISCOVER_ENDPOINT?$query").openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 25_000
            connection.setRequestProperty("Accept", "application/json")
            connection.setRequestProperty("User-Agent", "GIN-TV/2026-09__07")
            if (connection.responseCode !in 200..299) {
                throw IllegalArgumentException("HTTP ${connection.responseCode}")
            }
            val text = connection.inputStream.bufferedReader().use { it.readText() }
            val array = JSONArray(text)
            return buildList {
                for (index in 0 until array.length()) {
                    val item = array.getJSONObject(index)
                    // The title falls back from title to name to a fixed placeholder. The date
                    // likewise falls back from release_date to first_air_date.
                    val title = item.optString("title").ifBlank { item.optString("name") }.ifBlank { "Без названия" }
                    val date = item.optString("release_date").ifBlank { item.optString("first_air_date") }
                    val posterPath = item.optString("poster_path").takeIf { it.isNotBlank() }
                    // getInt throws when id is missing, which aborts the whole list. year keeps
                    // the first four characters, e.g. "2019-05-03" gives "2019", so a blank date
                    // gives an empty year.
                    add(
                        MediaCard(
                            id = item.getInt("id"),
                            title = title,
                            mediaType = item.optString("media_type").ifBlank { type.apiType },
                            year = date.take(4),
                            posterUrl = posterPath?.let {
                                // Absolute URLs pass through unchanged, while bare paths get the
                                // fixed image base and size put in front of them.
                                if (it.startsWith("http")) it else "https://image.tmdb.org/t/p/w342$it"
                            },
                            rating = item.optDouble("vote_average", 0.0)
                        )
                    )
                }
            }
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Sends the card's title, id, year and media type as query parameters, and skips any entry
     * with no player_url.
     */
    fun resolve(card: MediaCard): List<MediaStreamProvider> {
        val query = listOf(
            "title=${encode(card.title)}",
            "orig_title=",
            "tmdb_id=${card.id}",
            "year=${encode(card.year)}",
            "media_type=${encode(card.mediaType)}"
        ).joinToString("&")
        val connection = URL("$RESOLVE_ENDPOINT?$query").openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10_000
            connection.readTimeout = 30_000
            connection.setRequestProperty("Accept", "application/json")
            connection.setRequestProperty("User-Agent", "GIN-TV/2026-09__18")

            if (connection.responseCode !in 200..299) {
                throw IllegalArgumentException("HTTP ${connection.responseCode}")
            }

            val text = connection.inputStream.bufferedReader().use { it.readText() }
            val array = JSONArray(text)

            return buildList {
                for (i in 0 until array.length()) {
                    val item = array.getJSONObject(i)
                    val rawPlayerUrl = item.optString("player_url")
                    if (rawPlayerUrl.isBlank()) continue

                    val providerId = item.optString("provider_id")
                    // Unnamed entries are numbered by their 1-based array position, so skipped
                    // entries still advance the count, e.g. the third element gets 3.
                    val name = item.optString("name").ifBlank { "Источник ${i + 1}" }
                    // Relative player paths are served from the catalog site itself
                    val playerUrl = when {
                        // For example, "/embed/9" becomes SITE_BASE followed by "/embed/9". Any
                        // other value is used unchanged.
                        rawPlayerUrl.startsWith("/") -> "$SITE_BASE$rawPlayerUrl"
                        else -> rawPlayerUrl
                    }

                    add(
                        MediaStreamProvider(
                            providerId,
                            name,
                            playerUrl
                        )
                    )

                }
            }

        } finally {
            connection.disconnect()
        }
    }

    /**
     * Form-encodes with UTF-8, so spaces become "+", e.g. "Star Wars" gives "Star+Wars".
     */
    private fun encode(value: String): String = URLEncoder.encode(value, Charsets.UTF_8.name())

    companion object {
        private const val SITE_BASE = "https://tv-catalog.example"
        private const val DISCOVER_ENDPOINT = "$SITE_BASE/api/v1/media/discover"
        private const val RESOLVE_ENDPOINT = "$SITE_BASE/api/v1/streams/resolve"
    }
}
