/*
 * Shows a grid of images from the adapter's own item list and lets each image be opened for
 * preview or marked as selected. A full bind loads the thumbnail with Glide, choosing a load
 * priority from the item's size and a theme-matched error image for corrupt items, while a bind
 * with payloads only redraws the selection frame, select area and order number. Both bind paths
 * read and change the same ConvertImage objects, so the corrupt flag set during a full bind is
 * later seen by the payload bind and by the tap handler.
 */
package elvibex.office.viewer.filereader.convert.adapter

import elvibex.office.viewer.filereader.R
import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.convert.ImgPreviewActivity
import elvibex.office.viewer.filereader.convert.Img2PDFChooseActivity
import elvibex.office.viewer.filereader.convert.data.ConvertImage
import elvibex.office.viewer.filereader.convert.vm.ConvertViewModel
import click.ClickUtils
import theme.ThemeHelper
import app.util.ToastUtils

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

class GalleryAdapter(activity: Img2PDFChooseActivity, viewModel: ConvertViewModel, listener: ItemListener) : RecyclerView.Adapter<GalleryAdapter.ViewHolder>() {
    val viewModel: ConvertViewModel
    val listener: ItemListener
    /**
     * getItemCount reads this list directly, so any change to it must be followed by a
     * RecyclerView notify call before the next layout.
     */
    val items: ArrayList<ConvertImage> = ArrayList()
    private val isDarkTheme: Boolean
    var isSelectMode = false
    interface ItemListener {
        fun onPreviewRequested()
        fun onItemSelected(position: Int)
    }

    init {
        this.viewModel = viewModel
        this.listener = listener
        // The theme is read once here, so binds keep using the error drawable chosen for the theme
        // the adapter was built under.
        isDarkTheme = ThemeHelper.isDarkMode(activity)
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val iconView: AppCompatImageView
        val selectFrameView: AppCompatImageView
        val selectArea: View
        val indexText: AppCompatTextView

        val clickArea: View
        var downX = 0f
        var downY = 0f

        init {
            iconView = view.findViewById(R.id.itemIconIv)
            selectFrameView = view.findViewById(R.id.selectFrameIv)
            selectArea = view.findViewById(R.id.selectArea)
            indexText = view.findViewById(R.id.indexTv)
            clickArea = view.findViewById(R.id.clickArea)
            clickArea.setOnClickListener(ItemClickListener(this@GalleryAdapter, this))
            view.setOnLongClickListener(ItemLongClickListener(this@GalleryAdapter, this))
            // Tapping opens the preview unless the image could not be loaded
            ClickUtils.setOnThrottledClick(view, 600L) { v ->
                val item = items.getOrNull(adapterPosition)
                item?.let {
                    if (it.corrupt) {
                        ToastUtils.show(
                            v.context,
                            v.context.getString(R.string.str0107),
                            1,
                            8
                        )
                    } else {
                        val intent = Intent(v.context, ImgPreviewActivity::class.java)
                        intent.putExtra(StringDecoder.decode("", ""), it.id)
                        v.context.startActivity(intent)
                        listener.onPreviewRequested()
                    }
                }
            }
            view.setOnTouchListener(ItemTouchListener(this@GalleryAdapter, this))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.ip_item_convert_gallery, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An out-of-range position returns early and leaves the holder showing whatever it was
        // last bound to.
        val item = items.getOrNull(position) ?: return
        val context = holder.itemView.context
        val size = item.size
        val priority: Priority
        // Larger files are loaded with lower priority
        priority = when {
            size < 10 * 1024 * 1024 -> Priority.HIGH
            size > 50 * 1024 * 1024 -> Priority.LOW
            else -> Priority.NORMAL
        }
        // The flag is OR-ed with its old value, so once an item is corrupt a later bind never
        // clears it; a zero or negative size also counts as corrupt.
        item.corrupt = size <= 0 || item.corrupt

        // init state
        holder.selectFrameView.visibility = View.INVISIBLE
        holder.selectArea.visibility = View.GONE
        holder.indexText.visibility = View.GONE
        holder.indexText.text = if (item.selected) (item.selectedIndex).toString() else ""

        // Corrupt items load only the static error drawable, without crossfade, priority or load
        // listener.
        val builder: RequestBuilder<Drawable?> = if (item.corrupt) {
            Glide.with(context)
                .load(if (isDarkTheme) R.drawable.ip_ic_load_photo_error_dark else R.drawable.ip_ic_load_photo_error)
        } else {
            Glide.with(context).load(item.path)
                .transition(DrawableTransitionOptions.with(DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build()))
                .priority(priority)
                .centerCrop()
                .error(if (isDarkTheme) R.drawable.ip_ic_load_photo_error_dark else R.drawable.ip_ic_load_photo_error)
                .listener(ImageLoadListener(holder, item))
        }

        builder.into(holder.iconView)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // With no payloads, the base implementation forwards to the two-argument onBindViewHolder,
        // so the image is fully reloaded.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(
                holder, position, payloads
            )
            return
        }

        val item = items.getOrNull(position) ?: return
        // Corrupt items never show the selection frame, select area or order number, whatever
        // their selected flag says.
        if (item.corrupt) {
            holder.selectFrameView.visibility = View.INVISIBLE
            holder.selectArea.visibility = View.GONE
            holder.indexText.visibility = View.GONE
        } else {
            // Selected items swap the empty select area for the frame and their selectedIndex;
            // unselected items show the select area and clear the number so a reused holder keeps
            // no stale text.
            if (item.selected) {
                holder.selectFrameView.visibility = View.VISIBLE
                holder.selectArea.visibility = View.GONE
                holder.indexText.visibility = View.VISIBLE
                holder.indexText.text = (item.selectedIndex).toString()
            } else {
                holder.selectFrameView.visibility = View.INVISIBLE
                holder.selectArea.visibility = View.VISIBLE
                holder.indexText.visibility = View.GONE
                holder.indexText.text = ""
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
