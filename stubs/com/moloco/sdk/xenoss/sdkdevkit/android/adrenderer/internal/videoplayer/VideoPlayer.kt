// Stand-in for the Moloco SDK, written from this program's calls: no video plays without the SDK.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer

interface VideoPlayer {
    suspend fun awaitReady()

    fun seekTo(positionMillis: Long)
}
