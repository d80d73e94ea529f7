/*
 * Reacts to a boolean grant result by logging an event and showing the recycle or delete dialog of
 * the fragment's pending FileActionDialog, chosen by showDialog. A false result does nothing. If
 * pendingDialog is not a FileActionDialog, only the event is logged.
 */
package app.home

import lib.common.base.activity.BaseActivity
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog
import strings.StringLookup as StringDecoder
import app.editlog.Analytics as Tracker

class ToggleFragmentCallback(
    private val showDialog: Boolean,
    private val fragment: RecentFragment,
    private val activity: BaseActivity
) : (Any?) -> Unit {
    override fun invoke(p0: Any?) {
        // p0 must be a Boolean, or this cast throws.
        val granted = p0 as Boolean
        if (granted) {
            Tracker.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            val a = activity
            // Both dialogs use the activity's supportFragmentManager rather than the fragment's
            // child manager.
            if (showDialog) {
                (fragment.pendingDialog as? FileActionDialog)?.showRecycleDialog(a.supportFragmentManager)
            } else {
                (fragment.pendingDialog as? FileActionDialog)?.showDeleteDialog(a.supportFragmentManager)
            }
        }
    }
}
