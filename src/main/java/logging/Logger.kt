package logging

import android.util.Log

/**
 * The program's log, under all the names its files use for it (Logger, AppLog, LogWriter, LogUtil,
 * Logger2). A message is text or a Throwable; errors go out with their stack trace.
 */
object Logger {
    private const val TAG = "Logger"

    private fun text(message: Any?): String = when (message) {
        is Throwable -> Log.getStackTraceString(message)
        else -> message.toString()
    }

    @JvmStatic
    fun log(message: Any?) {
        Log.d(TAG, text(message))
    }

    @JvmStatic
    fun log(tag: String?, message: Any?) {
        if (message is Throwable) error(tag, message) else Log.d(tag ?: TAG, text(message))
    }

    @JvmStatic
    fun error(tag: String?, error: Any?) {
        Log.e(tag ?: TAG, text(error))
    }

    @JvmStatic
    fun error(tag: String?, message: String?, error: Throwable?) {
        Log.e(tag ?: TAG, message, error)
    }

    @JvmStatic
    fun logError(tag: String?, error: Any?) = error(tag, error)

    @JvmStatic
    fun logError(error: Any?) = error(null, error)

    @JvmStatic
    fun logError(tag: String?, message: String?, error: Throwable?) = error(tag, message, error)

    @JvmStatic
    fun logException(tag: String?, error: Any?) = error(tag, error)

    @JvmStatic
    fun logThrowable(tag: String?, error: Any?) = error(tag, error)

    @JvmStatic
    fun write(tag: String?, message: Any?) = log(tag, message)

    @JvmStatic
    fun write(message: Any?) = log(message)

    @JvmStatic
    fun debug(message: Any?) = log(message)

    @JvmStatic
    fun info(message: Any?) {
        Log.i(TAG, text(message))
    }
}
