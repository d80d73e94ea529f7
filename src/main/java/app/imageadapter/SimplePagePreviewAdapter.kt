/*
 * Shows one zoomable PhotoView per PageRenderState in pages. Each view starts from a placeholder
 * at scale 1 and is filled by pageSource.load, launched in the activity's scope when the activity
 * is a CoroutineScope. Recycling swaps in the broken-image placeholder and cancels that load.
 */
package app.imageadapter

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.view.photoview.PhotoView
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import filedoc.open.DocumentOpener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.convert.PageRenderState
import source.PreviewPageSource

class SimplePagePreviewAdapter(
    val activity: Activity, val pageSource: PreviewPageSource, val pages: MutableList<PageRenderState>
) : RecyclerView.Adapter<SimplePagePreviewAdapter.PreviewViewHolder>() {
    val isTablet = DocumentOpener.checkFileAccess(activity)

    inner class PreviewViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val photoView: PhotoView = v.findViewById(R.id.photo_item)
        var loadJob: Job? = null
        var boundPosition: Int = -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pdf_preview_page, parent, false)
        return PreviewViewHolder(view)
    }

    override fun getItemCount(): Int = pages.size

    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) {
        val v = pages.getOrNull(position) ?: return

        val photoView = holder.photoView

        photoView.setImageResource(R.drawable.ic_preview_password_error)
        // Resetting scale to 1 stops a zoom from the page this view showed before from carrying
        // over to the new page.
        photoView.setScale(1f)

        if (activity is CoroutineScope) {
            // The job is kept on the holder so onViewRecycled can cancel it once the page scrolls
            // away.
            holder.loadJob = activity.launch {
                pageSource.load(v)
            }
        }
    }

    override fun onViewRecycled(holder: PreviewViewHolder) {
        holder.photoView.setImageResource(R.drawable.broken_image)
        try {
            holder.loadJob?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        holder.loadJob = null
        super.onViewRecycled(holder)
    }
}
