/*
 * Reacts to a yes/no result. On true it logs an analytics event, then reopens the activity's
 * current dialog in primary or secondary mode, as isPrimary selects. On false it does nothing.
 */
package app.flow2

import elvibex.office.viewer.filereader.pages.FavoriteActivity
import app.editlog.Analytics as EventLogger
import strings.StringLookup as StringCodec
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog as FileActionSheet

class FavoriteDialogCallback(
    private val isPrimary: Boolean,
    private val activity: FavoriteActivity
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            EventLogger.log(
                EventLogger.instance,
                StringCodec.decode("", ""),
                StringCodec.decode("", "")
            )
            val fragment = activity.currentDialog
            if (isPrimary) {
                // Only a FileActionSheet is reopened. A null or other currentDialog is ignored,
                // but the event has already been logged.
                if (fragment is FileActionSheet) {
                    fragment.showPrimary(activity.supportFragmentManager)
                }
            } else if (fragment is FileActionSheet) {
                fragment.showSecondary(activity.supportFragmentManager)
            }
        }
    }
}
