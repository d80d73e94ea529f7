/*
 * Runs a single-argument action chosen by an integer kind and casts the argument to the type that
 * branch expects. Kinds 0 to 3 act for their side effect and return Unit. Kinds 4 and 5, and any
 * other kind, return the result of a static call on the argument.
 */
package app.tasks

import androidx.activity.OnBackPressedCallback

import app.editlog.Analytics

import com.inmobi.media.Fh_2
import com.inmobi.media.Ll
import com.inmobi.media.Qa_2
import com.inmobi.media.Ta_2
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.services.bidtoken.f_2
import com.moloco.sdk.internal.y_2

import state.AppState
import strings.StringLookup as StringDecoder

class ConfigLambda(val kind: Int) : (Any?) -> Any? {

    /**
     * The provider is ignored; this constructor always selects kind 2.
     */
    constructor(provider: f_2) : this(2)

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // The cast only checks the argument's type; the list's contents are not used.
                p1 as List<*>
                AppState.isBusy = false
                return Unit
            }
            1 -> {
                // Tracks the event only when the argument is false.
                if (!(p1 as Boolean)) Analytics.track(StringDecoder.decode("", ""))
                return Unit
            }
            2 -> {
                y_2.a(p1 as Lh.m_2, null)
                return Unit
            }
            3 -> {
                p1 as OnBackPressedCallback
                // The callback is accepted but does nothing beyond logging, so back presses have
                // no effect.
                MolocoLogger.debug("FullscreenWebviewActivity", "Back press detected, but disabled")

                return Unit
            }
            4 -> {
                return Fh_2.a(p1 as String)
            }
            5 -> {
                return Ll.a(p1 as Pair<*, *>)
            }
            else -> {
                return Ta_2.a(p1 as Qa_2)
            }
        }
    }
}
