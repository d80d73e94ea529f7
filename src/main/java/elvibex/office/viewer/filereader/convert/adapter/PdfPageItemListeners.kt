package elvibex.office.viewer.filereader.convert.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A long press on a page chooses it, or leaves it out again, as its tick does. */
class ItemLongPressListener(
    private val adapter: PdfPageChooseAdapter,
    private val holder: PdfPageChooseAdapter.ViewHolder
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return false
        adapter.listener.onPageSelected(position)
        return true
    }
}
