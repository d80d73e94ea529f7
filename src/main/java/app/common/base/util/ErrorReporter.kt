package app.common.base.util

import logging.Logger

/** Reports a caught error with the tag of the place that caught it; the report goes to the program's log. */
object ErrorReporter {
    @JvmStatic
    fun report(error: Throwable, tag: String) {
        Logger.error(tag, error)
    }

    @JvmStatic
    fun report(tag: String, error: Throwable) = report(error, tag)

    @JvmStatic
    fun report(error: Throwable) = report(error, "ErrorReporter")

    @JvmStatic
    fun reportException(error: Throwable) = report(error)
}
