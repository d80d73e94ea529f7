package logging

import android.util.Log

object Logger {
    private const val TAG = "Logger"

    @JvmStatic
    fun logError(tag: String, error: Throwable) {
        Log.e(TAG, tag, error)
    }
}
