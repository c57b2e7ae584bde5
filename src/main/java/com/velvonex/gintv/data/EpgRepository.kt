/*
 * Fetches a channel's program guide over HTTP and caches each result in memory for ten minutes.
 * programs first returns a fresh cache entry, then requests the endpoint with a bearer key, parses
 * the JSON "programs" array and stores the result. A blank key, a non-2xx status, a missing array
 * or any exception falls back to the stale cached list, or to an empty one. Two threads that miss
 * the cache at the same time can both fetch.
 */
package com.velvonex.gintv.data

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import org.json.JSONObject

class EpgRepository {
    private val memoryCache = ConcurrentHashMap<String, Pair<Long, List<EpgProgram>>>()

    fun programs(accessKey: String, channel: Channel): List<EpgProgram> {
        // The key joins id, tvgId (the text "null" when absent) and name, so changing any of them
        // gives a separate entry.
        val cacheKey = "${channel.id}|${channel.tvgId}|${channel.name}"
        val now = System.currentTimeMillis()
        val cached = memoryCache[cacheKey]
        if (cached != null && now - cached.first < CACHE_TTL_MS) {
            return cached.second
        }
        // Without a key no request is made, but an expired entry is still returned.
        if (accessKey.isBlank()) return cached?.second ?: emptyList()

        // A null or blank tvgId falls back to the channel name.
        val channelId = channel.tvgId?.takeIf(String::isNotBlank) ?: channel.name
        val url = EPG_ENDPOINT +
            "?channelId=" + channelId.encode() +
            "&channelName=" + channel.name.encode()
        var connection: HttpURLConnection? = null
        return try {
            connection = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = CONNECT_TIMEOUT_MS
                readTimeout = READ_TIMEOUT_MS
                setRequestProperty("Accept", "application/json")
                setRequestProperty("Authorization", "Bearer $accessKey")
            }
            if (connection.responseCode !in 200..299) return cached?.second ?: emptyList()

            val raw = connection.inputStream.bufferedReader().use { it.readText() }
            val array = JSONObject(raw).optJSONArray("programs") ?: return cached?.second ?: emptyList()
            val programs = ArrayList<EpgProgram>()
            for (index in 0 until array.length()) {
                val item = array.getJSONObject(index)
                // Entries whose start or end cannot be parsed are skipped, so they do not fail the
                // whole list.
                val start = parseTime(item.optString("start")) ?: continue
                val end = parseTime(item.optString("end")) ?: continue
                programs.add(
                    EpgProgram(
                        title = item.optString("title"),
                        startMillis = start,
                        endMillis = end,
                        archived = item.optBoolean("archived"),
                        archiveUrl = item.optString("archiveUrl")
                    )
                )
            }
            // Stored with the time taken before the request, so the TTL counts from before the
            // download.
            memoryCache[cacheKey] = now to programs
            programs
        } catch (error: Exception) {
            cached?.second ?: emptyList()
        } finally {
            connection?.disconnect()
        }
    }

    private fun parseTime(value: String): Long? {
        return runCatching {
            // Turns offsets like "+03:00" into "+0300" so the Z pattern accepts them
            val normalized = value.replace(Regex("([+-]\\d{2}):(\\d{2})$"), "$1$2")
            // A value without a numeric offset fails this pattern, and runCatching turns that
            // failure into null.
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(normalized)?.time
        }.getOrNull()
    }

    private fun String.encode(): String = URLEncoder.encode(this, Charsets.UTF_8.name())

    companion object {
        private const val CACHE_TTL_MS = 10 * 60 * 1000L
        private const val CONNECT_TIMEOUT_MS = 6000
        private const val READ_TIMEOUT_MS = 10000
        private const val EPG_ENDPOINT = "https://epg-service.example/api/gin-tv/v1/app/epg"
    }
}
