/*
 * One catalog title, parsed from discovery JSON and shown in cards.
 */
package com.velvonex.gintv.media

data class MediaCard(
    val id: Int,
    val title: String,
    val mediaType: String,
    val year: String,
    val posterUrl: String?,
    val rating: Double
)
