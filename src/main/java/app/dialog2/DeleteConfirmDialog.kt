/*
 * A yes/no dialog fragment. bindViews fills two text views by formatting two templates with one
 * shared inserted string. It then gives each of its two buttons a click handler built from a
 * numeric code and this dialog. This code never sets or reads items or confirmListener.
 */
package app.dialog2

import elvibex.office.viewer.filereader.R
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import app.base.ActionDialogFragment
import app.clicks.DialogButtonClickListener
import app.dispatch.ClickListenerAction

class DeleteConfirmDialog : ActionDialogFragment() {
    /**
     * The list is star-projected, matching the list type that Callback receives.
     */
    var items: ArrayList<*>? = null
    var confirmListener: Callback? = null
    companion object { const val DEFAULT_REQUEST = 0 }
    override fun getLayoutResId(): Int = R.layout.dialog_yes_no
    override fun bindViews(rootView: View, dialogFragment: FragmentActivity) {
        rootView.findViewById<AppCompatTextView>(R.id.nR).text = dialogFragment.getString(R.string.z0, dialogFragment.getString(R.string.a8))
        rootView.findViewById<AppCompatTextView>(R.id.xw).text = dialogFragment.getString(R.string.vO, dialogFragment.getString(R.string.a8))
        // The safe call skips wiring a button that is absent from the layout.
        rootView.findViewById<View>(R.id.hj)?.setOnClickListener(ClickListenerAction(8, this))
        rootView.findViewById<View>(R.id.he)?.setOnClickListener(DialogButtonClickListener(6, this))
    }
    interface Callback { fun onConfirmed(items: ArrayList<*>) }
}
