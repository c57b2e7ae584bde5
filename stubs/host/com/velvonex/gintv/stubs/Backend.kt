// Stand-in for the servers that GIN TV calls (pairing/device API, playlist and favourites API, EPG,
// media catalogue, update manifest and downloads, public IP lookup). One JDK HttpsServer on
// 127.0.0.1:443 answers for every host name listed in stubs/hosts; state is kept in memory, data comes
// from stubs/backend/data. Written from the app's callers; started by the tests and by AppHost.
package com.velvonex.gintv.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.security.MessageDigest
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.json.JSONArray
import org.json.JSONObject

class Backend private constructor(private val dataDir: File) {
    class Account(val key: String) {
        var activated = false
        var playlistType = "free_eu"
        var paidUntil = ""
        var subscriptionText = ""
        var adultPin: String? = null
        val favorites = mutableListOf<String>()
    }

    class Device(val id: String, val secret: String) {
        var devicePin = ""
        var info = JSONObject()
    }

    class Pairing(val id: String, val token: String, val code: String, val deviceId: String) {
        var opened = false
        var configuration: JSONObject? = null
    }

    val accounts = ConcurrentHashMap<String, Account>()
    val devices = ConcurrentHashMap<String, Device>()
    val pairings = ConcurrentHashMap<String, Pairing>()
    /** Requests as "host method path", newest last. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    /** Whether the release in update.json is offered; otherwise the manifest names the installed v094. */
    @Volatile var releasePublished = System.getProperty("backend.release") == "true"

    private val release = JSONObject(File(dataDir, "update.json").readText())
    private val releaseFile = File(dataDir, release.getString("file"))
    private val releaseSha256 = MessageDigest.getInstance("SHA-256").digest(releaseFile.readBytes())
        .joinToString("") { "%02x".format(it) }
    private val catalog = JSONArray(File(dataDir, "catalog.json").readText())
    private val epg = JSONObject(File(dataDir, "epg.json").readText())
    private val stream = adtsStream()

    fun reset() {
        accounts.clear(); devices.clear(); pairings.clear(); requests.clear()
        releasePublished = System.getProperty("backend.release") == "true"
    }

    /** What a person does on the setup page: fills in the form for the pairing with this code. */
    fun submitSetup(code: String, key: String, playlistType: String, paidUntil: String, activate: Boolean) {
        val pairing = pairings.values.first { it.code == code }
        val account = accounts.getOrPut(key) { Account(key) }
        account.playlistType = playlistType
        account.paidUntil = paidUntil
        account.activated = account.activated || activate
        pairing.opened = true
        pairing.configuration = JSONObject()
            .put("playlistUrl", "")
            .put("iedemKey", key)
            .put("mediaLibraryUrl", "https://tv-catalog.example")
            .put("devicePin", devices[pairing.deviceId]?.devicePin.orEmpty())
            .put("paidUntil", paidUntil)
            .put("subscriptionText", account.subscriptionText)
            .put("playlistType", playlistType)
    }

