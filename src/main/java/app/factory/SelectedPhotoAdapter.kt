/*
 * Shows each picked photo as a bare ImageView, loaded by Glide from the item's path. Each bind
 * sets an ActionClickListener of kind 0 that holds the holder and this adapter. currentPosition is
 * not changed by anything in this adapter.
 */
package app.factory

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.adjust.repo.PhotoItem
import com.bumptech.glide.Glide
import elvibex.office.viewer.filereader.scan.SelectPhotosPreviewActivity

/** The thumbnails of the photos `SelectPhotosPreviewActivity` shows; a tap on one is `ActionClickListener` 0, its unpick `ClickListener` 0. */
class SelectedPhotoAdapter(val photos: List<PhotoItem>, val callback: Callback) :
    RecyclerView.Adapter<SelectedPhotoAdapter.PreviewHolder>() {
    var currentPosition = 0

    class Callback(val activity: SelectPhotosPreviewActivity)

    class PreviewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = photos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewHolder = PreviewHolder(ImageView(parent.context))

    override fun onBindViewHolder(holder: PreviewHolder, position: Int) {
        // Glide.with(itemView) ties the load to the view's lifecycle, and loading into a recycled
        // view cancels its earlier load.
        Glide.with(holder.itemView).load(photos[position].path).into(holder.itemView as ImageView)
        holder.itemView.setOnClickListener(ActionClickListener(0, holder, this))
    }
}
