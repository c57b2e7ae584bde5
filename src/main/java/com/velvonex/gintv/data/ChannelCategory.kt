/*
 * A named group of channels, as built by ChannelCatalog.group.
 */
package com.velvonex.gintv.data

data class ChannelCategory(
    val name: String,
    val channels: List<Channel>
)
