/*
 * Works like the other kind-dispatched callbacks: the constructor fixes kind, and each invoke
 * builds or returns one value for it. Kind 4 tries the request from the service locator first; if
 * creating it throws, it logs a warning and falls back to l_2.a's value, then wraps whichever it
 * got in a c_2. Kind 1 gives an empty string, kind 2 only records a stat, and any kind not listed
 * returns a new PageViewState rather than Unit.
 */
package app.callback

import com.inmobi.media.K4_2
import com.inmobi.media.Ol
import com.inmobi.media.yk
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.e_2
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.k_2
import app.editlog.FileKeys as StatReporter
import ui.PageViewState

class ServiceFactoryFunction(@JvmField val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> return Unit

            1 -> return ""

            2 -> {
                // Only the side effect matters here, because the caller gets Unit back.
                StatReporter.log(10, 55)
                return Unit
            }

            3 -> return com.moloco.sdk.internal.services.c_2(
                com.moloco.sdk.internal.android_context.b_2.a(null),
                com.moloco.sdk.service_locator.h_2.b()
            )

            4 -> {
                val request: e_2 = try {
                    com.moloco.sdk.service_locator.m_2.b()
                } catch (e: Exception) {
                    MolocoLogger.warn(
                        "BestAttemptHttpRequest",
                        "Failed to create PersistentHttpRequest, invoking NonPersistendHttpRequest",
                        e
                    )
                    // This is reached only when the locator call throws, and the cast throws
                    // ClassCastException if the held value is not a k_2.
                    com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.l_2.a.value as k_2
                }
                return com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.c_2(request)
            }

            5 -> return K4_2.a()
            6 -> return Ol.g()
            7 -> return yk.d()
            else -> return PageViewState()
        }
    }
}
