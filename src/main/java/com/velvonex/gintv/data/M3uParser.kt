/*
 * Turns M3U playlist text into Channel entries. parse walks the lines in order and keeps one
 * pending metadata record from the latest #EXTINF line; an #EXTGRP line can replace that record's
 * group. A channel is emitted when the next non-comment line is an http, https or rtsp URL.
 * stableId gives the same channel the same id across reloads, and later entries with a repeated id
 * are dropped. Text with no playable channel throws IllegalArgumentException.
 */
package com.velvonex.gintv.data

import java.security.MessageDigest

class M3uParser {
    fun parse(content: String): List<Channel> {
        val channels = mutableListOf<Channel>()
        var pending: Metadata? = null

        content.lineSequence().forEach { rawLine ->
            val line = rawLine.trim().removePrefix("\uFEFF")
            when {
                line.startsWith("#EXTINF", ignoreCase = true) -> {
                    pending = parseMetadata(line)
                }

                // The override applies only while an #EXTINF is pending. Otherwise the line falls
                // to the comment branch and is ignored.
                line.startsWith("#EXTGRP", ignoreCase = true) && pending != null -> {
                    pending = pending?.copy(group = line.substringAfter(':', "").trim())
                }

                line.isBlank() || line.startsWith("#") -> Unit

                // Any other line is a stream URL; it ends the pending entry either way.
                else -> {
                    // A URL with an unsupported scheme, or a URL with no preceding #EXTINF,
                    // produces no channel.
                    if (pending != null && isSupportedUrl(line)) {
                        val metadata = requireNotNull(pending)
                        val name = metadata.name.ifBlank { "Unnamed channel" }
                        channels += Channel(
                            id = stableId(metadata.tvgId, metadata.name, metadata.group),
                            name = name,
                            group = metadata.group,
                            streamUrl = line,
                            tvgId = metadata.tvgId,
                            logoUrl = metadata.logoUrl,
                        )
                    }
                    pending = null
                }
            }
        }

        require(channels.isNotEmpty()) { "No playable channels found in M3U playlist" }
        // Keeps the first channel for each id, so two entries with the same tvg-id collapse into
        // one.
        return channels.distinctBy { it.id }
    }

    /**
     * Splits at the first comma: attributes come from the part before it and the display name from
     * the part after it. For #EXTINF:-1 tvg-id="One" group-title="News",One HD this gives name
     * "One HD", group "News" and tvgId "One". Attribute keys are lowercased so lookups ignore
     * case, and with no comma the name is empty.
     */
    private fun parseMetadata(line: String): Metadata {
        val commaIndex = line.indexOf(',')
        val header = if (commaIndex >= 0) line.substring(0, commaIndex) else line
        val name = if (commaIndex >= 0) line.substring(commaIndex + 1).trim() else ""
        val attributes = ATTRIBUTE_REGEX.findAll(header).associate { match ->
            match.groupValues[1].lowercase() to match.groupValues[2]
        }

        return Metadata(
            name = name,
            group = attributes["group-title"].orEmpty(),
            tvgId = attributes["tvg-id"]?.takeIf { it.isNotBlank() },
            logoUrl = attributes["tvg-logo"]?.takeIf { it.isNotBlank() },
        )
    }

    /**
     * Prefers the trimmed, lowercased tvg-id, giving for example "tvg:one". Otherwise it hashes
     * the lowercased "name|group" with SHA-256 into 64 hex characters, so the same name in
     * different groups gets different ids.
     */
    private fun stableId(tvgId: String?, name: String, group: String): String {
        if (!tvgId.isNullOrBlank()) {
            return "tvg:${tvgId.trim().lowercase()}"
        }
        val source = "${name.trim().lowercase()}|${group.trim().lowercase()}"
        return MessageDigest.getInstance("SHA-256")
            .digest(source.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }

    private fun isSupportedUrl(value: String): Boolean {
        return value.startsWith("http://", ignoreCase = true) ||
            value.startsWith("https://", ignoreCase = true) ||
            value.startsWith("rtsp://", ignoreCase = true)
    }

    private data class Metadata(
        val name: String,
        val group: String,
        val tvgId: String?,
        val logoUrl: String?,
    )

    companion object {
        /**
         * Matches key="value" pairs whose value contains no double quote.
         */
        private val ATTRIBUTE_REGEX = Regex("([A-Za-z0-9_-]+)=\\\"([^\\\"]*)\\\"")
    }
}
