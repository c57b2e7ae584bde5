package com.velvonex.gintv.pairing

/**
 * Settings held for this device.
 */
data class DeviceSettings(
    val devicePin: String,
    val adultPinConfigured: Boolean,  // whether an adult PIN is set
    val paidUntil: String = "",
    val subscriptionText: String = "",
    val playlistType: String = "free_eu", // which playlist source is active
    val iedemKey: String = "",
    val familyName: String = "",
    val inFamily: Boolean = false,
    val familyPin: String = ""
)
