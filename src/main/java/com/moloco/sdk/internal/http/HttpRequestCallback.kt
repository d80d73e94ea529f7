/*
 * Sends one argument to a behaviour chosen by variant. Variant 0 gives the argument and a new e_2
 * to f_2.a. Variant 1 runs a function and then an optional handler on a URL. Variant 2 returns
 * Hd_2.a's result. Any other variant calls F0 and finishes an activity.
 */
package com.moloco.sdk.internal.http

import Eh.g_2
import Ei.e_2
import Hh.f_2
import elvibex.office.viewer.filereader.pages.RecentSelectActivity
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.inmobi.media.Hd_2
import com.moloco.sdk.internal.services.M_2
import com.moloco.sdk.internal.services.x_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.i_2
import l2.a_2 as Session
import q0.q_2

/**
 * Single-argument callback whose behaviour is picked by [variant];
 * [first] and [second] hold the values that variant works with.
 */
class HttpRequestCallback(
    val variant: Int,
    val first: Any?,
    val second: Any?,
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        when (variant) {
            0 -> {
                val builder = arg as g_2.a_2
                f_2.a(builder, e_2(2, first as x_2, second as M_2))
                return Unit
            }
            1 -> {
                val url = arg as String
                (first as () -> Any?).invoke()
                val handler = second as i_2?
                handler?.a(url)
                return Unit
            }
            2 -> {
                val status = second as InMobiAdRequestStatus
                val nativeAd = arg as InMobiNative
                return Hd_2.a(first as Hd_2, status, nativeAd)
            }
            else -> {
                val dialog = first as q_2
                val activity = second as RecentSelectActivity
                dialog.F0()
                if (!activity.isDestroyed && !activity.isFinishing) {
                    activity.finish()
                    // finish and the post to activity.H, 300 milliseconds later, happen only while
                    // the activity is neither destroyed nor finishing.
                    activity.H.postDelayed(com.applovin.impl.sdk.x_2(1), 300L)
                }
                // Session.a is cleared whether or not the activity was finished.
                Session.a = false
                return Unit
            }
        }
    }
}
