/*
 * Shows image items as thumbnails and marks which of them are selected. A full bind loads the
 * image with Glide and then applies the selection views. A bind with a non-empty payload only
 * reapplies those selection views, so callers can refresh selection without reloading the picture.
 * Two separate states are shown: each item's own isSelected flag, and the single row whose
 * position equals selectedIndex. Click handling is attached once per holder when it is created,
 * and gets that holder and this adapter.
 */
package app.imageadapter

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.SelectImagePreviewActivity
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.click.ImageClickAction
import app.convert.ImageItem
import strings.StringLookup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import filedoc.open.DocumentOpener
import organize.popup.CardClickAction

class ImagePreviewAdapter(activity: Activity,
                          val previewCallback: SelectImagePreviewActivity.PreviewCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<ImageItem>()
    /**
     * NO_POSITION is -1, which no bound position can equal, so by default no row shows
     * selectedMark.
     */
    var selectedIndex: Int = RecyclerView.NO_POSITION
    val isRtl: Boolean
    val requestOptions by lazy {
        RequestOptions()
    }

    init {
        StringLookup.decode("", "")
        StringLookup.decode("", "")
        val preference = DocumentOpener.sessionState
        // Read once, at construction. It only chooses between the two default drawables used in
        // binding.
        isRtl = DocumentOpener.checkFileAccess(activity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_preview, parent, false)
        return PreviewViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as PreviewViewHolder
        // A position past the end of items leaves the holder unchanged instead of throwing.
        val item = items.getOrNull(position) ?: return

        val placeholderResId = if (isRtl) R.drawable.ic_defaultpdf_list_rtl else R.drawable.ic_defaultpdf_list

        // When isCached() is true, the default drawable is shown instead of the file, and the item
        // is flagged as loaded.
        if (item.isCached()) {
            item.isLoaded = true
            Glide.with(vh.thumbnail)
                .load(placeholderResId)
                .into(vh.thumbnail)
        } else {
            Glide.with(vh.thumbnail)
                .load(item.path)
                .f(placeholderResId)
                .A(PreferenceKeys(item))
                .into(vh.thumbnail)
        }

        updateSelection(vh, item, position)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val vh = holder as PreviewViewHolder

        if (payloads.isEmpty()) {
            super.onBindViewHolder(vh, position, payloads)
        } else {
            // On the payload path only the selection views change, and the thumbnail is left as it
            // is.
            items.getOrNull(position)?.let { updateSelection(vh, it, position) }
        }
    }

    /**
     * Visibility comes from two sources. isSelected shows checkBox and dimOverlay, and hides
     * orderBadge with INVISIBLE so its space is kept. selectedMark depends only on position. For
     * example, with selectedIndex 2, an unselected item at position 2 shows orderBadge and
     * selectedMark and hides the other two.
     */
    fun updateSelection(vh: PreviewViewHolder, item: ImageItem, position: Int) {
        vh.checkBox.visibility = if (item.isSelected) View.VISIBLE else View.GONE
        vh.dimOverlay.visibility = if (item.isSelected) View.VISIBLE else View.GONE
        vh.orderBadge.visibility = if (item.isSelected) View.INVISIBLE else View.VISIBLE
        vh.selectedMark.visibility = if (position == selectedIndex) View.VISIBLE else View.INVISIBLE
    }

    inner class PreviewViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            StringLookup.decode("", "")
        }

        val thumbnail: AppCompatImageView = view.findViewById(R.id.imageView)
        val selectedMark: AppCompatImageView = view.findViewById(R.id.selectedMark)
        val checkBox: AppCompatImageView = view.findViewById(R.id.imgCancel)
        val dimOverlay = view.findViewById<View>(R.id.dimOverlay)
        val orderBadge: AppCompatImageView = view.findViewById(R.id.orderBadge)

        init {
            checkBox.setOnClickListener(ImageClickAction(4, this, this@ImagePreviewAdapter))

            view.setOnClickListener(CardClickAction(1, this, this@ImagePreviewAdapter))
        }
    }
}