    private fun handle(exchange: HttpExchange) {
        val host = exchange.requestHeaders.getFirst("Host").orEmpty().substringBefore(':')
        val path = exchange.requestURI.path
        requests += "$host ${exchange.requestMethod} $path"
        val reply = runCatching { route(host, exchange.requestMethod, path, exchange) }
            .getOrElse { Reply(500, json("error", it.toString())) }
        val bytes = reply.body
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private class Reply(val code: Int, val body: ByteArray, val type: String = "application/json; charset=utf-8")

    private fun ok(body: JSONObject) = Reply(200, body.toString().toByteArray())
    private fun error(code: Int, message: String) = Reply(code, json("error", message))
    private fun json(key: String, value: Any) = JSONObject().put(key, value).toString().toByteArray()

    /**
     * api4.ipify.org is answered with JSON holding the caller's loopback address, whatever the
     * query. The public service gives the caller's public address as plain text unless format=json
     * is asked for.
     */
    private fun route(host: String, method: String, path: String, exchange: HttpExchange): Reply {
        val query = params(exchange.requestURI.rawQuery)
        val body = if (method == "POST") exchange.requestBody.readBytes().toString(Charsets.UTF_8) else ""
        val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        return when (host) {
            "api.tv-service.example" -> when {
                path.startsWith("/setup/") -> setupPage(method, path.removePrefix("/setup/"), body)
                else -> deviceApi(method, path.removePrefix("/api/gin-tv/v1"), body, bearer)
            }
            "media-api.example" -> when (path.removePrefix("/api/gin-tv/v1")) {
                "/playlist" -> playlist(query)
                "/app/favorites" -> favorites(method, body, bearer)
                "/app/favorites/reorder" -> withAccount(bearer) { account ->
                    val ids = JSONObject(body).getJSONArray("channelIds")
                    synchronized(account) {
                        account.favorites.clear()
                        for (i in 0 until ids.length()) account.favorites += ids.getString(i)
                    }
                    ok(JSONObject().put("channelIds", JSONArray(account.favorites)))
                }
                else -> error(404, "Not found")
            }
            "epg-service.example" -> if (path == "/api/gin-tv/v1/app/epg") programmes(query, bearer) else error(404, "Not found")
            "tv-catalog.example" -> when {
                path == "/api/v1/media/discover" -> Reply(200, discover(query).toString().toByteArray())
                path == "/api/v1/streams/resolve" -> Reply(200, resolve(query).toString().toByteArray())
                path.startsWith("/posters/") -> Reply(200, image(path), "image/png")
                path.startsWith("/player/") -> Reply(200, stream, "audio/aac")
                else -> error(404, "Not found")
            }
            "api.example" -> if (path == "/api/tv/v1/app/update") {
                val installed = query["versionCode"]?.toIntOrNull() ?: 0
                manifest().let { ok(it.put("available", it.getInt("versionCode") > installed)) }
            } else error(404, "Not found")
            "cdn.example" -> when {
                path == "/apk/update.json" -> ok(manifest())
                path == "/apk/${releaseFile.name}" -> Reply(200, releaseFile.readBytes(), "application/vnd.android.package-archive")
                path.startsWith("/streams/") || path.startsWith("/archive/") -> Reply(200, stream, "audio/aac")
                path.startsWith("/logos/") -> Reply(200, image(path), "image/png")
                else -> error(404, "Not found")
            }
            "downloads.example" -> File(dataDir, path.removePrefix("/cinema_apk/")).takeIf { path.startsWith("/cinema_apk/") && it.isFile }
                ?.let { Reply(200, it.readBytes(), "application/vnd.android.package-archive") } ?: error(404, "Not found")
            "api4.ipify.org" -> ok(JSONObject().put("ip", exchange.remoteAddress.address.hostAddress))
            else -> error(404, "Unknown host $host")
        }
    }

    private fun deviceApi(method: String, path: String, body: String, bearer: String?): Reply {
        val request = if (body.isBlank()) JSONObject() else JSONObject(body)
        if (method == "POST" && path == "/pairing") {
            val deviceId = request.getString("deviceId")
            val device = devices.compute(deviceId) { _, old ->
                if (old != null && old.secret == request.getString("deviceSecret")) old else Device(deviceId, request.getString("deviceSecret"))
            }!!
            device.info = request.optJSONObject("deviceInfo") ?: JSONObject()
            var code: String
            do code = (100000..999999).random().toString() while (pairings.values.any { it.code == code })
            val pairing = Pairing(java.util.UUID.randomUUID().toString(), java.util.UUID.randomUUID().toString(), code, deviceId)
            pairings[pairing.id] = pairing
            return ok(JSONObject().put("pairingId", pairing.id).put("pollToken", pairing.token).put("code", code)
                .put("setupUrl", "https://api.tv-service.example/setup/$code"))
        }
        val status = Regex("/pairing/([^/]+)/status").matchEntire(path)
        if (method == "GET" && status != null) {
            val pairing = pairings[status.groupValues[1]] ?: return error(404, "Unknown pairing")
            if (bearer != pairing.token) return error(401, "Invalid poll token")
            val configuration = pairing.configuration
            val reply = JSONObject().put("status", if (configuration != null) "configured" else if (pairing.opened) "opened" else "waiting")
            return ok(if (configuration != null) reply.put("configuration", configuration) else reply)
        }
        if (method == "GET" && path == "/app/favorites") {
            val account = accounts[bearer] ?: return error(401, "Unknown key")
            return if (account.activated) ok(JSONObject().put("channelIds", JSONArray(account.favorites))) else error(404, "Key is not activated")
        }
        return withAccount(bearer) { account ->
            when ("$method $path") {
                "POST /app/device-info" -> {
                    val device = devices[request.optString("deviceId")]
                    if (device == null || device.secret != request.optString("deviceSecret")) return@withAccount error(403, "Unknown device")
                    ok(JSONObject().put("devicePin", device.devicePin).put("adultPinConfigured", account.adultPin != null)
                        .put("paidUntil", account.paidUntil).put("subscriptionText", account.subscriptionText)
                        .put("playlistType", account.playlistType).put("iedemKey", account.key))
                }
                "POST /app/playlist-type" -> {
                    val type = request.optString("playlistType")
                    if (!File(dataDir, "playlist-$type.m3u").isFile) return@withAccount error(400, "Unknown playlist type $type")
                    account.playlistType = type
                    ok(JSONObject().put("playlistType", type))
                }
                "POST /app/device-pin" -> {
                    val device = devices[request.optString("deviceId")]
                    if (device == null || device.secret != request.optString("deviceSecret")) return@withAccount error(403, "Unknown device")
                    val pin = request.optString("pin").replace("-", "")
                    if (!pin.matches(Regex("\\d{9}"))) return@withAccount error(400, "PIN must have 9 digits")
                    device.devicePin = pin
                    ok(JSONObject().put("devicePin", pin))
                }
                "POST /app/adult-pin" -> {
                    val pin = request.optString("pin")
                    if (!pin.matches(Regex("\\d{4}"))) return@withAccount error(400, "PIN must have 4 digits")
                    account.adultPin = pin
                    ok(JSONObject())
                }
                "POST /app/adult-pin/verify" ->
                    if (request.optString("pin") == (account.adultPin ?: return@withAccount error(404, "No PIN set"))) ok(JSONObject())
                    else error(403, "Wrong PIN")
                else -> error(404, "Not found")
            }
        }
    }

    private fun withAccount(bearer: String?, action: (Account) -> Reply): Reply =
        accounts[bearer]?.let(action) ?: error(401, "Unknown key")

    private fun setupPage(method: String, code: String, body: String): Reply {
        val pairing = pairings.values.firstOrNull { it.code == code } ?: return error(404, "Unknown code")
        if (method == "POST") {
            val form = params(body)
            val key = form["key"].orEmpty().trim()
            if (key.isEmpty()) return error(400, "Key is required")
            submitSetup(code, key, form["playlistType"] ?: "free_eu", form["paidUntil"].orEmpty(), form["activate"] == "on")
            return Reply(200, "<html><body>Устройство $code настроено.</body></html>".toByteArray(), "text/html; charset=utf-8")
        }
        pairing.opened = true
        val page = """<html><body><h1>GIN TV: устройство $code</h1>
            <form method="post"><input name="key" placeholder="Ключ"> <input name="paidUntil" placeholder="2027-12-31">
            <select name="playlistType">${dataDir.list()!!.filter { it.startsWith("playlist-") }.joinToString("") {
            "<option>${it.removePrefix("playlist-").removeSuffix(".m3u")}</option>" }}</select>
            <label><input type="checkbox" name="activate"> Активировать</label> <button>Сохранить</button></form></body></html>"""
        return Reply(200, page.toByteArray(), "text/html; charset=utf-8")
    }

    private fun playlist(query: Map<String, String>): Reply {
        val account = accounts[query["key"]] ?: return error(401, "Unknown key")
        if (!account.activated) return error(403, "Key is not activated")
        val file = File(dataDir, "playlist-${query["type"] ?: account.playlistType}.m3u")
        if (!file.isFile) return error(404, "Unknown playlist type")
        return Reply(200, file.readBytes(), "audio/x-mpegurl; charset=utf-8")
    }

    private fun favorites(method: String, body: String, bearer: String?): Reply = withAccount(bearer) { account ->
        synchronized(account) {
            if (method == "POST") {
                val request = JSONObject(body)
                val id = request.getString("channelId")
                account.favorites.remove(id)
                if (request.optBoolean("favorite")) account.favorites += id
            }
            ok(JSONObject().put("channelIds", JSONArray(account.favorites)))
        }
    }

    private fun programmes(query: Map<String, String>, bearer: String?): Reply {
        if (accounts[bearer] == null) return error(401, "Unknown key")
        val channelId = query["channelId"].orEmpty()
        val titles = epg.optJSONArray(channelId) ?: return ok(JSONObject().put("programs", JSONArray()))
        val zone = ZoneId.systemDefault()
        val format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")
        val midnight = LocalDate.now(zone).atStartOfDay(zone)
        val now = System.currentTimeMillis()
        val slot = 24 * 60 / titles.length()
        val programs = JSONArray()
        for (i in 0 until titles.length()) {
            val start = midnight.plusMinutes((i * slot).toLong())
            val end = start.plusMinutes(slot.toLong())
            val archived = end.toInstant().toEpochMilli() <= now
            programs.put(JSONObject().put("title", titles.getString(i)).put("start", start.format(format)).put("end", end.format(format))
                .put("archived", archived)
                .put("archiveUrl", if (archived) "https://cdn.example/archive/$channelId/${start.toEpochSecond()}.aac" else ""))
        }
        return ok(JSONObject().put("programs", programs))
    }

    private fun discover(query: Map<String, String>): JSONArray {
        val genres = query["genres"]?.split(',')?.filter { it.isNotBlank() }.orEmpty()
        val years = query["years"]?.split(',')?.filter { it.isNotBlank() }.orEmpty()
        val result = JSONArray()
        for (i in 0 until catalog.length()) {
            val item = catalog.getJSONObject(i)
            val itemGenres = item.getJSONArray("genre_ids").let { array -> List(array.length()) { array.getString(it) } }
            val year = item.optString("release_date").ifBlank { item.optString("first_air_date") }.take(4)
            if (item.getString("media_type") != query["media_type"] || !itemGenres.containsAll(genres) || (years.isNotEmpty() && year !in years)) continue
            result.put(JSONObject(item.toString()).apply { remove("providers") }.put("poster_path", "https://tv-catalog.example/posters/${item.getInt("id")}.png"))
        }
        return result
    }

    private fun resolve(query: Map<String, String>): JSONArray {
        for (i in 0 until catalog.length()) {
            val item = catalog.getJSONObject(i)
            if (item.getInt("id").toString() == query["tmdb_id"]) return item.getJSONArray("providers")
        }
        return JSONArray()
    }

    private fun manifest(): JSONObject {
        if (!releasePublished) {
            return JSONObject().put("versionCode", 94).put("versionName", "v094").put("downloadUrl", "").put("sha256", "").put("notes", "")
        }
        return JSONObject().put("versionCode", release.getInt("versionCode")).put("versionName", release.getString("versionName"))
            .put("downloadUrl", "https://cdn.example/apk/${releaseFile.name}").put("sha256", releaseSha256).put("notes", release.optString("notes"))
    }

    /** A solid square whose colour comes from the requested name, so each logo or poster tells apart. */
    private fun image(path: String): ByteArray {
        val picture = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        picture.createGraphics().apply { color = Color(path.hashCode() or 0x404040); fillRect(0, 0, 64, 64); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(picture, "png", it) }.toByteArray()
    }

    private fun params(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { '=' in it }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    companion object {
        @Volatile private var running: Backend? = null

        /** Starts the stand-in once per JVM and returns it with its state cleared. */
        @Synchronized
        fun start(root: File = File("stubs/backend")): Backend {
            running?.let { it.reset(); return it }
            val backend = Backend(File(root, "data"))
            val keys = KeyStore.getInstance("PKCS12").apply { File(root, "server.p12").inputStream().use { load(it, PASSWORD) } }
            val ssl = SSLContext.getInstance("TLS")
            ssl.init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, PASSWORD) }.keyManagers, null, null)
            val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 50)
            server.httpsConfigurator = HttpsConfigurator(ssl)
            server.executor = Executors.newFixedThreadPool(8) { Thread(it, "backend").apply { isDaemon = true } }
            server.createContext("/") { backend.handle(it) }
            server.start()
            running = backend
            return backend
        }

        private val PASSWORD = "changeit".toCharArray()

        /** About 30 s of AAC frames in ADTS, the audio format that ExoPlayer's core extractors read. */
        private fun adtsStream(): ByteArray {
            val out = ByteArrayOutputStream()
            val length = 7 + 64
            repeat(1300) {
                out.write(byteArrayOf(0xFF.toByte(), 0xF1.toByte(), 0x50, (0x80 or (length shr 11)).toByte(),
                    ((length shr 3) and 0xFF).toByte(), (((length and 7) shl 5) or 0x1F).toByte(), 0xFC.toByte()))
                out.write(ByteArray(64))
            }
            return out.toByteArray()
        }
    }
}
