/*
 * Immutable playlist entry; tvgId and logoUrl may be null.
 */
package com.velvonex.gintv.data

data class Channel(
    val id: String,
    val name: String,
    val group: String,
    val streamUrl: String,
    val tvgId: String?,
    val logoUrl: String?
)
