package app.preview

import androidx.recyclerview.widget.RecyclerView

/**
 * Another version's page list with one page selected (app/listeners/PageClickDispatcher 8 selects the first and tells
 * [listener]); nothing here makes one.
 */
abstract class PdfPagePreviewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedPosition = 0
    var listener: Listener? = null

    fun interface Listener {
        fun onPositionSelected(position: Int)
    }

    fun selectPosition(position: Int) {
        selectedPosition = position
    }

    /** The rows of the page left and of the page selected are drawn again. */
    fun onSelectionChanged(old: Int, new: Int) {
        notifyItemChanged(old)
        notifyItemChanged(new)
    }
}
