/*
 * Keeps one lazily made DebugUtils per process.
 */
package elvibex.office.viewer.filereader.utils.debug

import android.content.Context

/** The debug settings, made once for the application. */
class DebugUtils private constructor(val context: Context) {
    companion object {
        @Volatile
        private var instance: DebugUtils? = null

        /**
         * Rechecked under the lock so racing threads make only one; storing the application
         * context keeps no activity alive.
         */
        @JvmStatic
        fun getInstance(context: Context): DebugUtils =
            instance ?: synchronized(this) { instance ?: DebugUtils(context.applicationContext).also { instance = it } }
    }
}
