/*
 * Handles both outcomes of a confirm/cancel dialog for WordPPT2PdfConvertActivity. Cancel disables
 * and refreshes the dialog helper. Confirm records completion in the shared BooleanRef and tracks
 * an event through one of two loggers. It then detaches and releases the helper and passes
 * ActionStateRunnable(9, activity) to runAfterAction.
 */
package app.flow2

import elvibex.office.viewer.filereader.pages.WordPPT2PdfConvertActivity
import strings.StringLookup as StringCodec
import app.editlog.Analytics as EventTracker
import kotlin.jvm.internal.Ref.BooleanRef
import listener.ActionListener
import tasks.ActionStateRunnable

class ViewerDialogListener(private val activity: WordPPT2PdfConvertActivity, private val completedFlag: BooleanRef, private val useExternalViewer: Boolean) : ActionListener {

    override fun onCancel() {
        val helper = activity.dialogHelper
        if (helper != null) {
            helper.enabled = false
            helper.update()
        }
    }

    override fun onConfirm() {
        // A BooleanRef lets whoever created this listener see the change after the dialog closes.
        completedFlag.element = true
        if (useExternalViewer) {
            EventTracker.track(StringCodec.decode("", ""))
        } else {
            activity.trackEvent(StringCodec.decode("", ""))
        }
        val helper = activity.dialogHelper
        if (helper != null) {
            helper.callback = null
        }
        activity.dialogHelper?.release()
        WordPPT2PdfConvertActivity.runAfterAction(activity, ActionStateRunnable(9, activity))
    }
}
