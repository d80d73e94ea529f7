package ui.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** A dialog that shows a title and a message (the dialogs' test screen's first, app/home/ClickHandler 1). */
class InfoDialog(context: Context, title: String, message: String) : AlertDialog(context) {
    init {
        setTitle(title)
        setMessage(message)
    }
}
