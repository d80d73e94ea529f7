package dialogs.activity

import actions.Action
import android.app.Dialog
import app.util.BaseDialog
import lib.common.base.activity.BaseActivity

/**
 * A screen's dialog of another version, as `app/click/ClickDispatcher`'s branch 19 knows it (nothing here shows one): its
 * close tells [listener] and dismisses it; `app/click/ActionDismissHandler` its dismiss.
 */
abstract class ActivityDialog(@JvmField val activity: BaseActivity) : BaseDialog(activity) {
    interface Listener {
        fun onClose()
    }

    var listener: Listener? = null

    // app/click/ActionDismissHandler's: whether it was answered, the dialog it opened, what runs when it closes
    @JvmField var handled = false
    @JvmField var currentDialog: Dialog? = null
    @JvmField var onClose: Action? = null
}
