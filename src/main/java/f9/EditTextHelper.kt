package f9

import android.view.Gravity
import android.widget.EditText

object EditTextHelper {
    /** The portrait input: several lines, wrapped, from the top left. */
    @JvmStatic
    fun applyPortraitMode(editText: EditText) {
        editText.setHorizontallyScrolling(false)
        editText.maxLines = Int.MAX_VALUE
        editText.gravity = Gravity.TOP or Gravity.START
    }
}
