/*
 * Handles a failed load event for the PDF preview: logs the error code when debugging is on,
 * switches the screen to its status view, and, for failures from the cache while the activity is
 * otherwise idle, routes the error code to a dialog, an access request, or a storage permission
 * and memory check.
 */
package app.pdf.render

import android.os.Build
import android.os.Environment
import android.view.View
import app.access.StorageAccessCallback
import app.debug.ActivityLogCoroutine
import app.debug.DebugFlags
import app.download.LoadEvent
import app.editlog.CheckMemoryDialogCoroutine
import app.pdf.signedit.PdfPreviewHost
import permission.StoragePermissionHelper
import strings.StringLookup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoaderFlowCollectAction(
    private val host: PdfPreviewHost,
    private val result: LoadEvent,
) {
    operator fun invoke() {
        // The cast throws if the event is not LoadFailed, so callers must pass only failures.
        val failed = this.result as LoadEvent.LoadFailed
        val errorCode = failed.error.code
        val fromCache = failed.fromCache
        val pdfPreviewHost = this.host

        val message = StringLookup.decode("", "") + errorCode
        val activity = pdfPreviewHost.activity

        if (DebugFlags.isEnabled) {
            // The debug log runs on the IO dispatcher in GlobalScope, so it is not tied to the
            // activity's lifetime.
            GlobalScope.launch(Dispatchers.IO) {
                ActivityLogCoroutine(activity, message)()
            }
        }
        if (activity.isUiReady) {
            activity.statusView?.visibility = View.VISIBLE
            activity.progressView?.visibility = View.GONE
            activity.pageView?.visibility = View.GONE
            if (fromCache && !activity.isWaitingPassword && !activity.isLoadingPage && !activity.isExiting) {
                // Error codes -10 and -6 have their own handling; any other code goes through the storage check.
                if (errorCode == -10) {
                    activity.showLoadErrorDialog(activity)
                } else if (errorCode == -6) {
                    activity.requestAccess(activity, true)
                } else {
                    val callback = StorageAccessCallback(1, activity, activity)
                    // Below API 30 the runtime storage permission is checked; from API 30 on,
                    // all-files access through isExternalStorageManager is required.
                    val hasStoragePermission = if (Build.VERSION.SDK_INT < 30) StoragePermissionHelper.hasPermission(activity) else Environment.isExternalStorageManager()

                    if (hasStoragePermission) {
                        activity.launch(Dispatchers.IO) {
                            CheckMemoryDialogCoroutine(activity, callback)()
                        }
                    } else {
                        // Without permission the callback gets false directly and no memory check
                        // runs.
                        callback.invoke(false)
                    }
                }
            }
        }
    }

}
