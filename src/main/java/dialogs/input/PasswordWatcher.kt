/*
 * A TextWatcher whose only work happens after each edit: it hides the CodeDialog's inputLayout,
 * leaving the before and during-change hooks empty.
 */
package dialogs.input

import android.text.Editable
import android.text.TextWatcher
import android.view.View

/** The retry dialog's password field: typing hides the wrong-password line. */
class PasswordWatcher(private val dialog: CodeDialog) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // A null inputLayout fails the check, so nothing is written; once hidden, later keystrokes
        // change nothing.
        if (dialog.inputLayout?.visibility == View.VISIBLE) dialog.inputLayout?.visibility = View.GONE
    }
}
