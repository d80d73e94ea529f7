/*
 * Shows a grid of image thumbnails for choosing pictures, with a fixed add tile at position 0 and
 * one tile per ImageItem after it, so every adapter position maps to items[position - 1]. A full
 * bind reads each image's bounds off the main thread, then loads the thumbnail with Glide or shows
 * a placeholder drawable. Each holder keeps onSuccess and onFailure closures; these are guarded by
 * mediaId so that late async results don't touch a recycled view. Taps go to selectItem, which
 * updates MediaRepository's selected list. A bind with a payload only refreshes the selection
 * marks.
 */
package app.imageadapter

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.Img2PDFChooseActivity
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.adjust.repo.PictureCache
import click.ClickUtils as ViewClickBinder
import app.convert.ImageItem
import app.convert.MediaRepository
import filedoc.open.DocumentOpener
import app.selector.ImageSelector
import app.util.ToastUtils as ToastHelper
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GalleryAdapter(
    private val activity: Img2PDFChooseActivity,
    private val selector: ImageSelector,
    private val listener: Img2PDFChooseActivity.GalleryListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list for the image tiles; its size is one less than getItemCount because of the add
     * tile.
     */
    val items = ArrayList<ImageItem>()

    /**
     * Read from the activity once, at construction; later it changes only through assignment here.
     * Mode 3 turns on the 50-image cap in selectItem.
     */
    var selectMode = activity.selectMode

    /**
     * Chooses which of the two placeholder drawables is used for every failed or placeholder tile.
     */
    private val useAltIcon = DocumentOpener.checkFileAccess(activity)

    var isEnabled = false

    // Position 0 holds the add button; images start at position 1.
    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    /**
     * One extra slot for the add tile, so an empty list still shows one item.
     */
    override fun getItemCount(): Int = items.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.imag2pdf_add_layout, parent, false)
            itemView.apply {
                // Only the add tile gets a listener here; image tiles wire their own clicks in
                // ImageViewHolder's init.
                setOnClickListener {
                    listener.showEdit()
                }
            }
            return AddViewHolder(itemView)
        }

        return ImageViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.imag2pdf_choose_layout, parent, false)
        )
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageViewHolder) {
            // Position 0 belongs to the add tile, so images are offset by one; a stale position
            // past the list end just skips the bind.
            val itemAt = items.getOrNull(position - 1) ?: return
            val itemViewType = holder.itemView
            val context = itemViewType.context
            // Bigger files get lower Glide priority: under 10 MiB is HIGH, over 50 MiB is LOW, and
            // anything in between is NORMAL. For example, 20,000,000 bytes gives NORMAL.
            val priority = when {
                itemAt.size < 10_485_760L -> Priority.HIGH
                itemAt.size > 52_428_800L -> Priority.LOW
                else -> Priority.NORMAL
            }
            // Once set, this flag stays true: a non-positive size sets it, and a later bind never
            // clears it. selectItem refuses items that have it.
            itemAt.sizeChecked = itemAt.size <= 0L || itemAt.sizeChecked
            holder.checkIcon.visibility = if (itemAt.isSelected) View.VISIBLE else View.INVISIBLE
            holder.dimOverlay.visibility = if (itemAt.isSelected) View.VISIBLE else View.GONE
            holder.countBadge.apply {
                visibility = if (itemAt.isSelected) View.VISIBLE else View.GONE
                text = if (itemAt.isSelected) "${itemAt.selectionOrder}" else ""
            }
            // Records which item this recycled holder now shows; the closures and coroutine below
            // compare against it before changing views.
            holder.mediaId = itemAt.id

            // Reveals the selection tap area only if the holder still shows this item when Glide
            // reports success.
            val onSuccess: () -> Unit = {
                if (holder.mediaId == itemAt.id) {
                    holder.clickArea.visibility = View.VISIBLE
                }
            }
            holder.onSuccess = onSuccess

            // Marks the item as unselectable and hides its tap area, but only while the holder
            // still shows this item.
            val onFailure: () -> Unit = {
                if (holder.mediaId == itemAt.id) {
                    itemAt.sizeChecked = true
                    holder.clickArea.visibility = View.GONE
                }
            }
            holder.onFailure = onFailure

            if (itemAt.isPlaceholder()) {
                val drawableRes = if (useAltIcon) {
                    R.drawable.img2pdf_alert3_place_holder
                } else {
                    R.drawable.img2pdf_alert2_place_holder
                }
                Glide.with(context)
                    .load(drawableRes)
                    .into(holder.thumbnail)
                // Runs synchronously, so placeholder items are flagged and lose their tap area at
                // once.
                holder.onFailure?.invoke()
            } else {
                // Drops any earlier request on this recycled view so an old thumbnail isn't shown
                // while the bounds are read.
                Glide.with(context).clear(holder.thumbnail)
                // Header decoding touches the file, so it runs on the activity's scope on the IO
                // dispatcher; view work switches back to Main.
                activity.launch(Dispatchers.IO) {
                    try {
                        val options = BitmapFactory.Options().apply {
                            inJustDecodeBounds = true
                        }
                        // With inJustDecodeBounds only outWidth and outHeight are filled in; no
                        // pixel memory is allocated.
                        BitmapFactory.decodeFile(itemAt.path, options)
                        val aspectRatio = options.outWidth.toFloat() / options.outHeight
                        // Extremely thin images get the placeholder instead of a thumbnail. For
                        // example, 20000×100 gives a ratio of 200, above 100, so it is
                        // unsupported.
                        val isUnsupported = aspectRatio > 100f || aspectRatio < 0.01

                        withContext(Dispatchers.Main) {
                            // The holder may have been rebound to another item while the IO work
                            // ran; in that case the result is dropped.
                            if (holder.mediaId != itemAt.id) return@withContext
                            if (isUnsupported) {
                                val drawableRes = if (useAltIcon) {
                                    R.drawable.img2pdf_alert3_place_holder
                                } else {
                                    R.drawable.img2pdf_alert2_place_holder
                                }
                                Glide.with(context)
                                    .load(drawableRes)
                                    .into(holder.thumbnail)
                                holder.onFailure?.invoke()
                            } else {
                                // Routes Glide's outcome into the holder's current onSuccess or
                                // onFailure, which carry their own mediaId check.
                                val callbackImpl = ThumbnailCallback(holder)
                                val errorRes = if (useAltIcon) {
                                    R.drawable.img2pdf_alert3_place_holder
                                } else {
                                    R.drawable.img2pdf_alert2_place_holder
                                }
                                Glide.with(context)
                                    .load(itemAt.path)
                                    .transition(
                                        DrawableTransitionOptions.withCrossFade()
                                    )
                                    .priority(priority)
                                    .centerCrop()
                                    .error(errorRes)
                                    .listener(callbackImpl)
                                    .into(holder.thumbnail)
                            }
                        }
                    } catch (e: Throwable) {
                        // Any exception while reading the file is handled the same way as an
                        // unsupported image.
                        withContext(Dispatchers.Main) {
                            if (holder.mediaId != itemAt.id) return@withContext
                            val drawableRes = if (useAltIcon) {
                                R.drawable.img2pdf_alert3_place_holder
                            } else {
                                R.drawable.img2pdf_alert2_place_holder
                            }
                            Glide.with(context)
                                .load(drawableRes)
                                .into(holder.thumbnail)
                            holder.onFailure?.invoke()
                        }
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload this falls back to the full bind via super, which calls the two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        val item = items.getOrNull(position - 1) ?: return
        if (holder !is ImageViewHolder) return

        // A partial bind only touches the selection overlay; the thumbnail and tap area keep their
        // state from the last full bind.
        if (item.isPlaceholder()) {
            holder.checkIcon.visibility = View.INVISIBLE
            holder.dimOverlay.visibility = View.GONE
            holder.countBadge.visibility = View.GONE
            return
        }

        if (item.isSelected) {
            holder.checkIcon.visibility = View.VISIBLE
            holder.dimOverlay.visibility = View.VISIBLE
            holder.countBadge.apply {
                visibility = View.VISIBLE
                text = "${item.selectionOrder}"
            }
            return
        }

        holder.checkIcon.visibility = View.INVISIBLE
        holder.dimOverlay.visibility = View.GONE
        holder.countBadge.apply {
            visibility = View.GONE
            text = ""
        }
    }

    /**
     * Toggles selection: a selected item is handed to MediaRepository.removeSelected, and an
     * unselected one is added only after it passes the flag and count checks.
     */
    fun selectItem(context: Context, item: ImageItem) {
        if (item.isSelected) {
            MediaRepository.removeSelected(item)
            return
        }

        // Blocks items with a non-positive size and items whose thumbnail failed or was a
        // placeholder, since those paths set sizeChecked.
        val isTooLarge = item.size <= 0L || item.sizeChecked
        if (isTooLarge) {
            ToastHelper.show(context, context.getString(R.string.imag2pdf_view_error_max_files), 1)
            return
        }

        // In mode 3 the cap counts both current selections and PictureCache.queue. For example, 45
        // selected plus 5 queued gives 50, so the tap is refused.
        if (selectMode == 3 && selector.selectedCount() + PictureCache.queue.size >= 50) {
            ToastHelper.show(
                context,
                context.getString(R.string.imag2pdf_view_error_max_size),
                1,
                paddingBottomPx = context.resources.getDimensionPixelSize(R.dimen.img2pdf_dp_85)
            )
            return
        }

        val selectedItems = MediaRepository.selectedItems()
        item.isSelected = true
        // The order is 1-based and taken from the list size before the add, so the first pick
        // shows badge 1.
        item.selectionOrder = selectedItems.size + 1
        selectedItems.add(item)
        // Assigning the list back, even the same instance, notifies LiveData observers of the
        // change.
        MediaRepository.selectedItemsLive.value = selectedItems
    }

    /**
     * Holds the holder rather than an item, so it always invokes whichever closures the latest
     * bind installed.
     */
    private class ThumbnailCallback(private val holder: RecyclerView.ViewHolder) : RequestListener<Drawable> {
        override fun onLoadFailed(error: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            (holder as ImageViewHolder).onFailure?.invoke()
            // Returning false lets Glide still put the error drawable into the target.
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            (holder as ImageViewHolder).onSuccess?.invoke()
            // Returning false lets Glide display the resource itself, with the cross-fade.
            return false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var onSuccess: (() -> Unit)? = null
        var onFailure: (() -> Unit)? = null
        val thumbnail: AppCompatImageView = itemView.findViewById(R.id.iv_show_full)
        val checkIcon: AppCompatImageView = itemView.findViewById(R.id.check_icon)
        val dimOverlay: View = itemView.findViewById(R.id.dim_overlay)
        val countBadge: AppCompatTextView = itemView.findViewById(R.id.count_text_view)
        /**
         * The tap area starts in whatever state the layout gives it; binds set it VISIBLE on
         * success and GONE on failure.
         */
        val clickArea: View = itemView.findViewById(R.id.iv_check)
        var touchX: Float = 0.0f
        var touchY: Float = 0.0f
        /**
         * -1 marks a holder that no image has been bound to yet.
         */
        var mediaId: Long = -1L

        init {
            clickArea.setOnClickListener {
                // Uses the holder's current adapter position minus one for the add tile; a
                // position outside the list is ignored.
                val item = items.getOrNull(adapterPosition - 1) ?: return@setOnClickListener
                selectItem(itemView.context, item)
            }
            itemView.setOnLongClickListener {
                // Returns false, so the long press isn't consumed.
                false
            }
            // A tap anywhere on the tile also toggles selection, through the same selectItem path
            // as the tap area.
            ViewClickBinder.bind(itemView, 600L) {
                val item = items.getOrNull(adapterPosition - 1)
                if (item != null) {
                    selectItem(itemView.context, item)
                }
            }
            itemView.setOnTouchListener { _, event ->
                val x = event.x
                touchX = x
                val y = event.y
                touchY = y
                // Only records the touch point; returning false lets the event reach the click and
                // long-click listeners.
                false
            }
        }
    }

    /**
     * Holds the add tile, which needs no bound data.
     */
    class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
