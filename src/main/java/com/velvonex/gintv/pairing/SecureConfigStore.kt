/*
 * Keeps this device's nine-digit identity and the app's saved settings in one private
 * SharedPreferences file. deviceId looks for the identity in order: the preferences entry, hidden
 * files on shared storage, a file in internal storage, and finally a SHA-256 hash of CPU and board
 * identifiers. Whichever source supplies it is copied back to all of them, so later calls return
 * the same value. The configuration and last channel are turned into JSON and sealed with AES-GCM
 * under a key held in the Android keystore. Version code, adult-lock state, buffer mode and font
 * mode are stored unencrypted.
 */
package com.velvonex.gintv.pairing

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.velvonex.gintv.data.AdultChannelPolicy
import com.velvonex.gintv.data.Channel
import java.io.File
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import org.json.JSONObject

class SecureConfigStore(private val context: Context) {
    /**
     * All getters and setters share this file; every write uses apply(), which returns before the
     * value reaches disk.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun persistSharedPin(pin: String) {
        // Dashes are ignored, so "123-456-789" and "123456789" are both written as given, while an
        // empty or malformed value writes nothing.
        if (pin.isFormattedNineDigitId().not()) return

        val paths = listOf(
            "/sdcard/.gin_hwid",
            "/storage/emulated/0/.gin_hwid",
            "/sdcard/Download/.gin_hwid"
        )
        // Each path is tried on its own, and runCatching swallows failures such as a missing
        // permission or directory, so one failed path does not block the others.
        paths.forEach { path ->
            runCatching {
                val file = File(path)
                file.parentFile?.mkdirs()
                file.writeText(pin)
            }
        }

        // The internal copy is written whatever happened on shared storage; deviceId reads it as
        // its third source.
        runCatching {
            val file = File(context.filesDir, SHARED_PIN_FILE)
            file.writeText(pin)
        }
    }

    /**
     * Returns the first listed path whose trimmed text passes the nine-digit check; missing,
     * unreadable or malformed files are skipped. The internal copy is not read here.
     */
    fun getSharedEcosystemPin(): String? {
        val paths = listOf(
            "/sdcard/.gin_hwid",
            "/storage/emulated/0/.gin_hwid",
            "/sdcard/Download/.gin_hwid"
        )
        for (path in paths) {
            runCatching {
                val file = File(path)
                if (file.exists()) {
                    val text = file.readText().trim()
                    if (text.isFormattedNineDigitId()) {
                        // runCatching is inline, so this return leaves the whole function, not
                        // just the lambda.
                        return text
                    }
                }
            }
        }
        return null
    }

    /**
     * The first valid source wins, and it is written back to every location, so a deleted shared
     * file is recreated on the next call.
     */
    fun deviceId(): String {
        val saved = preferences.getString(KEY_DEVICE_ID, null)
        if (!saved.isNullOrBlank() && saved.isFormattedNineDigitId()) {
            persistSharedPin(saved)
            return saved
        }

        // Leer de la memoria compartida
        val sharedPin = getSharedEcosystemPin()
        // getSharedEcosystemPin only returns values that already passed the format check, so a
        // null/blank test is enough here.
        if (!sharedPin.isNullOrBlank()) {
            preferences.edit().putString(KEY_DEVICE_ID, sharedPin).apply()
            persistSharedPin(sharedPin)
            return sharedPin
        }

        // Any read error becomes null, and the code falls through to computing a new value.
        val fallbackFile = runCatching {
            File(context.filesDir, SHARED_PIN_FILE).takeIf { it.exists() }?.readText()?.trim()
        }.getOrNull()
        if (!fallbackFile.isNullOrBlank() && fallbackFile.isFormattedNineDigitId()) {
            preferences.edit().putString(KEY_DEVICE_ID, fallbackFile).apply()
            persistSharedPin(fallbackFile)
            return fallbackFile
        }

        // Runs only when no stored source holds a valid id; the result then becomes the saved id
        // for every later call.
        val computed = computeHardwareId()
        preferences.edit()
            .putString(KEY_DEVICE_ID, computed)
            .apply()
        persistSharedPin(computed)
        return computed
    }

    fun legacyDeviceId(): String? = preferences.getString(KEY_DEVICE_ID_LEGACY, null)

    /**
     * Dashes are removed before trimming, so " 123-456-789 " becomes "123456789" and passes, while
     * "12-345-678" has eight digits and fails. Char.isDigit also accepts non-ASCII Unicode digits.
     */
    private fun String.isFormattedNineDigitId(): Boolean {
        val sanitized = this.replace("-", "").trim()
        return sanitized.length == 9 && sanitized.all { it.isDigit() }
    }

