/*
 * Holds the parsed update fields shared by the checking, dialog and download steps.
 */
package com.velvonex.gintv.update

data class UpdateManifest(
    val available: Boolean,
    val versionCode: Int,
    val versionName: String,
    val downloadUrl: String,
    val sha256: String,
    val notes: String
)
