package app.dialog

import android.app.Dialog
import android.content.Context
import android.view.View

/** A small dialog showing [content]: the signature screen's pen settings. */
class DialogHandle(context: Context, content: View) : Dialog(context) {
    init {
        setContentView(content)
    }
}
