package ui.dialog

import android.app.Activity
import android.widget.EditText
import app.util.BaseDialog

/** An input dialog of another version, as `app/rate/MultiClickListener`'s branch 14 knows it: its clear button empties [inputText]. */
abstract class ClearableInputDialog(activity: Activity) : BaseDialog(activity) {
    var inputText: EditText? = null
}
