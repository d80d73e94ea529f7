package app.rename

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView

/**
 * Another version's rename dialog, as `app/click/ViewActionHandler` 2 (its confirm) knows it: the name typed, checked
 * against [isNameExists], goes to [listener]. Nothing here makes it.
 */
class RenameDialog(context: Context, val originalName: String, val isNameExists: (String) -> Boolean, val listener: Listener) :
    Dialog(context) {
    var inputView: EditText? = null
    var errorView: View? = null
    var errorText: TextView? = null

    fun interface Listener {
        fun onRenamed(name: String, changed: Boolean)
    }
}
