package app.log

import android.content.Context
import app.prefs.BuildFlags
import logging.Logger

/** Whether the debug log is on (a debug build's switch). */
object DebugFlags {
    @JvmStatic
    fun getEnabled(): Boolean = BuildFlags.debug
}

/** Sends a line of the debug log: here it goes to the log. */
fun sendLog(context: Context, line: String) = Logger.log(line)
