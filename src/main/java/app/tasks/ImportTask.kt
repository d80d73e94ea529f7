/*
 * Holds the state of one file import and starts it. start clears both flags and the items, stamps
 * the start time, marks the app busy and shows a progress dialog on a live activity. It then waits
 * while the waiting flag is set. An empty target ends the import early with FAILED and an error to
 * the callback. Otherwise an ImportWorker is launched on the IO dispatcher, and start returns
 * without waiting for it.
 */
package app.tasks

import elvibex.office.viewer.filereader.R

import android.content.Context

import ui.dialog.ProgressDialog
import events.Notifier
import app.editlog.DebugLog
import pdf.PdfTools
import state.AppState
import strings.StringLookup as StringDecoder

import java.io.File
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ImportTask {
    val running = AtomicBoolean(false)
    val notifier = Notifier()
    val waiting = AtomicBoolean(false)
    var files: ArrayList<File>? = ArrayList()
    val items = ArrayList<Any>()

    @Volatile
    var state: TaskState = TaskState.IDLE

    /**
     * Poll interval for the waiting loop.
     */
    val delayMillis = 1000L

    suspend fun start(
        scope: CoroutineScope,
        context: Context,
        message: PdfTools.ImportRequest,
        target: ArrayList<*>,
        callback: ImportHelper.Listener
    ) {
        // Because waiting is cleared here, the loop below blocks only if other code sets it again
        // before the check. The loop rechecks it once per delayMillis.
        waiting.set(false)
        running.set(false)
        state = TaskState.RUNNING
        items.clear()

        val adapter = callback.adapter
        adapter.startTime.set(System.currentTimeMillis())
        DebugLog.log(StringDecoder.decode("", "") + adapter.startTime.get())
        AppState.setBusy(true)

        val activity = adapter.activityRef.get()
        if (activity != null) {
            // The dialog is created lazily once and reused on later imports.
            if (adapter.progressDialog == null) adapter.progressDialog = ProgressDialog(activity)
            val dialog = adapter.progressDialog
            // The dialog is shown only if it is not already showing and the activity is neither
            // finishing nor destroyed.
            if ((dialog == null || !dialog.isShowing) && !activity.isFinishing && !activity.isDestroyed) {
                adapter.progressDialog?.show()

                adapter.progressDialog?.let { progress ->
                    val msg = activity.getString(R.string.progress_import_file)
                    progress.messageView?.text = msg
                }
            }
        }

        // Poll until the waiting flag is released.
        while (waiting.get()) {
            delay(delayMillis)
        }

        // No worker is launched for an empty target; the error goes straight to the callback.
        if (target.isEmpty()) {
            state = TaskState.FAILED
            callback.onError(IllegalArgumentException(StringDecoder.decode("", "")))
            return
        }

        // The worker receives a single-element array holding the request's path.
        val paths = mutableListOf(message.path).toTypedArray()

        scope.launch(Dispatchers.IO, block = ImportWorker(target, this, message, context, paths, callback, scope))
    }
}
