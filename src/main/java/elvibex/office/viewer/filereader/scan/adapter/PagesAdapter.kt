package elvibex.office.viewer.filereader.scan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adjust.repo.AdjustItem
import app.adjust.repo.PictureCache
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import elvibex.office.viewer.filereader.scan.view.CropView

/** The adjust screen's page strip: each page small (as far as it is made) with its number; the page on screen marked. */
class PagesAdapter(val activity: ImageAdjustActivity, val onPick: (Int) -> Unit) : RecyclerView.Adapter<PagesAdapter.Holder>() {
    /** 1: the pages changed (one deleted), the strip is bound again. */
    var state: Int = 0

    /** The pages, and the crop view of each page shown: the screen's one, on the page at hand. */
    val items: List<AdjustItem> get() = PictureCache.queue
    val cropViews: Map<Int, CropView?> get() = mapOf(activity.currentIndex to activity.cropView)

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: AppCompatImageView = view.findViewById(R.id.iv_thumb)
        val number: AppCompatTextView = view.findViewById(R.id.tv_number)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_scan_page, parent, false))

    override fun getItemCount(): Int = PictureCache.queue.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val page = PictureCache.queue[position]
        holder.image.setImageBitmap(PictureCache.rotated[page.id] ?: PictureCache.previews[page.id])
        holder.number.text = (position + 1).toString()
        holder.itemView.isSelected = page === PictureCache.current
        holder.itemView.setOnClickListener { onPick(holder.bindingAdapterPosition) }
    }

    fun updateState(value: Int) {
        state = value
    }

    fun selectedPosition(): Int = PictureCache.queue.indexOf(PictureCache.current).coerceAtLeast(0)

    /** Picks a page as a tap does (`app/dispatch/DispatchTask` 2 picks the one on screen again after its pictures were dropped). */
    fun select(index: Int) = onPick(index)

    fun refreshCurrent() {
        val index = PictureCache.queue.indexOf(PictureCache.current)
        if (index >= 0) notifyItemChanged(index)
    }
}
