/*
 * Restores recycle-bin files on the IO dispatcher and drives the recover overlay around the work.
 * Large restores show a progress panel first and keep it up for at least 500 ms.
 * BackgroundTaskState.running and activity.isRecovering are set before the restore and cleared
 * after it. A non-empty result shows a result panel whose countdown, close and open actions share
 * one clicked ref. An empty result shows a status text and posts a DelayedTask after 1.5 s.
 * onRecoverFinished runs after either outcome.
 */
package app.flow2

import app.editlog.FunnelReporter
import elvibex.office.viewer.filereader.pages.RecycleBinActivity
import android.view.View
import app.cache.model.FileModel
import strings.StringLookup as TextCodec
import app.editlog.Analytics
import app.editlog.RecoverPanelAction
import app.editlog.RecoverRecycleBinCoroutine
import app.editlog.logEvent as logUsage
import app.editlog.trackToolsUse
import extensions.FileExtensions
import click.ClickUtils as ViewClickBinder
import app.files.RecycleBinState
import app.panel.PanelClickAction
import app.post.DelayedTask
import app.task.BackgroundTaskState
import app.time.UniqueClock
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** loading → recovering → result。 */
suspend fun RecoverFilesJob(
    activity: RecycleBinActivity,
    files: List<FileModel>,
) {
    logUsage(TextCodec.decode("", ""))
    trackToolsUse(activity)
    FunnelReporter.reportItem(1024L)
    // Stays 0 when no panel is shown, which later skips the minimum-duration wait.
    var startTime = 0L
    // Only large restores (over 50 files or over 200 MB) show the progress panel
    var showProgress = true
    // Example: 40 files totalling 150 MB skip the panel; 40 files totalling 250 MB, or any 51
    // files, show it.
    if (files.size <= 50) {
        var totalSize = 0L
        for (file in files) {
            totalSize += file.size
        }
        if (totalSize <= 209715200L) {
            showProgress = false
        }
    }
    if (showProgress) {
        activity.recoverOverlay?.visibility = View.VISIBLE
        activity.recoverOverlay?.isClickable = true
        activity.resultView?.visibility = View.GONE
        activity.progressView?.visibility = View.VISIBLE
        activity.progressBar?.visibility = View.VISIBLE
        activity.statusText?.text = activity.getString(2131952616)
        activity.isRecovering = true
        // Strictly increasing timestamp
        startTime = System.currentTimeMillis()
        // UniqueClock.lastTime is shared state. If the clock has not moved past it, last + 1 is
        // used; for example, last 1000 with now 1000 gives 1001.
        val last = UniqueClock.lastTime
        if (startTime > last) {
            UniqueClock.lastTime = startTime
        } else {
            startTime = last + 1L
            UniqueClock.lastTime = startTime
        }
    }
    // Set whether or not the panel was shown.
    BackgroundTaskState.running = true
    val result = withContext(Dispatchers.IO) {
        RecoverRecycleBinCoroutine(activity, files)
    }
    // A positive startTime means the progress panel was shown.
    if (startTime > 0L) {
        var now = System.currentTimeMillis()
        val last = UniqueClock.lastTime
        if (now > last) {
            UniqueClock.lastTime = now
        } else {
            now = last + 1L
            UniqueClock.lastTime = now
        }
        // Example: start 1000 and now 1120 give elapsed 120, so the job waits another 380 ms.
        val elapsed = abs(now - startTime)
        val minDuration = 500L
        // Keep the progress panel visible for at least half a second
        if (elapsed < minDuration) {
            delay(minDuration - elapsed)
        }
    }
    activity.isRecovering = false
    BackgroundTaskState.running = false
    // Overlay and progress are hidden first; each branch below then sets its own panel state.
    activity.recoverOverlay?.visibility = View.GONE
    activity.recoverOverlay?.isClickable = false
    activity.progressView?.visibility = View.GONE
    // result is the list returned by RecoverRecycleBinCoroutine; the message, button text and
    // click handler are all based on it.
    if (result.isNotEmpty()) {
        RecycleBinState.needRefresh = true
        RecycleBinState.hasRecovered = true
        activity.recoverOverlay?.visibility = View.VISIBLE
        activity.recoverOverlay?.isClickable = true
        activity.progressView?.visibility = View.GONE
        activity.resultView?.visibility = View.VISIBLE
        // With one file, the message names it; with several, it shows the count.
        val message = if (result.size == 1) {
            activity.getString(2131951712, result[0].name.toString())
        } else {
            activity.getString(2131951713, result.size.toString())
        }
        activity.resultMessage?.let { FileExtensions.setFormattedText(it, message) }
        // One ref is shared by the countdown finish, the close button and the open button, so each
        // can see whether another has already acted.
        val clicked = Ref.BooleanRef()
        activity.countDownView?.setOnFinishListener(RecoverPanelAction(2, clicked, activity))
        activity.closeButton?.let {
            // A 600 ms debounce ignores repeated taps on close; the open button uses the same
            // interval.
            ViewClickBinder.setOnDebouncedClick(it, 600L, PanelClickAction(1, clicked, activity))
        }
        val buttonString = if (result.size == 1) {
            activity.getString(2131951652)
        } else {
            activity.getString(2131951859)
        }
        activity.openButton?.text = buttonString + TextCodec.decode("", "")
        activity.openButton?.let {
            ViewClickBinder.setOnDebouncedClick(it, 600L, RestoreClickHandler(clicked, activity, result))
        }
        Analytics.logRecycleEvent(
            TextCodec.decode("", "") +
                if (result.size == 1) {
                    TextCodec.decode("", "")
                } else {
                    TextCodec.decode("", "")
                }
        )
    } else {
        // Empty result: the overlay stays visible but not clickable, with the spinner hidden and a
        // status text shown. DelayedTask is posted to run 1.5 s later.
        activity.recoverOverlay?.visibility = View.VISIBLE
        activity.recoverOverlay?.isClickable = false
        activity.resultView?.visibility = View.GONE
        activity.progressView?.visibility = View.VISIBLE
        activity.progressBar?.visibility = View.GONE
        activity.statusText?.text = activity.getString(2131952614)
        activity.progressView?.postDelayed(DelayedTask(15, activity), 1500L)
    }
    // Runs after both outcomes, once the panel state has been set.
    activity.onRecoverFinished()
}
