package app.scroll

import androidx.recyclerview.widget.RecyclerView
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.pages.MultipleFileSearchActivity

/**
 * A merged runnable that is not in the tree, written with the branch its caller uses (`app/rate/MultiClickListener` 11,
 * after the search is cleared): 14, the search screen's list goes back to its top.
 */
class ScrollRunnable(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            14 -> (target as MultipleFileSearchActivity).findViewById<RecyclerView>(R.id.rv_data)?.scrollToPosition(0)
        }
    }
}
