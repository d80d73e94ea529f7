/*
 * Sends one argument to one of four behaviours chosen by variant, casting first, second and the
 * argument to the types that branch needs. Variant 0 calls the argument's a method four times, and
 * the last call wraps an HttpRequestCallback built from first and second. Variant 1 sends an event
 * to a state or a controller, and variant 2 acts on a granted flag for an activity. Any other
 * variant acts on a clicked list item.
 */
package com.moloco.sdk.internal.http

import D0.e0_2
import Eh.B0_2
import Eh.X_2
import Eh.g_2
import Eh.j0_2
import Eh.j_2
import Ri.n
import elvibex.office.viewer.filereader.pages.FileListActivity
import android.view.View
import com.moloco.sdk.internal.services.M_2
import com.moloco.sdk.internal.services.x_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.y_2
import yh.c_2
import D.y_2 as ToastHelper
import X0.o_2 as FileKeys
import X1.d_2 as FileModel
import Z0.t_2 as ToastUtils
import l2.a_2 as Session

/**
 * Single-argument callback whose behaviour is picked by [variant];
 * [first] and [second] hold the values that variant works with.
 */
class HttpClientCallback(
    val variant: Int,
    val first: Any?,
    val second: Any?,
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        // Any variant number other than 0, 1 or 2 falls to the else branch.
        when (variant) {
            0 -> {
                val config = arg as c_2
                config.a(B0_2.b, j_2(2))
                config.a(j0_2.b, n(2))
                config.a(X_2.c, n(2))
                // Variant 0 of HttpRequestCallback casts first to x_2 and second to M_2, so the
                // argument order here must match.
                val requestCallback = HttpRequestCallback(0, first as x_2, second as M_2)
                config.a(g_2.b, e0_2(1, requestCallback))
            }
            1 -> {
                val event = arg as b_2
                val owner = first as y_2
                val state = owner.h
                // These three events go to the state's g method with null and true and never reach
                // the controller.
                if (event == b_2.g_2 || event == b_2.b_3 || event == b_2.d_2) {
                    state.g(null, true)
                } else {
                    val controller = second as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.y_2
                    if (event == b_2.i_2) {
                        controller.a(true)
                    } else if (event == b_2.j_2) {
                        controller.a()
                    } else if (event == b_2.c_2) {
                        controller.a(false)
                    } else if (event == b_2.a_2) {
                        controller.b()
                    } else if (event is b_2.f_2) {
                        controller.a(event.a)
                    } else if (event != b_2.h_2 && event != b_2.e_2) {
                        throw NoWhenBranchMatchedException()
                    }
                }
            }
            2 -> {
                val activity = first as FileListActivity
                val model = second as FileModel
                val granted = arg as Boolean
                // When granted is false the adapter is left untouched, but the toast check and the
                // Session reset below still run.
                if (granted) {
                    FileKeys.b(activity.H, 42)
                    val adapter = activity.J
                    if (adapter != null) {
                        adapter.e(adapter.i(model))
                    }
                }
                if (!activity.isDestroyed && !activity.isFinishing) {
                    ToastUtils.i(activity, granted)
                }
                Session.a = false
            }
            else -> {
                val view = arg as View
                val adapter = first as s.y_2
                val items = adapter.k
                // The holder's position minus one gives the list index, so position 3 reads
                // items[2], and position 0 gives -1, where getOrNull returns null instead of
                // throwing.
                val item = items.getOrNull((second as s.y_2.b_2).adapterPosition - 1)
                if (item != null) {
                    val context = view.context
                    // Only an item with c above zero and f false has its path opened; any other
                    // item shows a string resource message.
                    if (item.c > 0L && !item.f) {
                        val listener = adapter.j
                        val path: String = item.filePath
                        listener.`val$a`.T0(path, false)
                    } else {
                        ToastHelper.e(context, context.getString(2131952212), 1, null, 24)
                    }
                }
            }
        }
        return Unit
    }
}
