/*
 * Keeps an ordered list of favorite channel ids in private SharedPreferences as a JSON array, and
 * mirrors that list to a remote favorites API over HTTP. Local edits such as toggle and move read
 * the whole list through loadIds, change it and write it back through saveIds, so the stored order
 * is the order favoritesFrom returns. Each remote method takes a bearer access key, does nothing
 * when the key is blank, and blocks in request. A non-2xx response makes request throw. sync
 * either replaces the local list with the server's or, when the server has none, uploads the local
 * one.
 */
package com.velvonex.gintv.data

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

class FavoriteChannelStore(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * Returns channels in stored favorite order: stored [b, a] with channels [a, b, c] yields [b,
     * a]. Stored ids with no matching channel are dropped.
     */
    fun favoritesFrom(channels: List<Channel>): List<Channel> {
        val storedIds = loadIds()
        val channelById = channels.associateBy { it.id }
        return storedIds.mapNotNull(channelById::get)
    }

    fun isFavorite(channel: Channel): Boolean = loadIds().contains(channel.id)

    /**
     * Adds the id at the end or removes it, saves the list, and returns the new state, which is
     * true when the channel is now a favorite.
     */
    fun toggle(channel: Channel): Boolean {
        val ids = loadIds().toMutableList()
        val isFavorite = ids.contains(channel.id)

        if (isFavorite) {
            ids.remove(channel.id)
        } else {
            ids.add(channel.id)
        }

        saveIds(ids)
        return !isFavorite
    }

    /**
     * Shifts the channel by delta positions in the stored order, so moving c by -1 in [a, b, c]
     * gives [a, c, b]. Returns false without saving when the channel is not a favorite or the
     * target index falls outside the list.
     */
    fun move(channel: Channel, delta: Int): Boolean {
        val ids = loadIds().toMutableList()
        val index = ids.indexOf(channel.id)
        val newIndex = index + delta

        if (index < 0 || newIndex < 0 || newIndex >= ids.size) {
            return false
        }

        // removeAt runs first, so newIndex applies to the shortened list and the id ends up
        // exactly at newIndex.
        ids.add(newIndex, ids.removeAt(index))
        saveIds(ids)
        return true
    }

    /**
     * Exceptions from request, such as network failures or non-2xx codes, reach the caller. A
     * response without a channelIds array leaves local data untouched.
     */
    fun sync(accessKey: String) {
        if (accessKey.isBlank()) {
            return
        }

        val response = request(method = "GET", accessKey = accessKey)
        val channelIds = response.optJSONArray("channelIds") ?: return
        // Blank entries are skipped but duplicates are kept here. loadIds removes duplicates when
        // the list is read back.
        val serverIds = buildList {
            for (index in 0 until channelIds.length()) {
                val id = channelIds.optString(index)
                if (id.isNotBlank()) {
                    add(id)
                }
            }
        }
        val localIds = loadIds()

        // An empty server list with local favorites means the server is uploaded from this device.
        if (serverIds.isEmpty() && localIds.isNotEmpty()) {
            localIds.forEach { channelId ->
                request(
                    method = "POST",
                    accessKey = accessKey,
                    body = JSONObject()
                        .put("channelId", channelId)
                        .put("favorite", true),
                )
            }
            // Each id is uploaded one by one, and then the full local order is sent so the server
            // matches this device's sequence.
            reorderRemote(accessKey)
            return
        }

        // Otherwise the server list replaces the local order, including the case where both lists
        // are empty.
        saveIds(serverIds)
    }

    fun setRemote(accessKey: String, channel: Channel, favorite: Boolean) {
        if (accessKey.isBlank()) {
            return
        }

        request(
            method = "POST",
            accessKey = accessKey,
            body = JSONObject()
                .put("channelId", channel.id)
                .put("favorite", favorite),
        )
    }

    /**
     * Sends the whole current local list to the reorder path so the server can take on its order.
     */
    fun reorderRemote(accessKey: String) {
        if (accessKey.isBlank()) {
            return
        }

        val channelIds = JSONArray()
        loadIds().forEach(channelIds::put)
        request(
            method = "POST",
            accessKey = accessKey,
            body = JSONObject().put("channelIds", channelIds),
            suffix = "/reorder",
        )
    }

    /**
     * Malformed JSON yields an empty list instead of an error. Blank ids and repeated ids are
     * dropped, and the first occurrence of each id is kept.
     */
    fun loadIds(): List<String> {
        val raw = preferences.getString(KEY_CHANNELS, null) ?: return emptyList()
        return runCatching {
            val array = JSONArray(raw)
            buildList {
                // Entries may be plain id strings or objects with an "id" field.
                for (index in 0 until array.length()) {
                    val value = array.opt(index)
                    val id = when (value) {
                        is String -> value
                        is JSONObject -> value.optString("id")
                        else -> ""
                    }.trim()
                    if (id.isNotBlank() && id !in this) {
                        add(id)
                    }
                }
            }
        }.getOrDefault(emptyList())
    }

    private fun saveIds(ids: Iterable<String>) {
        val array = JSONArray()
        ids.forEach(array::put)
        // apply writes to disk asynchronously, but the next loadIds already sees the new value in
        // memory.
        preferences.edit().putString(KEY_CHANNELS, array.toString()).apply()
    }

    private fun request(
        method: String,
        accessKey: String,
        body: JSONObject? = null,
        suffix: String = "",
    ): JSONObject {
        // Timeouts are in milliseconds: 8 s to connect and 10 s to read.
        val connection = (URL("$FAVORITES_ENDPOINT$suffix").openConnection() as HttpURLConnection).apply {
            requestMethod = method
            connectTimeout = 8000
            readTimeout = 10000
            setRequestProperty("Accept", "application/json")
            setRequestProperty("Authorization", "Bearer $accessKey")
            if (body != null) {
                doOutput = true
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
            }
        }

        // The body must be written before responseCode is read, because reading responseCode sends
        // the request.
        if (body != null) {
            connection.outputStream.use { output ->
                output.write(body.toString().toByteArray(Charsets.UTF_8))
            }
        }

        return try {
            // For non-2xx codes the body is read from errorStream, and then require throws
            // IllegalArgumentException. A blank success body becomes an empty JSONObject.
            val responseText = (if (connection.responseCode in 200..299) {
                connection.inputStream
            } else {
                connection.errorStream
            })?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            require(connection.responseCode in 200..299)
            if (responseText.isBlank()) JSONObject() else JSONObject(responseText)
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private const val PREFERENCES_NAME = "gin_tv_favorites"
        private const val KEY_CHANNELS = "channels"
        private const val FAVORITES_ENDPOINT = "https://media-api.example/api/gin-tv/v1/app/favorites"
        const val FAVORITES_NAME = "Избранные"
    }
}
