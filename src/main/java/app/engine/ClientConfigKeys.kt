/*
 * Holds shared constants: the coroutine name given to call contexts and a typed attribute key for
 * the client configuration.
 */
package app.engine

import kotlin.reflect.typeOf

import kotlinx.coroutines.CoroutineName

object ClientConfigKeys {
    /**
     * Coroutine name of a call's context.
     */
    @JvmField
    val CALL_CONTEXT_KEY: CoroutineName =
        CoroutineName("call-context")

    /**
     * Key for the client configuration.
     */
    @JvmField
    val CLIENT_CONFIG_KEY: Ph.a_2<yh.c_2<*>> =
        Ph.a_2(
            "client-config",
            Uh.a_2(
                yh.c_2::class,
                try {
                    typeOf<yh.c_2<*>>()
                } catch (e: Throwable) {
                    // Any reflection failure yields null type info instead of failing the object's
                    // initialization.
                    null
                }
            )
        )
}