    private fun getWidevineUniqueId(): ByteArray? {
        return runCatching {
            val widevineUuid = java.util.UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
            val mediaDrm = android.media.MediaDrm(widevineUuid)
            val id = mediaDrm.getPropertyByteArray(android.media.MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
            @Suppress("DEPRECATION")
            mediaDrm.release()
            if (id.isEmpty()) null else id
        }.getOrNull()
    }

    /**
     * Tries three sources in order: a processor serial from /proc/cpuinfo, then chip-identifier
     * files under /sys, then a signature built from CPU description lines. Values of all zeros or
     * "unknown" count as absent.
     */
    private fun getCpuSiliconId(): String {
        // 1. Intentar obtener el serial del procesador de /proc/cpuinfo
        runCatching {
            val file = File("/proc/cpuinfo")
            if (file.exists()) {
                file.readLines().forEach { line ->
                    if (line.startsWith("Serial", ignoreCase = true)) {
                        val parts = line.split(":")
                        if (parts.size > 1) {
                            val serial = parts[1].trim()
                            if (serial.isNotEmpty() && serial != "0000000000000000" && serial != "unknown") {
                                // Because forEach and runCatching are inline, this return leaves
                                // getCpuSiliconId directly with the first usable serial.
                                return serial
                            }
                        }
                    }
                }
            }
        }

        // 2. Probar rutas físicas del chip
        val commonPaths = listOf(
            "/sys/devices/soc0/serial_number",
            "/sys/class/sunxi_info/sys_info",
            "/sys/class/efuse/uuid",
            "/sys/class/efuse/chipid"
        )
        // Each file has its own try, so an unreadable path moves on to the next one.
        for (path in commonPaths) {
            try {
                val file = File(path)
                if (file.exists()) {
                    val text = file.readText().trim()
                    if (text.isNotEmpty() && text != "0000000000000000" && text != "unknown") {
                        return text
                    }
                }
            } catch (ignored: Throwable) {}
        }

        // 3. Capturar datos específicos del CPU para generar una firma de hardware estática
        val cpuData = StringBuilder()

        // A) Extraer 'Hardware' y arquitectura de /proc/cpuinfo
        runCatching {
            val file = File("/proc/cpuinfo")
            if (file.exists()) {
                file.readLines().forEach { line ->
                    val lower = line.lowercase()
                    // Matching on the lowercased line catches "Hardware" and "CPU part" whatever
                    // their case; each matching line is kept in its original text, followed by
                    // ";".
                    if (lower.startsWith("hardware") || 
                        lower.startsWith("cpu implementer") || 
                        lower.startsWith("cpu architecture") ||
                        lower.startsWith("cpu variant") ||
                        lower.startsWith("cpu part") ||
                        lower.startsWith("cpu revision")) {
                        cpuData.append(line.trim()).append(";")
                    }
                }
            }
        }

        // B) Extraer frecuencia máxima de CPU0
        runCatching {
            // If the frequency file is missing, it is left out, so the signature still holds the
            // cpuinfo lines and the core count.
            val freqFile = File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")
            if (freqFile.exists()) {
                cpuData.append("freq:").append(freqFile.readText().trim()).append(";")
            }
        }

        // C) Número de núcleos
        cpuData.append("cores:").append(Runtime.getRuntime().availableProcessors())

        // The core count is always appended, so the signature is never blank here.
        val signature = cpuData.toString().trim()
        if (signature.isNotBlank()) {
            return signature
        }

        return "CPU_SILICON"
    }

    /**
     * Looks for a board serial in order: system properties, the device tree, the kernel command
     * line, then Build.SERIAL, then ANDROID_ID.
     */
    private fun getMotherboardSerial(): String {
        try {
            // SystemProperties is reached by reflection; any failure, such as the class or method
            // being unavailable, skips to the device-tree source.
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val getMethod = systemPropertiesClass.getMethod("get", String::class.java, String::class.java)
            
            val propertyKeys = listOf("ro.boot.serialno", "ro.serialno", "ro.kernel.android.serialno")
            for (key in propertyKeys) {
                // The receiver is null because get is static; the "" default comes back when the
                // property is not set, and the blank check rejects it.
                val value = getMethod.invoke(null, key, "") as? String
                if (!value.isNullOrBlank() && value != "unknown" && value != "0000000000000000") {
                    return value
                }
            }
        } catch (ignored: Throwable) {}

        // Leer el número de serie del DeviceTree
        try {
            val file = File("/proc/device-tree/serial-number")
            if (file.exists()) {
                // Device-tree strings end in a NUL character, so it is stripped as well as
                // whitespace.
                val text = file.readText().trim().trim('\u0000')
                if (text.isNotEmpty() && text != "unknown") {
                    return text
                }
            }
        } catch (ignored: Throwable) {}

        // Leer cmdline para androidboot.serialno
        try {
            val file = File("/proc/cmdline")
            if (file.exists()) {
                // The capture runs up to the next whitespace, so "... androidboot.serialno=ABC123
                // quiet" yields "ABC123".
                val regex = "androidboot\\.serialno=([^\\s]+)".toRegex()
                val match = regex.find(file.readText())
                if (match != null) {
                    val serial = match.groupValues[1].trim()
                    if (serial.isNotEmpty() && serial != "unknown") return serial
                }
            }
        } catch (ignored: Throwable) {}

        @Suppress("DEPRECATION")
        val fallbackSerial = android.os.Build.SERIAL
        if (!fallbackSerial.isNullOrBlank() && fallbackSerial != "unknown") {
            return fallbackSerial
        }
        // Sin número de serie legible, ANDROID_ID (o, sin él, un valor aleatorio) distingue las unidades del mismo modelo.
        return android.provider.Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID)
            ?.takeIf { it.isNotBlank() } ?: java.util.UUID.randomUUID().toString()
    }

