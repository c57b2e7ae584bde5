/*
 * Pairs a genre's display title with an optional id.
 */
package com.velvonex.gintv.media

data class MediaGenreOption(val title: String, val id: String? = null)
