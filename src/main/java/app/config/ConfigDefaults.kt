package app.config

import android.util.Log

/**
 * The sets of tags and keys the layout and reader code reads as it starts a step (all empty here: no
 * step is traced), and a log line of the reader's.
 */
object ConfigDefaults {
    @JvmField
    val debugTags: MutableSet<String> = HashSet()

    @JvmField
    val tags: MutableSet<String> = HashSet()

    @JvmField
    val keys: MutableSet<String> = HashSet()

    @JvmField
    val KEYS: MutableSet<String> = keys

    @JvmField
    val names: MutableSet<String> = HashSet()

    @JvmStatic
    @JvmOverloads
    fun log(tag: String, message: String, error: Throwable? = null) {
        Log.d(tag, message, error)
    }
}
