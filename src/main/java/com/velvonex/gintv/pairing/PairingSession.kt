/*
 * Holds the four fields createSession reads from the pairing reply; status uses pairingId and
 * pollToken.
 */
package com.velvonex.gintv.pairing

data class PairingSession(
    val pairingId: String,
    val pollToken: String,
    val code: String,
    val setupUrl: String,
)
