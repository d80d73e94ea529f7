package elvibex.office.viewer.filereader.convert.adapter

import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import elvibex.office.viewer.filereader.convert.data.ConvertImage
import elvibex.office.viewer.filereader.convert.data.ImageConvertDataRepository

/** A tap on an image's select spot: selects it as the next one, or takes it out of the selection. */
class ItemClickListener(private val adapter: GalleryAdapter, private val holder: GalleryAdapter.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        val position = holder.adapterPosition
        val item = adapter.items.getOrNull(position) ?: return
        if (item.selected) {
            ImageConvertDataRepository.removeSelectedItem(item)
        } else if (!item.corrupt) {
            ImageConvertDataRepository.addSelectedItem(item)
        } else {
            return
        }
        adapter.listener.onItemSelected(position)
    }
}

/**
 * On the image chooser, a long press that is not handled: it lets the tap through. On the PDF page chooser, the
 * tap on the page's tick: it chooses the page, or leaves it out again.
 */
class ItemLongClickListener(private val adapter: RecyclerView.Adapter<*>, private val holder: RecyclerView.ViewHolder) :
    View.OnLongClickListener, View.OnClickListener {
    override fun onLongClick(v: View): Boolean = false

    override fun onClick(v: View) {
        val position = holder.adapterPosition
        if (position != RecyclerView.NO_POSITION) (adapter as? PdfPageChooseAdapter)?.listener?.onPageSelected(position)
    }
}

/** Keeps where the finger went down on an image or a page. */
class ItemTouchListener(private val adapter: RecyclerView.Adapter<*>, private val holder: RecyclerView.ViewHolder) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            when (holder) {
                is GalleryAdapter.ViewHolder -> {
                    holder.downX = event.x
                    holder.downY = event.y
                }
                is PdfPageChooseAdapter.ViewHolder -> {
                    holder.downX = event.x
                    holder.downY = event.y
                }
            }
        }
        return false
    }
}

/** Shows an image's selection state once its thumbnail is in; an image that can't be read is marked broken. */
class ImageLoadListener(private val holder: GalleryAdapter.ViewHolder, private val item: ConvertImage) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        item.corrupt = true
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        holder.selectFrameView.visibility = if (item.selected) View.VISIBLE else View.INVISIBLE
        holder.selectArea.visibility = if (item.selected) View.GONE else View.VISIBLE
        holder.indexText.visibility = if (item.selected) View.VISIBLE else View.GONE
        return false
    }
}
