/*
 * Fills a yes/no layout with a not-enough-space message. newInstance stores the two space strings
 * in the arguments bundle, and bindViews reads them back through requireArguments, so a dialog not
 * built by newInstance throws when bound. One button only closes the dialog. The other is
 * relabelled and hands the activity and this dialog to ActionClickListener kind 2.
 */
package app.dialog2

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.base.ActionDialogFragment
import app.factory.ActionClickListener
import elvibex.office.viewer.filereader.R

/** Files can't go to the recycle bin: the space there is and the space they need; the second button opens a file manager. */
class InsufficientSpaceDialog : ActionDialogFragment() {
    override fun getLayoutResId(): Int = R.layout.dialog_yes_no

    override fun bindViews(view: View, activity: FragmentActivity) {
        val args = requireArguments()
        view.findViewById<AppCompatTextView>(R.id.nR).setText(R.string.space_not_enough)
        view.findViewById<AppCompatTextView>(R.id.xw).text =
            activity.getString(R.string.space_not_enough_detail, args.getString(KEY_AVAILABLE), args.getString(KEY_REQUIRED))
        view.findViewById<View>(R.id.hj).setOnClickListener { closeDialog() }
        view.findViewById<AppCompatTextView>(R.id.he).apply {
            setText(R.string.space_free_up)
            setOnClickListener(ActionClickListener(2, activity, this@InsufficientSpaceDialog))
        }
    }

    fun show(fragmentManager: FragmentManager) = showFragment(fragmentManager)

    fun closeDialog() = dismissDialog()

    companion object {
        private const val KEY_AVAILABLE = "available"
        private const val KEY_REQUIRED = "required"

        fun newInstance(availableSpace: String, requireSpace: String) = InsufficientSpaceDialog().apply {
            // These keys must match the ones bindViews reads. The strings are shown exactly as
            // passed, with no formatting.
            arguments = bundleOf(KEY_AVAILABLE to availableSpace, KEY_REQUIRED to requireSpace)
        }
    }
}
