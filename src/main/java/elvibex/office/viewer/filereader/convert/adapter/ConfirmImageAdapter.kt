/*
 * Shows the pages chosen for image-to-PDF conversion as a grid of thumbnails, with one trailing
 * cell that acts as an add button, and lets the user reorder pages by dragging. Page cells load
 * their image through Glide and report add and remove actions to the host activity through
 * OnItemActionListener. During a drag, onItemMove swaps entries in items, and then onDrop
 * renumbers every page and re-sorts the shared selection in ImageConvertDataRepository. The flags
 * isDragging, hasMoved and dragFromPosition link these callbacks, so onDrop must run before
 * onDragEnd.
 */
package elvibex.office.viewer.filereader.convert.adapter

import elvibex.office.viewer.filereader.R
import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.convert.Img2PDFConvertActivity
import elvibex.office.viewer.filereader.convert.data.ConvertImage
import elvibex.office.viewer.filereader.convert.data.ImageConvertDataRepository
import elvibex.office.viewer.filereader.convert.data.ImageIndexComparator
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import logging.LogConfig
import common.SingleClickListener
import drag.ItemDragListener
import theme.ThemeHelper
import java.util.Collections

/**
 * The activity is passed twice, and its second use must implement OnItemActionListener, because it
 * is stored in a field of that type.
 */
