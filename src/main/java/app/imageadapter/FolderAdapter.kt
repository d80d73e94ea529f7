/*
 * Binds image folders to rows showing a preview thumbnail, the folder name, the image count and a
 * selection highlight. Callers fill folders and set selectedPath, and each bind styles the row by
 * comparing the folder name with selectedPath. The first image's size is read on a background
 * coroutine, and the thumbnail is then loaded on the main thread only if the holder still shows
 * the same folder.
 */
package app.imageadapter

import lib.common.base.activity.BaseActivity
import elvibex.office.viewer.filereader.R

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import elvibex.office.viewer.filereader.convert.data.ImageFolder
import filedoc.open.DocumentOpener
import app.home.ClickHandler
import app.media.FileNameUtils
import com.bumptech.glide.Glide
import ui.dialog.HistoryAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FolderAdapter(
    private val activity: BaseActivity,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val folders = ArrayList<ImageFolder>()
    var selectedPath: String = ""
    var listener: HistoryAdapter.ClickListener? = null
    /**
     * Its result is read once, at construction, and only chooses between the dark and light
     * placeholder drawables.
     */
    private val isDarkTheme = DocumentOpener.checkFileAccess(activity)


    override fun getItemCount(): Int = folders.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as FolderViewHolder
        // A position outside the list returns early and leaves the holder untouched.
        val folder = folders.getOrNull(position) ?: return
        val baseRes = if (isDarkTheme) R.drawable.bg_photo_lookup_dark else R.drawable.bg_photo_lookup

        if (folder.images.size > 0) {
            // Only the first image's dimensions are read here, off the main thread; Glide loads
            // the pixels afterwards.
            activity.launch(Dispatchers.IO) {
                try {
                    val previewFile = folder.images.first()
                    val opts = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    android.graphics.BitmapFactory.decodeFile(previewFile.path, opts)
                    // Float division, so a zero height gives infinity or NaN rather than an
                    // exception. A 30000 by 200 image gives 150, which is above 100, so the row
                    // shows the plain placeholder instead of a crop of a thin strip.
                    val ratio = opts.outWidth.toFloat() / opts.outHeight
                    val isExtreme = ratio > 100f || ratio < 0.01

                    withContext(Dispatchers.Main) {
                        // The holder may have been rebound to another folder or detached while
                        // decoding ran; a detached holder's position is -1, so getOrNull gives
                        // null and the stale result is skipped.
                        if (folders.getOrNull(vh.bindingAdapterPosition) !== folder) return@withContext
                        if (isExtreme) {
                            Glide.with(vh.thumbnail)
                                .load(baseRes)
                                .into(vh.thumbnail)
                        } else {
                            Glide.with(vh.thumbnail)
                                .load(previewFile.path)
                                .centerCrop()
                                .placeholder(baseRes)
                                .into(vh.thumbnail)
                        }
                    }
                } catch (e: Throwable) {
                    // Fall back to the placeholder when the preview cannot be loaded
                    withContext(Dispatchers.Main) {
                        if (folders.getOrNull(vh.bindingAdapterPosition) !== folder) return@withContext
                        Glide.with(vh.thumbnail).load(baseRes).into(vh.thumbnail)
                    }
                }
            }
        } else {
            // Empty folders get the placeholder at once, so a recycled holder does not keep an
            // earlier thumbnail.
            Glide.with(vh.thumbnail).load(baseRes).into(vh.thumbnail)
        }

        val isSelected = folder.name == selectedPath
        // Entries flagged isMoreImages show a fixed label instead of a name taken from the path.
        vh.nameLabel.text = if (folder.isMoreImages) vh.nameLabel.context.getString(R.string.more_images) else FileNameUtils.getFileName(folder.name)
        vh.nameLabel.setTextColor(vh.nameLabel.context.getColor(
            if (isSelected) R.color.white else R.color.color_on_light))
        vh.countLabel.text = folder.images.size.toString()
        vh.checkMark.visibility = if (isSelected) View.VISIBLE else View.GONE

        // Selected rows use a mirrored background when the first configured locale is right to
        // left; if reading the locale fails, the error is logged and the left-to-right drawable is
        // used.
        val bgRes = when( isSelected) {
                true -> {
                    val context = vh.itemRoot.context
                    val isRtl = try {
                        TextUtils.getLayoutDirectionFromLocale(context.resources.configuration.locales.get(0)) == View.LAYOUT_DIRECTION_RTL
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        false
                    }
                    if (isRtl) R.drawable.bg_folder_selected_rtl else R.drawable.bg_folder_selected
                }
                else -> R.drawable.bg_folder_unselected
            }
        vh.itemRoot.setBackgroundResource(bgRes)
        vh.selectedBorder.visibility = if (isSelected) View.VISIBLE else View.GONE
        // INVISIBLE keeps the indicator's space reserved, so the row does not shift when the
        // selection changes.
        vh.selectedIndicator.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_photo_lookup, parent, false)
        return FolderViewHolder(v)
    }

    inner class FolderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemRoot: View = itemView.findViewById(R.id.folder_item_layout)
        val thumbnail: AppCompatImageView = itemView.findViewById(R.id.iv_image)
        val nameLabel: AppCompatTextView = itemView.findViewById(R.id.tv_name)
        val countLabel: AppCompatTextView = itemView.findViewById(R.id.tv_count)
        val checkMark: AppCompatImageView = itemView.findViewById(R.id.iv_selected)
        val selectedBorder: View = itemView.findViewById(R.id.view_border)
        val selectedIndicator: View = itemView.findViewById(R.id.view_selected)


        init {
            // The listener is set once per holder, so rebinding does not add more; the handler
            // gets both the adapter and this holder.
            itemView.setOnClickListener(ClickHandler(3, this@FolderAdapter, this))
        }
    }
}
