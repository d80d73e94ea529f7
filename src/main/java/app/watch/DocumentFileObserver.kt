/*
 * Watches one folder for files that are moved out or deleted. For names ending in one of five
 * suffixes, it logs the event and writes the full path to the listener. onEvent is called on
 * FileObserver's own thread.
 */
package app.watch

import android.os.FileObserver
import logging.Logger as AppLog
import strings.StringLookup
import java.io.File
import java.util.Locale

/**
 * Watches a folder and notifies [listener] when a matching file is moved away or deleted.
 */
class DocumentFileObserver(val file: File, val listener: LogSink) :
    FileObserver(file.path, FileObserver.MOVED_FROM or FileObserver.DELETE) {
    override fun onEvent(event: Int, path: String?) {
        // Built from the watched folder and the relative name, so folder /docs and name a give
        // /docs/a.
        val fullPath = "${file.path}/$path"
        if (path != null && fullPath != null) {
            val name = path.lowercase(Locale.getDefault())
            // The match is on the end of the name only, and it ignores case because the name is
            // lowercased and each comparison also ignores case.
            if (name.endsWith(StringLookup.decode("", ""), true) ||
                name.endsWith(StringLookup.decode("", ""), true) ||
                name.endsWith(StringLookup.decode("", ""), true) ||
                name.endsWith(StringLookup.decode("", ""), true) ||
                name.endsWith(StringLookup.decode("", ""), true)
            ) {
                AppLog.log(StringLookup.decode("", "") + event + " " + path + " " + fullPath)
                // A MOVED_FROM event writes and then returns, so an event with both bits set
                // writes the path only once.
                if ((event and FileObserver.MOVED_FROM) != 0) {
                    listener.write(fullPath)
                    return
                }
                if ((event and FileObserver.DELETE) != 0) {
                    listener.write(fullPath)
                }
            }
        }
    }
}