class ConfirmImageAdapter(activity: Img2PDFConvertActivity, listener: Img2PDFConvertActivity
) : RecyclerView.Adapter<ConfirmImageAdapter.BaseViewHolder>(), ItemDragListener {

    val listener: OnItemActionListener = listener
    val items = ArrayList<ConvertImage>()
    val isDarkTheme = ThemeHelper.isDarkMode(activity)
    /**
     * Set by onItemMove and cleared only by onDragEnd, so onDrop renumbers pages only if a move
     * happened before the drag ended.
     */
    var isDragging = false
    /**
     * False at the start of each gesture, which lets the first onItemMove record the starting
     * position; onDrop and onDragEnd reset it.
     */
    var hasMoved = false
    var dragFromPosition = -1
    /**
     * True when the item's latest target differs from where the gesture began; a drag that returns
     * to its start sets it back to false.
     */
    var positionChanged = false
    var itemTouchHelper: ItemTouchHelper? = null

    companion object {
        init {
            StringDecoder.decode("", "")
        }
    }

    open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init { StringDecoder.decode("", "") }
    }

    inner class PageViewHolder(view: View) : BaseViewHolder(view) {
        val indexText: AppCompatTextView = view.findViewById(R.id.pageIndex)
        val imageView: AppCompatImageView = view.findViewById(R.id.pageIv)
        val removeButton: View = view.findViewById(R.id.removeIv)
        val closeShadow: View = view.findViewById(R.id.bg_close_shadow)

        init {
            StringDecoder.decode("", "")
            removeButton.setOnClickListener(RemoveClickListener(this, this@ConfirmImageAdapter))

            view.setOnLongClickListener(PageLongClickListener(this, this@ConfirmImageAdapter))
        }
    }

    inner class AddViewHolder(view: View) : BaseViewHolder(view) {
        init {
            StringDecoder.decode("", "")
            view.setOnClickListener(SingleClickListener {
                listener.onAddClick()
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            1 -> AddViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ip_item_img_convert_pdf_confirm_add, parent, false))
            else -> PageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.ip_item_img_convert_pdf_confirm, parent, false))
        }
    }

    override fun getItemCount() = items.size

    // The last position holds the "add" button
    override fun getItemViewType(position: Int) =
        if (position == items.size - 1) 1 else 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is AddViewHolder) {
            return
        } else if (holder is PageViewHolder) {
            items.getOrNull(position)?.let { item ->
                val context = holder.itemView.context
                val requestManager = Glide.with(context)
                // Larger files get lower load priority: 5 MiB gives HIGH, 20 MiB gives NORMAL and
                // 60 MiB gives LOW, while exactly 10 or 50 MiB falls to NORMAL.
                val priority = when {
                    item.size < 10 * 1024 * 1024L -> com.bumptech.glide.Priority.HIGH
                    item.size > 50 * 1024 * 1024L -> com.bumptech.glide.Priority.LOW
                    else -> com.bumptech.glide.Priority.NORMAL
                }
                // Picks the mirrored index badge when the first configured locale is
                // right-to-left; the plain locale field is read below API 24.
                val bgDrawable = context.getDrawable(
                    if (TextUtils.getLayoutDirectionFromLocale(
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) context.resources.configuration.locales[0]
                            else context.resources.configuration.locale
                        )
                        == View.LAYOUT_DIRECTION_RTL
                    ) R.drawable.ip_bg_convert_index_rtl else R.drawable.ip_bg_convert_index
                )
                holder.indexText.background = bgDrawable
                // These views are reset on every bind, so a recycled holder does not keep the
                // previous item's visibility.
                holder.removeButton.visibility = View.INVISIBLE
                holder.closeShadow.visibility = View.INVISIBLE
                holder.indexText.visibility = View.INVISIBLE
                requestManager
                    .load(item.path)
                    .transition(DrawableTransitionOptions.withCrossFade(
                        DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()))
                    .priority(priority)
                    .centerCrop()
                    .error(if (isDarkTheme) R.drawable.ip_ic_load_photo_error_dark else R.drawable.ip_ic_load_photo_error)
                    .listener(PageImageLoadListener(holder))
                    .into(holder.imageView)
                // Page numbers are 1-based, so position 0 shows "1".
                holder.indexText.text = (position + 1).toString()
            }
        }
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload, the super call falls through to the full bind above; with any payload,
        // only the page number is refreshed and the image is not reloaded.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else if (holder is PageViewHolder) {
            holder.indexText.text = (position + 1).toString()
        }
    }

    /**
     * Drops entries whose path is null or empty.
     */
    fun getValidItems(): ArrayList<ConvertImage> =
        ArrayList(items.filter { !TextUtils.isEmpty(it.path) })

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        StringDecoder.decode("", "")
        StringDecoder.decode("", "")
        LogConfig.level

        isDragging = true
        if (!hasMoved) {
            // Only the first move of a gesture records the start, because later moves arrive with
            // intermediate fromPosition values.
            dragFromPosition = fromPosition
        }
        hasMoved = true

        positionChanged = dragFromPosition != toPosition

        // Shift the moved item step by step to its new position
        if (fromPosition < toPosition) {
            // Adjacent swaps keep the order of the other items. For example, moving from 1 to 3
            // swaps (1,2) and then (2,3), so the item lands at 3 and the old entries at 2 and 3
            // shift up one place.
            for (i in fromPosition until toPosition) {
                Collections.swap(items, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(items, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onDrop() {
        StringDecoder.decode("", "")
        LogConfig.level

        hasMoved = false
        if (isDragging) {
            // Renumber the pages and re-sort the shared selection to match
            items.forEachIndexed { dropPosition, item ->
                item.selectedIndex = dropPosition + 1
            }
            // The non-empty payload sends each cell to the partial bind, which updates only the
            // number text.
            notifyItemRangeChanged(0, itemCount, listOf(""))
            val liveData = ImageConvertDataRepository.mediaResultsLive
            val list = liveData.value
            // Sorts the shared list in place and assigns it back so observers are notified; if the
            // value is null, null is assigned again.
            list?.sortWith(ImageIndexComparator())
            liveData.value = list
        }
    }

    override fun onDragEnd() {
        StringDecoder.decode("", "")
        LogConfig.level

        // Clears both flags so the next gesture starts fresh; if this runs before onDrop, the drop
        // will not renumber anything.
        isDragging = false
        hasMoved = false
    }

    /**
     * Implemented by the host activity; onAddClick fires from the trailing cell, and onItemRemove
     * takes the page's ConvertImage.
     */
    interface OnItemActionListener {
        fun onAddClick()
        fun onItemRemove(image: ConvertImage)
    }
}
