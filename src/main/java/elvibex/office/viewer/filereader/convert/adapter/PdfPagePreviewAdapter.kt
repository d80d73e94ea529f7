/*
 * Shows the PDF preview's pages in recycled views. Each bind shows a loading image, then starts a
 * coroutine in the context, which must be a CoroutineScope. That coroutine runs loadPdfPage with
 * the holder, the page and this adapter. Each holder keeps at most one job, and a rebind or a
 * recycle cancels the old one before the view shows another page.
 */
package elvibex.office.viewer.filereader.convert.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.data.PageItem
import elvibex.office.viewer.filereader.convert.vm.PdfPageViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import theme.ThemeHelper

/** The preview's pages, one a screen, each drawn at the screen's size as it comes into view. */
class PdfPagePreviewAdapter(val context: Context, val viewModel: PdfPageViewModel) :
    RecyclerView.Adapter<PdfPagePreviewAdapter.ViewHolder>() {

    val items = ArrayList<PageItem>()
    /**
     * Read once, when the adapter is made, so a theme change afterwards isn't seen here.
     */
    val darkMode = ThemeHelper.isDarkMode(context)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.iv_page)
        // -1 means the holder is bound to no page; onViewRecycled sets it back to this.
        var pageIndex = -1
        var loadJob: Job? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ip_item_pdf_page_preview, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A position past the end of items binds nothing and leaves the view as it was.
        val page = items.getOrNull(position) ?: return
        holder.imageView.setImageResource(R.drawable.ip_ic_img_loading)
        // Without this, a holder bound again before its load ended would carry two jobs for two
        // pages.
        holder.loadJob?.cancel()
        // The cast throws ClassCastException if the context isn't a CoroutineScope; the job lives
        // no longer than that scope.
        holder.loadJob = (context as CoroutineScope).launch { loadPdfPage(holder, page, this@PdfPagePreviewAdapter) }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        holder.loadJob?.cancel()
        holder.loadJob = null
        holder.pageIndex = -1
    }

    override fun getItemCount() = items.size
}
