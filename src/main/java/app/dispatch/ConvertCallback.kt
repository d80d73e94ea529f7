/*
 * Tracks a file conversion through the ProgressListener callbacks and keeps WPSViewerActivity and
 * several global flags in step. onProgress passes each percentage to the activity's handler.
 * onStarted records the output path and registers the file in LoadFileRepo on the IO dispatcher.
 * It then switches to Main to update the converted-path list and clear ConvertState.isConverting,
 * and also queues the file to be opened. onError and onFinished reset the same flags and post a
 * reset action to the UI; onError also shows a message chosen by the error code and by showDialog.
 */
package app.dispatch

import elvibex.office.viewer.filereader.base.ProApplication
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity
import app.convert.PdfCacheStore
import app.pdf.document.ProgressListener
import display.DisplayConfig
import document.DocumentInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import recover.PdfRecoverHelper
import app.loadfile.LoadFileRepo
import state.ConvertState
import storage.StorageCheck
import strings.StringLookup
import java.io.File

class ConvertCallback(
    val activity: WPSViewerActivity,
    val file: File,
    val startTime: Long,
    val showDialog: Boolean,
) : ProgressListener {
    override fun onProgress(progress: Int) {
        // Posting to the activity's handler makes the update run on that handler's thread,
        // whichever thread reports progress.
        activity.handler.post(ProgressAction(progress, 0, activity))
    }

    override fun onStarted() {
        DisplayConfig.active = false
        Ii.l_2.b = true
        activity.convertedPdfPath = file.absolutePath
        StorageCheck.getInstance().notifyFiles(activity.applicationContext, arrayListOf(file.absolutePath))
        // isConverting is cleared only at the end of this coroutine, after the repository call.
        // The open action below is posted right away and does not wait for it.
        activity.launch(Dispatchers.IO) {
            val loadFile = LoadFileRepo.getInstance(activity).addFile(
                file,
                true
            )
            if (loadFile != null) {
                DocumentInfo.hasNewFile = true
            }
            withContext(Dispatchers.Main) {
                if (loadFile != null) {
                    val paths = PdfCacheStore.convertedPaths
                    // The contains check keeps convertedPaths free of duplicates, so the change
                    // event fires only the first time a path is added.
                    if (!paths.contains(loadFile.path)) {
                        paths.add(loadFile.path)
                        ProApplication.getInstance()?.fileChangedEvent?.i(true)
                    }
                }
                ConvertState.isConverting = false
            }
        }
        // Elapsed milliseconds since startTime: a startTime of 1000 and a current time of 3500 log
        // 2500 after the decoded prefix.
        val currentTimeMillis2 = System.currentTimeMillis() - startTime
        Logger.log(StringLookup.decode("", "") + currentTimeMillis2)
        WPSViewerActivity.postToUi(activity, WpsFileOpenAction(activity, file, showDialog))
    }

    override fun onError(progress: Int) {
        DisplayConfig.active = false
        Ii.l_2.b = true
        // Unlike onStarted, this clears the flag at once, before any UI work is posted.
        ConvertState.isConverting = false
        WPSViewerActivity.postToUi(activity, ValueProvider(0, activity))
        PdfRecoverHelper.handleError(activity, progress)
        // Code 1, code 2 and every other value each get their own decoded text; showDialog picks a
        // dialog over a plain message in every case.
        when (progress) {
            1 -> {
                if (showDialog) {
                    WPSViewerActivity.showErrorDialog(activity, StringLookup.decode("", ""))
                } else {
                    WPSViewerActivity.showErrorMessage(activity, StringLookup.decode("", ""))
                }
            }

            2 -> {
                if (showDialog) {
                    WPSViewerActivity.showErrorDialog(activity, StringLookup.decode("", ""))
                } else {
                    WPSViewerActivity.showErrorMessage(activity, StringLookup.decode("", ""))
                }
            }

            else -> {
                if (showDialog) {
                    WPSViewerActivity.showErrorDialog(activity, StringLookup.decode("", ""))
                } else {
                    WPSViewerActivity.showErrorMessage(activity, StringLookup.decode("", ""))
                }
            }
        }
    }

    override fun onFinished() {
        DisplayConfig.active = false
        Ii.l_2.b = true
        ConvertState.isConverting = false
        // The same three flags are reset here as in onError, but no message is shown.
        WPSViewerActivity.postToUi(activity, StateResetAction(0, activity))
    }
}
