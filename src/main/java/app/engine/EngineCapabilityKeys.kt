package app.engine

import Eh.g0_2

import kotlin.reflect.typeOf

object EngineCapabilityKeys {
    /**
     * Key for the capabilities' map of an engine.
     */
    @JvmField
    val ENGINE_CAPABILITIES_KEY: Ph.a_2<MutableMap<Bh.j_2<*>, Any>> =
        Ph.a_2(
            "EngineCapabilities",
            Uh.a_2(
                MutableMap::class,
                try {
                    typeOf<MutableMap<Bh.j_2<*>, Any>>()
                } catch (e: Throwable) {
                    null
                }
            )
        )

    /**
     * Default capabilities as set.
     */
    @JvmField
    val CAPABILITY_KEYS: Set<Bh.j_2<*>> = setOf(g0_2.a)
}
