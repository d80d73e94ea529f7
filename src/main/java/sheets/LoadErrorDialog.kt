package sheets

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.base.ActionDialogFragment
import elvibex.office.viewer.filereader.R

/**
 * The viewer could not open the file: why ([errorType]: 1 its content is not what its name says,
 * 2 it is protected in a way the viewer can't open, 4 it is too large, else it can't be read), with a
 * help button that leads to the answer in the FAQ and a close button.
 */
class LoadErrorDialog : ActionDialogFragment() {

    interface Listener {
        fun onHelp()
        fun onClose()
    }

    var errorType = 0
    var listener: Listener? = null

    override fun getLayoutResId(): Int = R.layout.dialog_load_error

    override fun bindViews(view: View, activity: FragmentActivity) {
        isCancelable = false
        view.findViewById<AppCompatTextView>(R.id.tv_message)?.setText(
            when (errorType) {
                TYPE_FORMAT -> R.string.load_error_format
                TYPE_PROTECTED -> R.string.load_error_protected
                TYPE_TOO_LARGE -> R.string.load_error_too_large
                else -> R.string.pdf_open_failed
            }
        )
        val help = view.findViewById<View>(R.id.tv_help)
        help?.visibility = if (errorType == TYPE_FORMAT || errorType == TYPE_PROTECTED || errorType == TYPE_TOO_LARGE) View.VISIBLE else View.GONE
        help?.setOnClickListener { dismissAllowingStateLoss(); listener?.onHelp() }
        view.findViewById<View>(R.id.tv_close)?.setOnClickListener { dismissAllowingStateLoss(); listener?.onClose() }
    }

    fun showDialog(fragmentManager: FragmentManager) = showFragment(fragmentManager)

    companion object {
        const val TYPE_FORMAT = 1
        const val TYPE_PROTECTED = 2
        const val TYPE_UNREADABLE = 3
        const val TYPE_TOO_LARGE = 4

        @JvmStatic
        fun newInstance(errorType: Int, listener: Listener) = LoadErrorDialog().also {
            it.errorType = errorType
            it.listener = listener
        }
    }
}
