package dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import feature.PageRangeListener
import sheets.PageJumpDialog

/** Picks a page of a document's [pageCount] pages for [listener] (app/ui/handlers/SwitchClickListener 9, app/click/ClickDispatcher3 1). */
class PageRangeDialog : DialogFragment() {
    var listener: PageRangeListener? = null
    var pageCount = 0

    /** Asks the page in the page jump dialog; the number chosen (from 1) goes to [listener]. */
    fun showIn(fragmentManager: FragmentManager) = PageJumpDialog.newInstance(pageCount, object : PageJumpDialog.Listener {
        override fun onJump(page: Int) {
            listener?.onPage(page + 1)
        }

        override fun onClose() {}
    }).showDialog(fragmentManager)
}
