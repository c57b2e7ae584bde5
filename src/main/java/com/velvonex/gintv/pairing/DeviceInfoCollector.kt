/*
 * Builds a JSON description of the current Android device to send during pairing. It covers the
 * device's name, model, type, OS, screen, locale, timezone and app version. collect reads build
 * constants, display metrics and system services on every call. It keeps no state and relies on
 * isTv to choose the device type.
 */
package com.velvonex.gintv.pairing

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.velvonex.gintv.BuildConfig
import org.json.JSONObject
import java.util.Locale
import java.util.TimeZone

object DeviceInfoCollector {
    fun collect(context: Context, legacyDeviceId: String? = null): JSONObject {
        val manufacturer = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""
        val brand = Build.BRAND ?: ""
        val product = Build.PRODUCT ?: ""
        val metrics = context.resources.displayMetrics

        val isTv = isTv(context)
        // TV detection wins first, then a smallest width of 600dp or more means tablet; e.g. a
        // 720dp tablet not in TV mode becomes android_tablet.
        val deviceType = if (isTv) {
            "android_tv"
        } else if (context.resources.configuration.smallestScreenWidthDp >= 600) {
            "android_tablet"
        } else {
            "android_phone"
        }

        val readableType = when (deviceType) {
            "android_tv" -> "Smart TV"
            "android_tablet" -> "Android Tablet"
            else -> "Android Phone"
        }

        // Uppercases only the first character, e.g. "xiaomi" becomes "Xiaomi", so the name prefix
        // looks consistent.
        val normalizedManufacturer = manufacturer.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
        // Avoids repeating the maker when the model already starts with it: "Samsung" with model
        // "Samsung X" gives "Samsung X (Android Phone)".
        val deviceName = if (model.startsWith(normalizedManufacturer, ignoreCase = true)) {
            "$model ($readableType)"
        } else {
            "$normalizedManufacturer $model ($readableType)"
        }

        val osVersion = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"

        return JSONObject()
            .put("deviceName", deviceName)
            .put("deviceModel", "$manufacturer · $model ($product)")
            .put("deviceType", deviceType)
            .put("systemInfo", osVersion)
            .put("os", osVersion)
            .put("appName", "GIN TV")
            .put("appVersion", BuildConfig.VERSION_NAME)
            .put("screenResolution", "${metrics.widthPixels}x${metrics.heightPixels} (${metrics.densityDpi} dpi)")
            .put("language", Locale.getDefault().toLanguageTag())
            .put("timezone", TimeZone.getDefault().id)
            .put("manufacturer", manufacturer)
            .put("brand", brand)
            .put("product", product)
            .put("gpu", "")
            .put("fingerprint", "")
            .put("userAgent", "GIN-TV/${BuildConfig.VERSION_NAME} Android/${Build.VERSION.RELEASE}")
            .apply {
                // A null or blank id leaves the key out entirely instead of sending an empty
                // value.
                if (!legacyDeviceId.isNullOrBlank()) put("legacyDeviceId", legacyDeviceId)
            }
    }

    private fun isTv(context: Context): Boolean {
        // The cast gives null when the service is missing, so only the feature checks below
        // decide.
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        if (uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) return true
        val pm = context.packageManager
        // Any device without the touchscreen feature also counts as a TV.
        return pm.hasSystemFeature("android.software.leanback") ||
            pm.hasSystemFeature("android.hardware.type.television") ||
            !pm.hasSystemFeature("android.hardware.touchscreen")
    }
}
