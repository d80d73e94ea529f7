package app.log

import logging.Logger

/** Errors of the app's own code go to the log. */
object ErrorLog {
    @JvmStatic
    fun log(tag: String, error: Throwable) = Logger.log(tag, error)
}
