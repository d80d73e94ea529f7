// Stand-in for the Moloco SDK, written from this program's calls: the blurred video backdrop of an ad that never plays.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.blur

import android.content.Context
import android.view.View
import kotlinx.coroutines.flow.Flow

class BlurredVideoBackgroundView(context: Context) : View(context) {
    var followStarted = false
    var isForeground = false
    var foregroundFlow: Flow<Boolean>? = null
    var positionProvider: (() -> Number)? = null

    fun updateBlur() {}
}
