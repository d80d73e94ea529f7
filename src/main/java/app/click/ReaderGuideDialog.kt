package app.click

import android.app.Activity
import app.editlog.Analytics
import app.util.BaseDialog

/** The reader guide's dialog of another version, as `app/click/ActionDismissHandler` knows it (nothing here shows one). */
abstract class ReaderGuideDialog(@JvmField val activity: Activity) : BaseDialog(activity) {
    @JvmField
    var pending = false

    fun reportEvent(event: String) = Analytics.logEvent(event)
}
