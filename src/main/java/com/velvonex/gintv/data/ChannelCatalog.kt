/*
 * Buckets channels by trimmed group name, putting blank groups under the default category; groupBy
 * keeps first-seen order for categories and channels.
 */
package com.velvonex.gintv.data

object ChannelCatalog {
    private const val DEFAULT_CATEGORY = "Другие"

    fun group(channels: List<Channel>): List<ChannelCategory> {
        return channels
            .groupBy { it.group.trim().ifBlank { DEFAULT_CATEGORY } }
            .map { (name, items) ->
                ChannelCategory(
                    name = name,
                    channels = items
                )
            }
    }
}
