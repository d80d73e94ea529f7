package app.tasks

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Delayed tasks chosen by number; 9 focuses a text field and shows the keyboard for it. */
class ShowKeyboardTask(private val action: Int, private val view: View, private val activity: Activity) : Runnable {
    override fun run() {
        when (action) {
            9 -> {
                if (activity.isFinishing || activity.isDestroyed) return
                view.requestFocus()
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
