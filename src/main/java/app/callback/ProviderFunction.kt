/*
 * Bundles several no-argument providers into one function type: the constructor fixes kind, and
 * each invoke runs only that kind's branch, so one instance always yields the same sort of value.
 * Kind 5 reads the JVM's http.agent system property and gives an empty string when it is missing,
 * blank or throws on reading. Kinds 0, 4 and any unknown kind return Unit, and the rest hand back
 * what a static factory call builds.
 */
package app.callback

import com.inmobi.media.Ol
import com.inmobi.media.i3_2
import com.inmobi.media.yk
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.unity_bridge.MolocoUnityPlugin
import com.moloco.sdk.xenoss.sdkdevkit.android.core.c_2

class ProviderFunction(@JvmField val kind: Int) : () -> Any? {
    /**
     * Creating the provider from a c_2 always makes a kind-5 provider, and the c_2 passed in is
     * not stored.
     */
    constructor(source: c_2) : this(5)

    override fun invoke(): Any? {
        when (kind) {
            0 -> return Unit

            1 -> return com.moloco.sdk.internal.r_2(com.moloco.sdk.service_locator.m_2.b())

            2 -> {
                val generalBundle = MolocoUnityPlugin.c()
                return generalBundle
            }

            3 -> {
                val invoke = com.moloco.sdk.service_locator.h_2.a().invoke()
                val invoke1 = com.moloco.sdk.service_locator.h_2.b().invoke()
                return yh.e_2.a(com.moloco.sdk.internal.http.a_2(0, invoke, invoke1))
            }

            4 -> return Unit
            5 -> {
                return try {
                    System.getProperty("http.agent")
                        ?.takeIf { !it.isBlank() }
                        ?: ""
                } catch (e: Exception) {
                    // A failed read is logged with only the exception's text, and the caller still
                    // gets the empty string.
                    MolocoLogger.error("WebBrowserUserAgentService", e.toString())
                    ""
                }
            }

            6 -> return Ol.f()
            7 -> return i3_2.b()
            8 -> return yk.c()
            else -> return Unit
        }
    }
}
