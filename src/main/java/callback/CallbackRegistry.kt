package callback

import events.Callback

/** The callback told when a selection's popup shows; null when none listens. */
object CallbackRegistry {
    @JvmField
    var current: Callback? = null
}
