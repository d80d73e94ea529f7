package app.click

import android.app.Activity
import app.editlog.Analytics
import app.util.BaseDialog

/**
 * The reader's prompt dialog as `OnDismissHandler`'s branch 0 knows it (a screen of another version; nothing here shows
 * one): the Activity it shows on, whether its answer is still pending, and its event report.
 */
abstract class ReaderPromptDialog(@JvmField val activity: Activity) : BaseDialog(activity) {
    @JvmField
    var pending = false

    fun reportEvent(name: String) = Analytics.logEvent(name)
}