    /**
     * Hashes "cpu:<id>|board:<id>" and turns the hash into a dashed nine-digit PIN. The same
     * hardware values always give the same PIN.
     */
    private fun computeHardwareId(): String {
        try {
            val cpuId = getCpuSiliconId()
            val boardId = getMotherboardSerial()

            val rawSignature = "cpu:$cpuId|board:$boardId"
            
            val digest = java.security.MessageDigest.getInstance("SHA-256")
            val hashBytes = digest.digest(rawSignature.toByteArray(Charsets.UTF_8))

            // Extraer 8 bytes para obtener un Long
            var value = 0L
            for (i in 0 until 8) {
                // Packs the first eight hash bytes big-endian into a Long; masking with 0xFF stops
                // negative bytes from sign-extending.
                value = (value shl 8) or (hashBytes[i].toLong() and 0xFF)
            }

            // Escalar a un rango de exactamente 9 dígitos (100,000,000 a 999,999,999)
            val baseRange = 900_000_000L
            val offset = 100_000_000L
            // For example, a value of 1,234,567,890 gives 1,234,567,890 % 900,000,000 =
            // 334,567,890, plus 100,000,000 = 434,567,890, so the PIN has nine digits.
            val pinNumber = (Math.abs(value) % baseRange) + offset

            // Formatear con ceros a la izquierda a 9 dígitos y luego separar con guiones
            val pinStr = pinNumber.toString().padStart(9, '0')
            // 434567890 is split into "434-567-890".
            return "${pinStr.substring(0, 3)}-${pinStr.substring(3, 6)}-${pinStr.substring(6, 9)}"
        } catch (ignored: Exception) {
            // An empty result is rejected by persistSharedPin, so it is never written to any file.
            return ""
        }
    }

    /**
     * The default argument is evaluated on every call, so it runs the full deviceId resolution,
     * including its writes. A valid id is returned without dashes ("434-567-890" becomes
     * "434567890"), and anything else becomes "".
     */
    fun computeDevicePin(deviceId: String = deviceId()): String {
        val sanitizedId = deviceId.replace("-", "").trim()
        return if (sanitizedId.length == 9 && sanitizedId.all { it.isDigit() }) {
            sanitizedId
        } else {
            ""
        }
    }

    /**
     * Genera un secreto persistente y aleatorio del dispositivo.
     */
    fun deviceSecret(): String {
        // After the first call, the same stored secret is returned; unlike the configuration, it
        // is stored unencrypted.
        val saved = preferences.getString(KEY_DEVICE_SECRET, null)
        if (!saved.isNullOrBlank()) {
            return saved
        }
        val rawSecret = ByteArray(32).also { java.security.SecureRandom().nextBytes(it) }
        // 32 random bytes become 44 URL-safe Base64 characters, ending in one "=" because padding
        // is kept.
        val secret = Base64.encodeToString(rawSecret, Base64.URL_SAFE or Base64.NO_WRAP)
        preferences.edit()
            .putString(KEY_DEVICE_SECRET, secret)
            .apply()
        return secret
    }

