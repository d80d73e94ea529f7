/*
 * Lists image items for drag-to-reorder, with a footer row, and writes the new order back to
 * shared state when a drag ends. The PageListener callbacks share the drag flags. onItemSelect
 * clears them, and each onItemMove swaps entries in items and moves the row. onItemClear renumbers
 * every item's order and pushes the sorted list to MediaRepository.itemsLiveData. Full binds load
 * thumbnails with a Glide priority based on file size, while binds with a payload only rewrite the
 * position number. The last entry of items fills the footer slot and is never drawn as an image.
 */
package app.imageadapter

import elvibex.office.viewer.filereader.R
import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.r_2
import app.convert.ImageItem
import app.convert.MediaRepository
import app.dialog.rename.TapAction
import app.dialog2.IconClickAction
import app.media.ClickHandler
import app.scroll.PageListener
import strings.StringLookup
import app.ui.handlers.ActionCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.k_2
import filedoc.open.DocumentOpener
import java.util.Collections

class ReorderableAdapter(activity: Activity, val reorderCallback: ReorderCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), PageListener {
    val items = ArrayList<ImageItem>()
    val isRtl: Boolean = DocumentOpener.checkFileAccess(activity)
    /**
     * Position where the current drag began. It is set on the first onItemMove after dragStarted
     * was cleared.
     */
    var dragStartPosition = -1
    var dragStarted = false
    var moved = false
    /**
     * True when the latest move target differs from dragStartPosition.
     */
    var positionChanged = false
    var itemTouchHelper: r_2? = null
    init {
        StringLookup.decode("", "")
        StringLookup.decode("", "")
    }

    override fun getItemCount() = items.size

