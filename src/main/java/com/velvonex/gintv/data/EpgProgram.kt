/*
 * One guide entry; start and end are epoch milliseconds.
 */
package com.velvonex.gintv.data

data class EpgProgram(
    val title: String,
    val startMillis: Long,
    val endMillis: Long,
    val archived: Boolean,
    val archiveUrl: String
)
