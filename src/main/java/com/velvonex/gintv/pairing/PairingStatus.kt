/*
 * Result of status: the server's status string, with configuration null until the reply includes
 * one.
 */
package com.velvonex.gintv.pairing

data class PairingStatus(
    val status: String,
    val configuration: DeviceConfiguration?,
)
