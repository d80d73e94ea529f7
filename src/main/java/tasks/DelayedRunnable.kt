package tasks

import android.content.Context
import android.view.inputmethod.InputMethodManager
import dialogs.input.FreeTextDialog

/** A step posted a while after a click, by [id]: 14, the add-text dialog's input takes the keyboard again after its clear. */
class DelayedRunnable(private val id: Int, private val target: Any) : Runnable {
    override fun run() {
        when (id) {
            14 -> {
                val input = (target as FreeTextDialog).editText ?: return
                input.requestFocus()
                (input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(input, 0)
            }
        }
    }
}
