package app.ui.handlers

import android.content.DialogInterface

/**
 * Dismiss listener by [id]; only the branch the tree names is written. 1: `app/sheet/ConfirmDialog`'s, whose own
 * `dismiss` already tells its listener; what this branch does further can't be read: none here.
 */
class DismissHandler(private val id: Int, private val target: Any) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {}
}
