/*
 * Pairs a display title with an API type and optional fixed genre.
 */
package com.velvonex.gintv.media

data class MediaTypeOption(
    val title: String,
    val apiType: String,
    val fixedGenre: String? = null
)
