/*
 * Holds back a list redraw on one page until that page's list stops scrolling. It records each
 * scroll-state change on the page holder. When the list becomes idle and a refresh is pending, it
 * redraws the page's DirectoriesAdapter.
 */
package elvibex.office.viewer.filereader.pages.list

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView

class DirectoriesScrollListener(
    private val holder: DirectoriesVPAdapter.PageHolder,
    private val adapter: DirectoriesVPAdapter
) :
    RecyclerView.OnScrollListener() {

    @SuppressLint("NotifyDataSetChanged")
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        holder.scrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE
        // The flag is cleared before any notify, so a pending refresh runs at most once. If the
        // pager adapter is inactive, the refresh is dropped rather than kept.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && holder.needsRefresh) {
            holder.needsRefresh = false
            if (adapter.isActive) {
                val rcvAdapter = holder.recyclerView.adapter as? DirectoriesAdapter
                rcvAdapter?.notifyDataSetChanged()
            }
        }
    }
}
