/*
 * Waits for the player to be ready, then mirrors the background view's foreground flow into its
 * isForeground state, seeking the player and refreshing the blur on each emission.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.blur

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.VideoPlayer

internal suspend fun launchForegroundFollow(
    player: VideoPlayer,
    backgroundView: BlurredVideoBackgroundView
) {
    player.awaitReady()
    backgroundView.followStarted = true
    // Without a foreground flow the blur is refreshed once and the function returns without
    // collecting anything.
    val foreground = backgroundView.foregroundFlow ?: run {
        backgroundView.updateBlur()
        return
    }
    foreground.collect { active ->
        backgroundView.isForeground = active
        if (active) {
            backgroundView.positionProvider?.let {
                player.seekTo(it().toLong())
            }
        }
        backgroundView.updateBlur()
    }
}
