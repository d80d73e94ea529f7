/*
 * Runs one of three deferred actions, chosen by kind, and casts target and extra to the types that
 * branch needs. Kind 0 handles a Throwable from PDF creation on CreatePdfActivity: it clears the
 * creating and DocumentOpener processing flags, then, if the activity is still alive, hides
 * progress, shows an alert or a message dialog, and logs a create_pdf event. Kind 1 restarts
 * loading on a LoaderHolder and checks storage permission. Any other kind passes the parser to
 * Rn.g. A target or extra of the wrong type for the chosen kind throws ClassCastException.
 */
package app.listeners

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.compat.ActivityUtils
import alerts.AlertBuilder
import elvibex.office.viewer.filereader.convert.dialog.MessageDialog
import elvibex.office.viewer.filereader.create.CreatePdfActivity
import app.editlog.Analytics
import androidx.appcompat.app.AppCompatActivity
import com.inmobi.media.Rn
import filedoc.open.DocumentOpener
import loader.LoadTask
import loader.LoaderHolder
import app.media.AppUtils
import org.xmlpull.v1.XmlPullParser
import permission.StoragePermissionHelper
import strings.StringLookup
import java.io.IOException

/**
 * No-argument callback with two captured values that runs one of several actions, chosen by [kind].
 */
class CaseDispatchAction(val kind: Int, val target: Any?, val extra: Any?) : () -> Any? {
    /**
     * Each branch's value is the callback's result: Unit for kinds 0 and 1, and whatever Rn.g
     * returns for any other kind.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val createPdfActivity = target as CreatePdfActivity
            // Both flags are cleared before the destroyed check, so they are reset even when there
            // is no UI left to update.
            createPdfActivity.isCreating = false
            DocumentOpener.setProcessing(false)
            if (!ActivityUtils.isDestroyed(createPdfActivity)) {
                // 8 is View.GONE.
                createPdfActivity.progressView?.setVisibility(8)
                // A null extra, or a throwable that is not an IOException, leaves iOException null
                // and so takes the alert branch below.
                val exception = extra as Throwable?
                val iOException = exception as? IOException
                val message = iOException?.message
                // The alert branch runs unless the throwable is an IOException whose message
                // contains the looked-up text; ignoreCase is false, so the match is
                // case-sensitive.
                if (iOException == null || message == null || !message.contains(
                        StringLookup.decode("", ""),
                        false
                    )
                ) {
                    AlertBuilder(createPdfActivity).apply {
                        callback = AppUtils()
                        setTitleText(createPdfActivity.resources.getString(2131951934))
                        // An OutOfMemoryError gets its own message resource, and every other
                        // throwable shares the second one.
                        setMessageText(
                            if (exception is OutOfMemoryError) createPdfActivity.resources.getString(2131952510) else createPdfActivity.resources.getString(2131952511)
                        )
                    }.show()
                    val s: String
                    val s1: String
                    if (exception is OutOfMemoryError) {
                        s = ""
                        s1 = ""
                    } else {
                        s = ""
                        s1 = ""
                    }
                    val adsName = StringLookup.decode(s, s1)
                    // The event value is a looked-up prefix followed by adsName.
                    Analytics.logEvent(Analytics.instance, "create_pdf", StringLookup.decode("", "") + adsName)
                } else {
                    // This branch is reached only for an IOException whose message matched, and it
                    // gets its own dialog and event value.
                    MessageDialog(
                        createPdfActivity,
                        StringLookup.decode("", ""),
                        StringLookup.decode("", "")
                    ).show()
                    val eventId = StringLookup.decode("", "")
                    Analytics.logEvent(Analytics.instance, "create_pdf", eventId)
                }
            }
            Unit
        }

        1 -> {
            with(target as LoaderHolder) {
                // A previous job, if one is held, goes through c(null) before job is reassigned
                // below.
                val job2 = job
                if (job2 != null) {
                    job2.c(null)
                }
                // If get() returns null, job keeps its current value and no new load starts.
                val activity = activityRef.get()
                if (activity != null) {
                    val scope = activity as? CoroutineScope
                    // A LoadTask is launched only when the activity is a CoroutineScope; otherwise
                    // job becomes null.
                    job = if (scope != null) scope.launch(block = LoadTask(activity, this, null)) else null
                }
                // The permission check and isLoaded = true run whether or not an activity was
                // found.
                StoragePermissionHelper.checkStoragePermission(extra as AppCompatActivity)
                isLoaded = true
            }
            Unit
        }

        else -> Rn.g(target as XmlPullParser, extra as Rn)
    }
}
