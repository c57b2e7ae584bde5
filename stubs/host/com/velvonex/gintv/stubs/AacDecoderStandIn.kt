// Stand-in for the device's AAC decoder, which Robolectric lacks: registers one "audio/mp4a-latm"
// decoder with Robolectric's MediaCodec shadows that turns each ADTS frame into a frame of silence,
// so that ExoPlayer reaches READY on the stand-in backend's streams. Installed by the tests and AppHost.
package com.velvonex.gintv.stubs

import android.media.MediaCodecInfo
import android.media.MediaFormat
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

object AacDecoderStandIn {
    private const val NAME = "standin.aac.decoder"
    private const val PCM_FRAME_BYTES = 1024 * 2 * 2

    fun install() {
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44_100, 2)
        val level = MediaCodecInfo.CodecProfileLevel().apply { profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC }
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(NAME).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setProfileLevels(arrayOf(level)).build(),
            ).build(),
        )
        ShadowMediaCodec.addDecoder(NAME, ShadowMediaCodec.CodecConfig(8_192, PCM_FRAME_BYTES) { input, output ->
            input.position(input.limit())
            output.put(ByteArray(minOf(PCM_FRAME_BYTES, output.remaining())))
        })
    }
}
