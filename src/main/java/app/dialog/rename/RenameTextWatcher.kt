package app.dialog.rename

import android.text.Editable
import android.text.TextWatcher
import android.view.View

/** The rename field's watcher: the clear button shows while there is a name, and the error shown goes on a change. */
class RenameTextWatcher(private val fragment: RenameDialogFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        fragment.clearButton?.visibility = if (s.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        fragment.emptyHint?.visibility = View.GONE
    }
}
