/*
 * Talks to the TV service's JSON HTTP API. createSession registers the device and returns a
 * pairing code, and status reads that session's state with its pollToken, including a
 * DeviceConfiguration once the server supplies one. After pairing, an access key is sent as a
 * bearer token to the /app endpoints for settings, playlist type and PINs. Every call except the
 * IP lookup and registrationExists goes through request, which sends an optional JSON body, turns
 * a non-2xx reply into an IllegalArgumentException and disconnects in finally. All calls block on
 * network I/O.
 */
package com.velvonex.gintv.pairing

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class PairingRepository {
    fun createSession(
        deviceId: String,
        deviceSecret: String,
        deviceInfo: JSONObject,
    ): PairingSession {
        // The lookup is best effort, so on failure deviceInfo is sent without publicIpv4; put
        // changes the caller's deviceInfo object itself.
        resolvePublicIpv4()?.let { deviceInfo.put("publicIpv4", it) }
        val body = request(
            "POST",
            "/pairing",
            JSONObject()
                .put("deviceId", deviceId)
                .put("deviceSecret", deviceSecret)
                .put("deviceInfo", deviceInfo),
        )
        // getString throws JSONException if any of the four fields is missing, so a 2xx reply
        // without them fails here rather than yielding a partial session.
        return PairingSession(
            pairingId = body.getString("pairingId"),
            pollToken = body.getString("pollToken"),
            code = body.getString("code"),
            setupUrl = body.getString("setupUrl"),
        )
    }

    // Best effort: any failure while looking up the address yields null.
    private fun resolvePublicIpv4(): String? {
        val connection = URL("https://api4.ipify.org?format=json").openConnection() as HttpURLConnection

        return try {
            connection.connectTimeout = 3000
            connection.readTimeout = 3000
            connection.setRequestProperty("Accept", "application/json")
            val code = connection.responseCode
            // Returning from inside try still runs finally, so the connection is disconnected on
            // this path too.
            if (code !in 200..299) {
                return null
            }

            val payload = connection.inputStream.bufferedReader().use { it.readText() }
            val body = JSONObject(payload)
            val ip = body.optString("ip")
            ip.takeIf { IPV4.matches(it) }
        } catch (_: Exception) {
            null
        } finally {
            connection.disconnect()
        }
    }

    fun status(session: PairingSession): PairingStatus {
        val body = request(
            "GET",
            "/pairing/${session.pairingId}/status",
            bearerToken = session.pollToken,
        )
        // optJSONObject gives null when configuration is absent or not an object, leaving
        // configuration null; inside it each field defaults to an empty string, except
        // playlistType, which defaults to free_eu.
        val configJson = body.optJSONObject("configuration")
        return PairingStatus(
            status = body.getString("status"),
            configuration = configJson?.let {
                DeviceConfiguration(
                    playlistUrl = it.optString("playlistUrl"),
                    iedemKey = it.optString("iedemKey"),
                    mediaLibraryUrl = it.optString("mediaLibraryUrl"),
                    devicePin = it.optString("devicePin"),
                    paidUntil = it.optString("paidUntil"),
                    subscriptionText = it.optString("subscriptionText"),
                    playlistType = it.optString("playlistType", "free_eu"),
                )
            },
        )
    }

    /**
     * Sends one request to API_BASE + path and returns the parsed reply; a blank body on success
     * becomes an empty JSONObject, so callers' optString defaults apply.
     */
    private fun request(
        method: String,
        path: String,
        body: JSONObject? = null,
        bearerToken: String? = null,
    ): JSONObject {
        val connection = (URL(API_BASE + path).openConnection() as HttpURLConnection).apply {
            requestMethod = method
            connectTimeout = 10_000
            readTimeout = 15_000
            setRequestProperty("Accept", "application/json")
            setRequestProperty("User-Agent", "GIN-TV/0.2")
            if (bearerToken != null) {
                setRequestProperty("Authorization", "Bearer $bearerToken")
            }
        }

        return try {
            if (body != null) {
                // doOutput must be set before outputStream is requested, and the body must be
                // written before responseCode is read, since reading the code completes the
                // request.
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                // toByteArray encodes as UTF-8 by default, matching the declared charset.
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }

            val code = connection.responseCode
            // errorStream can be null when the server sends no body, so the chain below falls back
            // to an empty payload.
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val payload = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            // Non-JSON text, such as an HTML error page, makes JSONObject throw JSONException
            // here, before the status check below.
            val json = if (payload.isBlank()) JSONObject() else JSONObject(payload)

            if (code !in 200..299) {
                // A 403 whose body has error set to Invalid token throws with message Invalid
                // token; a 403 with an empty body throws Server returned HTTP 403.
                throw IllegalArgumentException(json.optString("error").ifBlank { "Server returned HTTP $code" })
            }

            json
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Probes the favorites endpoint with the key without reading the body: 2xx means it is
     * accepted, 401 or 404 means it is not, and any other code throws, which keeps a server outage
     * distinct from a rejected key.
     */
    fun registrationExists(accessKey: String): Boolean {
        require(accessKey.isNotBlank()) { "Access key is required" }
        val connection = (URL("$API_BASE/app/favorites")
            .openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 8_000
            readTimeout = 10_000
            setRequestProperty("Accept", "application/json")
            setRequestProperty("Authorization", "Bearer $accessKey")
        }
        return try {
            val code = connection.responseCode
            if (code in 200..299) {
                true
            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_NOT_FOUND) {
                false
            } else {
                throw IllegalStateException("Server returned HTTP $code")
            }
        } finally {
            connection.disconnect()
        }
    }

    fun deviceSettings(accessKey: String, deviceId: String, deviceSecret: String): DeviceSettings {
        val response = request(
            "POST",
            "/app/device-info",
            JSONObject().put("deviceId", deviceId).put("deviceSecret", deviceSecret),
            accessKey,
        )
        // Unlike status, which defaults playlistType to free_eu, a missing value here defaults to
        // standard.
        val playlistType =
            response.optString("playlistType", "standard")
        return DeviceSettings(
            devicePin = response.optString("devicePin"),
            adultPinConfigured = response.optBoolean("adultPinConfigured"),
            paidUntil = response.optString("paidUntil"),
            subscriptionText = response.optString("subscriptionText"),
            playlistType = playlistType,
            iedemKey = response.optString("iedemKey", ""),
            familyName = response.optString("familyName", ""),
            inFamily = response.optBoolean("inFamily", false),
            familyPin = response.optString("familyPin", ""),
        )
    }

    fun setPlaylistType(accessKey: String, playlistType: String): String {
        val response = request(
            "POST",
            "/app/playlist-type",
            JSONObject().put("playlistType", playlistType),
            accessKey,
        )
        // When the reply omits playlistType, the requested value is returned unchanged.
        return response.optString("playlistType", playlistType)
    }

    fun setDevicePin(accessKey: String, deviceId: String, deviceSecret: String, pin: String): String {
        val response = request(
            "POST",
            "/app/device-pin",
            JSONObject()
                .put("deviceId", deviceId)
                .put("deviceSecret", deviceSecret)
                .put("pin", pin),
            accessKey,
        )
        // When the reply omits devicePin, the pin that was sent is returned.
        return response.optString("devicePin", pin)
    }

    fun setAdultPin(accessKey: String, pin: String) {
        request("POST", "/app/adult-pin", JSONObject().put("pin", pin), accessKey)
    }

    /**
     * Any exception, including a network or JSON failure, counts as a wrong PIN; only a 2xx reply
     * returns true.
     */
    fun verifyAdultPin(accessKey: String, pin: String): Boolean = runCatching {
        request("POST", "/app/adult-pin/verify", JSONObject().put("pin", pin), accessKey)
        true
    }.getOrDefault(false)

    companion object {
        private const val API_BASE = "https://api.tv-service.example/api/gin-tv/v1"
        private val IPV4 = Regex("\\d{1,3}(\\.\\d{1,3}){3}")
    }
}
