package click

import android.view.View
import app.dialog.PromptDialog

/** A merged click dispatcher that is not in the tree, written with the branch its caller uses: 3, `PromptDialog`'s other button, which closes it. */
class ClickAction(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            3 -> (target as PromptDialog).dismiss()
        }
    }
}
