package app.home

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * A merged click dispatcher that is not in the tree, written with the branch its callers use:
 * 1, the language sheet's back button closes the sheet.
 */
class GetIdentifierContinuation(
    private val target: Any,
    private val activity: FragmentActivity,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            1 -> (target as DialogFragment).dismissAllowingStateLoss()
        }
    }
}
