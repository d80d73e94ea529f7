/*
 * Pages through a list of images, one zoomable photo per page. Each bind resets the zoom, then
 * either shows a loading view for items that need processing or starts loadPhoto on the activity's
 * lifecycle scope. loadPhoto reads the image bounds on the IO dispatcher and switches to the main
 * thread to load through Glide, if the holder still shows that item.
 */
package app.imageadapter

import androidx.appcompat.app.AppCompatActivity
import elvibex.office.viewer.filereader.R

import io.getstream.photoview.PhotoView
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.lifecycleScope
import elvibex.office.viewer.filereader.convert.data.ConvertImage as ImageItem
import theme.ThemeHelper
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoPagerAdapter(
    private val activity: AppCompatActivity,
    val images: ArrayList<ImageItem>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private val isDarkTheme = ThemeHelper.isDarkMode(activity)

    /**
     * Returns -1 when no image has that id.
     */
    fun indexOfId(id: Long): Int = images.indexOfFirst { it.id == id }

    override fun getItemCount(): Int = images.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as PhotoViewHolder
        val image = images.getOrNull(position) ?: return
        // Clears zoom left over from the item this recycled holder showed before.
        vh.photo.scale = 1f
        val baseRes = if (isDarkTheme) R.drawable.bg_photo_viewer_dark else R.drawable.bg_photo_lookup
        if (image.needsProcessing()) {
            // These items are flagged and get only the loading view; no photo load starts for them
            // here.
            image.isProcessing = true
            vh.photo.visibility = View.GONE
            vh.loadingView.visibility = View.VISIBLE
        } else {
            vh.photo.visibility = View.VISIBLE
            vh.loadingView.visibility = View.GONE
            activity.lifecycleScope.launch(Dispatchers.IO) { vh.loadPhoto(image, baseRes) }
        }
    }

    private suspend fun PhotoViewHolder.loadPhoto(image: ImageItem, baseRes: Int) {

            val resolved = image.path
            // A decode failure counts as not extreme, so the normal load runs and Glide's error
            // drawable covers an unreadable file.
            val extremeRatio = try {
                val opts = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(resolved, opts)
                val ratio = opts.outWidth.toFloat() / opts.outHeight.toFloat()
                ratio > 100f || ratio < 0.01f
            } catch (e: Throwable) { false }

            withContext(Dispatchers.Main) {
                // Drops the result if the holder now shows another item or none.
                if (images.getOrNull(bindingAdapterPosition) !== image) return@withContext
                if (extremeRatio) {
                    Glide.with(photo).load(baseRes).into(photo)
                } else {
                    Glide.with(photo).load(resolved).error(baseRes)
                        .into(photo)
                }
            }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = PhotoViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_photo_viewer, parent, false),
    )

    inner class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: PhotoView = itemView.findViewById(R.id.pv_image_photo)
        val loadingView: FrameLayout = itemView.findViewById(R.id.fl_loading)
    }
}