    /**
     * The JSON is encrypted as a whole, so no field can be read from the preferences file without
     * the keystore key.
     */
    fun save(configuration: DeviceConfiguration) {
        val json = JSONObject()
            .put("playlistUrl", configuration.playlistUrl)
            .put("iedemKey", configuration.iedemKey)
            .put("mediaLibraryUrl", configuration.mediaLibraryUrl)
            .put("devicePin", configuration.devicePin)
            .put("paidUntil", configuration.paidUntil)
            .put("subscriptionText", configuration.subscriptionText)
            .put("playlistType", configuration.playlistType)

        preferences.edit()
            .putString(KEY_CONFIGURATION, encrypt(json.toString()))
            .apply()
    }

    /**
     * Returns null when nothing is saved or when decryption or parsing fails, for example after
     * the keystore key is lost.
     */
    fun load(): DeviceConfiguration? {
        val encrypted = preferences.getString(KEY_CONFIGURATION, null) ?: return null

        return runCatching {
            val json = JSONObject(decrypt(encrypted))
            val savedPin = json.optString("devicePin").ifBlank { "" }
            // Only a saved PIN of exactly nine characters is kept; a dashed eleven-character form
            // or a blank one is replaced by the digits from computeDevicePin.
            val correctPin = if (savedPin.length == 9) savedPin else computeDevicePin(deviceId())
            
            // Validación de URL de lista de canales
            var playlistUrl = json.optString("playlistUrl")
            val iedemKey = json.optString("iedemKey")
            if (iedemKey.isNotBlank()) {
                if (playlistUrl.isNotBlank() && !playlistUrl.contains("")) {
                    playlistUrl = ""
                }
            }

            // Missing fields come back as empty strings, except playlistType, which defaults to
            // "standard".
            DeviceConfiguration(
                playlistUrl = playlistUrl,
                iedemKey = iedemKey,
                mediaLibraryUrl = json.optString("mediaLibraryUrl"),
                devicePin = correctPin,
                paidUntil = json.optString("paidUntil"),
                subscriptionText = json.optString("subscriptionText"),
                playlistType = json.optString("playlistType", "standard")
            )
        }.getOrNull()
    }

    fun lastVersionCode(): Int = preferences.getInt(KEY_LAST_VERSION_CODE, 0)

    fun setLastVersionCode(value: Int) {
        preferences.edit().putInt(KEY_LAST_VERSION_CODE, value).apply()
    }

    /**
     * Removes only the configuration; device id, secret, last channel and the display settings
     * stay.
     */
    fun clear() {
        preferences.edit().remove(KEY_CONFIGURATION).apply()
    }

    fun saveLastChannel(channel: Channel, playlistUrl: String) {
        // Adult channels are never stored, so the previously saved channel stays in place.
        if (AdultChannelPolicy.isAdult(channel)) return
        val json = JSONObject()
            .put("", channel.id)
            .put("name", channel.name)
            .put("group", channel.group)
            .put("streamUrl", channel.streamUrl)
            .put("", channel.tvgId)
            .put("logoUrl", channel.logoUrl)
            .put("playlistUrl", playlistUrl)
        preferences.edit()
            .putString(KEY_LAST_CHANNEL, encrypt(json.toString()))
            .apply()
    }

    fun loadLastChannel(): LastChannel? {
        val encrypted = preferences.getString(KEY_LAST_CHANNEL, null) ?: return null
        // Blank tvgId and logoUrl are turned back into null; a decryption or parse failure returns
        // null.
        return runCatching {
            val json = JSONObject(decrypt(encrypted))
            LastChannel(
                channel = Channel(
                    id = json.optString(""),
                    name = json.optString("name"),
                    group = json.optString("group"),
                    streamUrl = json.optString("streamUrl"),
                    tvgId = json.optString("").takeIf { it.isNotBlank() },
                    logoUrl = json.optString("logoUrl").takeIf { it.isNotBlank() }
                ),
                playlistUrl = json.optString("playlistUrl")
            )
        }.getOrNull()
    }

    /**
     * 0 is returned when no unlock time has been stored.
     */
    fun adultUnlockedUntil(): Long = preferences.getLong(KEY_ADULT_UNLOCKED_UNTIL, 0L)

    fun setAdultUnlockedUntil(value: Long) {
        preferences.edit().putLong(KEY_ADULT_UNLOCKED_UNTIL, value).apply()
    }

    fun adultPinConfigured(): Boolean = preferences.getBoolean(KEY_ADULT_PIN_CONFIGURED, false)

