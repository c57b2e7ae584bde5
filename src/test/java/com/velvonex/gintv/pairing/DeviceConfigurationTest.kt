/*
 * Pins down how DeviceConfiguration.getEffectivePlaylistUrl picks the playlist address from a
 * stored URL, a key and a playlist type. url() builds a configuration from just those three inputs
 * and returns the result.
 */
package com.velvonex.gintv.pairing

import org.junit.Assert.assertEquals
import org.junit.Test

class DeviceConfigurationTest {
    private fun url(playlistUrl: String, key: String, type: String) =
        DeviceConfiguration(playlistUrl, key, "", playlistType = type).getEffectivePlaylistUrl()

    @Test
    fun keyWinsOverTheStoredUrlAndCarriesAKnownType() {
        // A key is trimmed and, when not blank, replaces any stored URL with the API address for
        // that key. ru_cz is added as type, while standard adds no type.
        assertEquals("https://media-api.example/api/gin-tv/v1/playlist?key=abc&type=ru_cz", url("https://other.example/x.m3u", " abc ", "ru_cz"))
        assertEquals("https://media-api.example/api/gin-tv/v1/playlist?key=abc", url("", "abc", "standard"))
    }

    @Test
    fun storedPlaylistApiUrlGetsItsTypeReplacedOtherUrlsStay() {
        // Without a key, a stored API URL keeps its key, loses other parameters such as x, and
        // takes the requested type in place of the old one.
        assertEquals(
            "https://media-api.example/api/gin-tv/v1/playlist?key=a&type=free_eu",
            url("https://media-api.example/api/gin-tv/v1/playlist?key=a&type=ru&x=1", "", "free_eu"),
        )
        assertEquals("https://media-api.example/api/gin-tv/v1/playlist?type=test", url("https://media-api.example/api/gin-tv/v1/playlist?type=ru", "", "test"))
        // An unknown type only removes the type parameter. A URL outside the API is only trimmed,
        // and a blank one gives an empty string.
        assertEquals("https://media-api.example/api/gin-tv/v1/playlist?key=a", url("https://media-api.example/api/gin-tv/v1/playlist?key=a&type=ru", "", "bogus"))
        assertEquals("https://other.example/list.m3u", url(" https://other.example/list.m3u ", "", "ru"))
        assertEquals("", url("  ", "", "ru"))
    }
}
