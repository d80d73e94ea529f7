/*
 * Gives the whole app one shared executor; the single instance is built lazily on the first
 * getInstance, whichever context is passed.
 */
package executor

import android.content.Context
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The app's background thread for disk work ([io]). */
class AppExecutors private constructor() {
    val io: Executor = Executors.newSingleThreadExecutor()

    companion object {
        private val instance by lazy { AppExecutors() }

        @JvmStatic
        fun getInstance(context: Context): AppExecutors = instance
    }
}
