package com.velvonex.gintv.pairing

import com.velvonex.gintv.data.Channel

/** A channel and the playlist it came from. */
data class LastChannel(val channel: Channel, val playlistUrl: String)
