// Stand-in for the Moloco SDK, written from this program's calls: no banner is ever created, so there is nothing to attach.
package com.moloco.sdk.publisher

import android.widget.FrameLayout

fun FrameLayout.j(banner: Banner?, error: MolocoAdError.AdCreateError?): Any? = Unit
