package dialogs.activity

import app.util.BaseDialog
import lib.common.base.activity.BaseActivity

/**
 * A screen's dialog of another version, as `app/click/ClickDispatcher`'s branch 19 knows it (nothing here shows one): its
 * close tells [listener] and dismisses it.
 */
abstract class ActivityDialog(val activity: BaseActivity) : BaseDialog(activity) {
    interface Listener {
        fun onClose()
    }

    var listener: Listener? = null
}
