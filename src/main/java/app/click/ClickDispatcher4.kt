package app.click

import android.view.View
import app.dialog2.FileNameDialog

/** Click handlers chosen by number; 10 clears the name typed in the file-name dialog. */
class ClickDispatcher4(private val action: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            10 -> (target as FileNameDialog).nameInput?.setText("")
        }
    }
}
