package tasks

import android.content.Context

/**
 * A merged task not in the tree, with the one kind `app/dispatch/ActivityRunnable` 17 runs on a background thread (16);
 * what it did with the context can't be read from its line, so it does nothing.
 */
class ContextTask(private val kind: Int, private val context: Context) : Runnable {
    override fun run() {}
}
