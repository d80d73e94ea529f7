package elvibex.office.viewer.filereader.scan.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adjust.repo.PictureCache
import app.scan.ScanPrefs
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import elvibex.office.viewer.filereader.R
import kotlinx.coroutines.launch
import prefs.FilterPrefs

/**
 * The filter strip: filters 1 to 12, and 13 (AI) where it is offered; each shows the page on screen under it
 * (the AI filter, which runs on a server, shows its name only) and a tap picks it.
 */
class FilterAdapter(val activity: ImageAdjustActivity, val onPick: (Int) -> Unit) : RecyclerView.Adapter<FilterAdapter.Holder>() {
    var selected: Int = 0
    val filters: List<Int>
        get() = (1..12).toList() + if (PictureCache.hasFilter.get() && ScanPrefs.get(activity).aiAvailable == true) listOf(13) else emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: AppCompatImageView = view.findViewById(R.id.iv_thumb)
        val name: AppCompatTextView = view.findViewById(R.id.tv_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_scan_filter, parent, false))

    override fun getItemCount(): Int = filters.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val filter = filters[position]
        holder.name.text = FilterPrefs.getFilterName(activity, filter)
        holder.itemView.isSelected = filter == selected
        holder.itemView.setOnClickListener { onPick(filter) }
        holder.image.setImageBitmap(null)
        val page = PictureCache.current ?: return
        activity.launch {
            val thumb = PictureCache.loadSized(activity, page.id, filter)
            if (holder.bindingAdapterPosition == position) holder.image.setImageBitmap(thumb)
        }
    }

    fun refresh() = notifyDataSetChanged()

    /** Back to the filter of the page on screen (app/callback/DelayedActionRunnable 2, before it redraws the strip). */
    fun reset() {
        selected = PictureCache.current?.filter ?: 0
    }

    companion object {
        /** The payload of a redraw of the strip's cells (their pictures again). */
        const val PAYLOAD_UPDATE = "update"
    }
}