    fun setAdultPinConfigured(value: Boolean) {
        preferences.edit().putBoolean(KEY_ADULT_PIN_CONFIGURED, value).apply()
    }

    /**
     * Falls back to BUFFER_STABLE when no mode has been saved.
     */
    fun bufferMode(): String = preferences.getString(KEY_BUFFER_MODE, BUFFER_STABLE) ?: BUFFER_STABLE

    fun setBufferMode(value: String) {
        preferences.edit().putString(KEY_BUFFER_MODE, value).apply()
    }

    fun fontSizeMode(): String = preferences.getString(KEY_FONT_SIZE_MODE, FONT_SIZE_LARGE) ?: FONT_SIZE_LARGE

    fun setFontSizeMode(value: String) {
        preferences.edit().putString(KEY_FONT_SIZE_MODE, value).apply()
    }

    /**
     * Any value not listed, including FONT_SIZE_LARGE or an unknown string, scales by 1.30.
     */
    fun fontSizeScale(): Float = when (fontSizeMode()) {
        FONT_SIZE_SMALL -> 0.85f
        FONT_SIZE_DEFAULT -> 1.0f
        FONT_SIZE_MEDIUM -> 1.15f
        FONT_SIZE_XLARGE -> 1.5f
        else -> 1.30f  // FONT_SIZE_LARGE
    }

    /**
     * A fresh IV is created at init and placed before the ciphertext, giving Base64 of IV (12
     * bytes) followed by ciphertext and the 16-byte tag.
     */
    private fun encrypt(value: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey())
        // cipher.iv is read after init, which is when the IV is generated, and it is placed first
        // so decrypt can slice it off.
        val encrypted = cipher.iv + cipher.doFinal(value.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(encrypted, Base64.NO_WRAP)
    }

    private fun decrypt(value: String): String {
        val payload = Base64.decode(value, Base64.NO_WRAP)
        // A payload no longer than the IV throws IllegalArgumentException, which load and
        // loadLastChannel catch through runCatching.
        require(payload.size > IV_SIZE_BYTES)

        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(
            Cipher.DECRYPT_MODE,
            secretKey(),
            GCMParameterSpec(GCM_TAG_BITS, payload.copyOfRange(0, IV_SIZE_BYTES))
        )
        // doFinal checks the GCM tag and throws if the data was altered or sealed under another
        // key, so a bad payload never returns text.
        return String(cipher.doFinal(payload.copyOfRange(IV_SIZE_BYTES, payload.size)), Charsets.UTF_8)
    }

    /**
     * Reuses the key stored under KEY_ALIAS, or creates it the first time. The key stays inside
     * the Android keystore, so if it is removed, data sealed earlier can no longer be decrypted.
     */
    private fun secretKey(): SecretKey {
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        (keyStore.getKey(KEY_ALIAS, null) as? SecretKey)?.let { return it }

        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        keyGenerator.init(
            KeyGenParameterSpec
                .Builder(
                    KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build()
        )
        return keyGenerator.generateKey()
    }

    companion object {
        private const val PREFERENCES_NAME = ""
        private const val SHARED_PIN_FILE = ""
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_DEVICE_SECRET = "device_secret"
        private const val KEY_DEVICE_ID_LEGACY = "device_id_legacy"
        private const val KEY_CONFIGURATION = "configuration"
        private const val KEY_LAST_VERSION_CODE = "last_version_code"
        private const val KEY_LAST_CHANNEL = "last_channel"
        private const val KEY_ADULT_UNLOCKED_UNTIL = "adult_unlocked_until"
        private const val KEY_ADULT_PIN_CONFIGURED = "adult_pin_configured"
        private const val KEY_BUFFER_MODE = "buffer_mode"
        private const val KEY_FONT_SIZE_MODE = "font_size_mode"
        /**
         * The buffer and font mode names are public so callers pass the same strings that
         * bufferMode and fontSizeScale compare against.
         */
        const val BUFFER_FAST = "fast"
        const val BUFFER_STABLE = "stable"
        const val BUFFER_LARGE = "large"
        const val FONT_SIZE_SMALL = "small"
        const val FONT_SIZE_DEFAULT = "default"
        const val FONT_SIZE_MEDIUM = "medium"
        const val FONT_SIZE_LARGE = "large"
        const val FONT_SIZE_XLARGE = "xlarge"
        private const val KEY_ALIAS = "gin_tv_configuration_key"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        /**
         * decrypt assumes the IV that encrypt placed first is exactly this many bytes.
         */
        private const val IV_SIZE_BYTES = 12
        private const val GCM_TAG_BITS = 128
    }
}
