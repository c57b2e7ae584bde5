/*
 * Checks the channel rules that run without Android. M3uParser turns playlist text into Channel
 * entries, ChannelCatalog groups them into categories, and AdultChannelPolicy matches adult
 * markers and holds a shared unlock state. Parser cases feed inline playlist strings and compare
 * the ids, names, groups and URLs that come back.
 */
package com.velvonex.gintv.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ChannelRulesTest {
    private val parser = M3uParser()

    @Test
    fun parserReadsAttributesGroupOverridesAndByteOrderMark() {
        // A byte order mark before the first tag is tolerated. tvg-id is trimmed and lowercased
        // into the id tvg:news1, an EXTGRP line overrides group-title so B wins over A, and an
        // empty name after the comma becomes Unnamed channel.
        val channels = parser.parse(
            "\uFEFF#EXTINF:-1 tvg-id=\" News1 \" tvg-logo=\"http://l/1.png\" group-title=\"A\",One\n#EXTGRP:B\nhttp://s/1\n" +
                "#EXTINF:-1 group-title=\"A\",\nhttps://s/2\n",
        )
        assertEquals(listOf("tvg:news1", "Unnamed channel", "B", "A"), listOf(channels[0].id, channels[1].name, channels[0].group, channels[1].group))
        assertEquals("http://l/1.png", channels[0].logoUrl)
        // A channel without tvg-id leaves tvgId null.
        assertNull(channels[1].tvgId)
    }

    @Test
    fun unsupportedUrlDropsItsEntryAndDuplicatesKeepTheFirst() {
        // The ftp entry is dropped instead of passing its tag on to the next URL, and a URL with
        // no EXTINF before it is skipped. Same in G and same in g differ only in case and count as
        // one channel, so only the first, on rtsp, survives.
        val channels = parser.parse(
            "#EXTINF:-1,Ftp\nftp://s/0\nhttp://s/orphan\n#EXTINF:-1 group-title=\"G\",Same\nrtsp://s/1\n#EXTINF:-1 group-title=\"g\",same\nhttp://s/2\n",
        )
        assertEquals(listOf("rtsp://s/1"), channels.map { it.streamUrl })
    }

    @Test(expected = IllegalArgumentException::class)
    fun playlistWithoutPlayableChannelsIsRejected() {
        // Tags with no URL yield no channels, and parse reports that with
        // IllegalArgumentException.
        parser.parse("#EXTM3U\n#EXTINF:-1,Only metadata\n")
    }

    @Test
    fun catalogGroupsInInputOrderWithBlankGroupsAsOthers() {
        fun channel(name: String, group: String) = Channel(name, name, group, "http://s/$name", null, null)
        // A trailing space joins News with News, blank and empty groups both fall into Другие, and
        // categories follow the order in which they first appear.
        val categories = ChannelCatalog.group(listOf(channel("a", "News"), channel("b", " "), channel("c", "News "), channel("d", "")))
        assertEquals(listOf("News" to listOf("a", "c"), "Другие" to listOf("b", "d")), categories.map { it.name to it.channels.map(Channel::name) })
    }

    @Test
    fun adultMarkersMatchGroupOrNameAndUnlockLastsUntilLocked() {
        // A marker counts in either the name or the group, and a null channel is never adult.
        assertTrue(AdultChannelPolicy.isAdult(Channel("1", "Ночной XXX", "Кино", "", null, null)))
        assertTrue(AdultChannelPolicy.isAdult(Channel("2", "Клуб", "Для ВЗРОСЛЫХ", "", null, null)))
        assertFalse(AdultChannelPolicy.isAdult(Channel("3", "Новости 24", "Новости", "", null, null)))
        assertFalse(AdultChannelPolicy.isAdult(null))
        // The unlock state belongs to AdultChannelPolicy itself rather than to an instance, so it
        // lasts until lock() is called. PlayerActivityTest relies on this too.
        AdultChannelPolicy.unlockForTwoHours()
        assertTrue(AdultChannelPolicy.isUnlocked())
        AdultChannelPolicy.lock()
        assertFalse(AdultChannelPolicy.isUnlocked())
    }
}
