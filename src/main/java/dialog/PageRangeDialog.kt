package dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import feature.PageRangeListener

/** Picks a range of a document's [pageCount] pages for [listener] (app/ui/handlers/SwitchClickListener 9). */
class PageRangeDialog : DialogFragment() {
    var listener: PageRangeListener? = null
    var pageCount = 0

    fun showIn(fragmentManager: FragmentManager) = show(fragmentManager, "PageRangeDialog")
}
