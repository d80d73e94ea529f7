package app.dialog.rename

import android.view.View
import androidx.constraintlayout.widget.Group
import app.base.ActionDialogFragment

/**
 * A dialog's button with the dialog's [group] of views: kind 1 is the close of `app.dialog2.TimedFileDialog`, which
 * closes the dialog. No line shows what the group is for, nor another kind.
 */
class GroupClickListener(private val dialog: ActionDialogFragment, private val group: Group?, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 1) dialog.dismissDialog()
    }
}
