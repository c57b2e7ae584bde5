/*
 * Holds one stream provider's id, display name and player URL.
 */
package com.velvonex.gintv.media

data class MediaStreamProvider(
    val id: String,
    val name: String,
    val playerUrl: String
)
