package app.confirm

import android.app.Activity
import app.util.BaseDialog

/** A confirm dialog of another version, as `app/rate/MultiClickListener`'s branch 13 knows it: its confirm tells [actionListener]. */
abstract class ActionConfirmDialog(activity: Activity) : BaseDialog(activity) {
    interface ActionListener {
        fun onAction()
    }

    var actionListener: ActionListener? = null
}
