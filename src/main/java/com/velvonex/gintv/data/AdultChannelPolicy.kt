/*
 * Flags a channel as adult when its lowercased group and name, joined by a space, contain any
 * marker. It also holds one shared unlock deadline that isUnlocked compares against the current
 * clock.
 */
package com.velvonex.gintv.data

object AdultChannelPolicy {
    const val DEFAULT_PIN = "7777"
    const val UNLOCK_DURATION_MS = 2 * 60 * 60 * 1000L

    private val markers = listOf(
        "взросл",
        "adult",
        "xxx",
        "18+",
        "эрот",
        "porn",
        "erot",
        "playboy",
        "hustler",
        "brazzers",
        "penthouse",
        "dorcel",
        "redlight"
    )

    /**
     * Volatile so a deadline written on one thread is visible to readers on other threads; zero
     * always reads as locked.
     */
    @Volatile
    private var unlockedUntilMillis: Long = 0L

    fun isAdult(channel: Channel?): Boolean {
        if (channel == null) return false
        val text = "${channel.group} ${channel.name}".lowercase()
        return markers.any { text.contains(it) }
    }

    fun isUnlocked(): Boolean = System.currentTimeMillis() < unlockedUntilMillis

    fun unlockForTwoHours() {
        unlockedUntilMillis = System.currentTimeMillis() + UNLOCK_DURATION_MS
    }

    fun lock() {
        unlockedUntilMillis = 0L
    }
}
