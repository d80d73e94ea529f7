package app.listener

import android.view.View
import androidx.fragment.app.DialogFragment

/** Dialog buttons chosen by number, as their callers use them: 2 is a dialog's cancel, which closes it. */
class DialogActionListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            2 -> (target as DialogFragment).dismissAllowingStateLoss()
        }
    }
}
