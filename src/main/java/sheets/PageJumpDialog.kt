package sheets

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.base.ActionDialogFragment
import elvibex.office.viewer.filereader.R

/**
 * Asks for a page number from 1 to [pageCount] and hands the page's index on; a number out of the
 * document is refused with a note under the field.
 */
class PageJumpDialog : ActionDialogFragment() {

    interface Listener {
        fun onJump(page: Int)
        fun onClose()

        /** A page number (from 1) confirmed through another version's confirm (`ActionClickRouter` 8): the jump. */
        fun onPageConfirmed(page: Int) = onJump(page - 1)

        /** A number past the last page through that confirm; its note is shown already. */
        fun onOutOfRange() {}
    }

    var pageCount = 0
    var listener: Listener? = null
    var pageInput: AppCompatEditText? = null
    var errorView: AppCompatTextView? = null

    // `ActionClickRouter` 8's names for the field, the page count, the note and the listener
    val input get() = pageInput
    val maxValue get() = pageCount
    val errorText get() = errorView
    val inputListener get() = listener

    /** Whether the document can be zoomed; the jump then keeps the zoom it has. */
    private var zoomEnabled = true

    override fun getLayoutResId(): Int = R.layout.dialog_page_jump

    override fun bindViews(view: View, activity: FragmentActivity) {
        pageInput = view.findViewById(R.id.et_page)
        errorView = view.findViewById(R.id.tv_error)
        pageInput?.hint = getString(R.string.page_jump_hint, pageCount)
        errorView?.visibility = View.GONE
        view.findViewById<View>(R.id.btn_negative).setOnClickListener {
            listener?.onClose()
            dismiss()
        }
        view.findViewById<View>(R.id.btn_positive).setOnClickListener { submit() }
        pageInput?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                submit()
                true
            } else false
        }
    }

    /** Jumps when the number is a page of the document; otherwise says which numbers are. */
    fun submit() {
        val number = pageInput?.text?.toString()?.trim()?.toIntOrNull()
        if (number == null || number < 1 || number > pageCount) {
            errorView?.text = getString(R.string.page_jump_out_of_range, pageCount)
            errorView?.visibility = View.VISIBLE
            return
        }
        listener?.onJump(number - 1)
        dismiss()
    }

    fun setZoomEnabled(enabled: Boolean) {
        zoomEnabled = enabled
    }

    fun showDialog(fragmentManager: FragmentManager) {
        pageInput?.setText("")
        errorView?.visibility = View.GONE
        showFragment(fragmentManager)
    }

    companion object {
        @JvmStatic
        fun newInstance(pageCount: Int, listener: Listener): PageJumpDialog = PageJumpDialog().also {
            it.pageCount = pageCount
            it.listener = listener
        }
    }
}