    // The last position shows the footer.
    override fun getItemViewType(position: Int): Int = if (position == items.size - 1) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The footer (type 1) gets its click listener once here, while media holders attach theirs
        // in their own init.
        return if (viewType == 1) {
            val footerView = LayoutInflater.from(parent.context).inflate(R.layout.col_footer, parent, false)
            StringLookup.decode("", "")
            val footerHolder = FooterViewHolder(footerView)
            footerView.setOnClickListener(ClickHandler(ActionCallback(10, this)))
            footerHolder
        } else {
            MediaViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.col_media_item, parent, false))
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val viewHolder = holder as BaseViewHolder) {
            is FooterViewHolder -> {}
            is MediaViewHolder -> {
                val item = items.getOrNull(position) ?: return
                val context = viewHolder.itemView.context
                // Files under 10 MB load with high priority, files over 50 MB with low priority.
                val priority = when {
                    // The bounds are strict: exactly 10485760 bytes gives NORMAL, and so does a 20
                    // MB file.
                    item.size < 10485760L -> Priority.HIGH
                    item.size > 52428800L -> Priority.LOW
                    else -> Priority.NORMAL
                }
                // Direction comes from the current locale, separately from isRtl, and only picks
                // the background of the order number.
                val isLayoutRtl = TextUtils.getLayoutDirectionFromLocale(
                    context.resources.configuration.locales[0]
                ) == View.LAYOUT_DIRECTION_RTL

                val orderText = viewHolder.orderText
                val backgroundRes = if (isLayoutRtl) R.drawable.ic_render_number_select else R.drawable.ic_render_number
                orderText.background = context.getDrawable(backgroundRes)

                with(viewHolder) {
                    // Every full bind resets these views to INVISIBLE, so a recycled holder never
                    // keeps an earlier item's state.
                    checkBox.visibility = View.INVISIBLE
                    dimOverlay.visibility = View.INVISIBLE
                    orderText.visibility = View.INVISIBLE
                }

                val transitionFactory = Oa.a_2()
                val transitionOptions = c8.c_2()
                transitionOptions.a = transitionFactory
                Glide.with(context)
                    .load(item.uri)
                    .transition(transitionOptions)
                    .priority(priority)
                    .j()
                    .f(if (isRtl) R.drawable.ic_defaultpdf_list_rtl else R.drawable.ic_defaultpdf_list)
                    .A(GlideLoadListener(viewHolder))
                    .into(viewHolder.thumbnail)

                // Numbers are 1-based, so position 0 shows 1.
                orderText.text = (position + 1).toString()
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val base = holder as BaseViewHolder

        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        // On the payload path after a drag, only the number is refreshed, which avoids a thumbnail
        // reload.
        when (base) {
            is FooterViewHolder -> {}
            is MediaViewHolder -> base.orderText.text = (position + 1).toString()
        }
    }


    override fun onItemSelect(position: Int) {
        StringLookup.decode("", "")
        // A new drag starts clean, so the next onItemMove records a fresh dragStartPosition.
        moved = false
        dragStarted = false
    }

    override fun onItemClear() {
        StringLookup.decode("", "")
        dragStarted = false
        // Nothing is written back when the row was picked up but not moved.
        if (moved) {
            for ((index, item) in items.withIndex()) {
                // order becomes index + 1. After the item at index 3 is moved to index 0, it gets
                // order 1 and the former first item gets 2.
                item.order = index + 1
            }
            // The non-empty payload sends each row to the partial bind, which only rewrites the
            // number.
            notifyItemRangeChanged(0, items.size, listOf(""))

            val itemsLiveData = MediaRepository.itemsLiveData
            val currentItems = itemsLiveData.value as ArrayList<ImageItem?>?
            if (currentItems != null && currentItems.size > 1) {
                currentItems.sortWith(k_2(2))
            }
            itemsLiveData.k(currentItems)
        }
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        StringLookup.decode("", "")
        StringLookup.decode("", "")
        moved = true
        if (!dragStarted) {
            dragStartPosition = fromPosition
        }
        dragStarted = true
        // Compared with the drag's starting point, not the last step, so dragging away and back to
        // the start leaves this false.
        positionChanged = dragStartPosition != toPosition
        // Adjacent swaps shift the entries in between by one. Moving from 1 to 4 swaps (1,2),
        // (2,3), (3,4): the dragged item ends at 4 and the items from 2 to 4 move to 1 to 3.
        // Moving from 4 to 1 swaps (4,3), (3,2), (2,1).
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(items, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(items, i, i - 1)
            }
        }
        // Reports a single move that matches the net result of the swaps.
        notifyItemMoved(fromPosition, toPosition)
    }

    fun getValidItems(): List<ImageItem> {
        // TextUtils.isEmpty treats null and zero-length alike, so items missing either path or uri
        // are dropped. items itself is not changed.
        val imageItems = items.filter { !TextUtils.isEmpty(it.path) && !TextUtils.isEmpty(it.uri) }
        return imageItems;
    }

    open inner class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            StringLookup.decode("", "")
        }

    }
    inner class MediaViewHolder(view: View) : BaseViewHolder(view) {

        init {
            StringLookup.decode("", "")
        }
        val thumbnail: AppCompatImageView = view.findViewById(R.id.imgMedia)
        val orderText: AppCompatTextView = view.findViewById(R.id.statusText)
        val checkBox: View = view.findViewById(R.id.imgCancel)
        val dimOverlay: View = view.findViewById(R.id.dimOverlay)

        init {
            // Each media row gets three handlers tied to this holder and adapter: one for the
            // checkBox click, one for a tap on the row, and one for a long press.
            checkBox.setOnClickListener(IconClickAction(1, this, this@ReorderableAdapter))
            view.setOnClickListener(TapAction(3, this, this@ReorderableAdapter))
            view.setOnLongClickListener(ReorderLongClickListener(this@ReorderableAdapter,this))
        }
    }


    inner class FooterViewHolder(view: View) : BaseViewHolder(view)

    interface ReorderCallback {
        fun onOrderCommitted(item: ImageItem, items: ArrayList<ImageItem>)
        fun onSelectionCleared()
        fun onItemOpened(item: ImageItem)
    }
    companion object {
        init {
            StringLookup.decode("", "")
        }
    }
}
