package app.click

import android.app.Dialog
import android.content.Context
import android.view.View
import app.common.MenuAction

/** Another version's page menu (`ViewActionHandler` 4): a dialog of [contentView], for the [action] it was opened for. */
class MenuDialog(val context: Context) {
    var contentView: View? = null
    var action: MenuAction? = null
    private var dialog: Dialog? = null

    fun setup() {
        dialog = Dialog(context).apply { contentView?.let { setContentView(it) } }
    }

    fun show() = dialog?.show()
}
