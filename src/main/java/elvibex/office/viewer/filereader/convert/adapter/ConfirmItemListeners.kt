package elvibex.office.viewer.filereader.convert.adapter

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** The cross on a page: takes its image out of the list. */
class RemoveClickListener(private val holder: ConfirmImageAdapter.PageViewHolder, private val adapter: ConfirmImageAdapter) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.items.getOrNull(holder.adapterPosition)?.let { adapter.listener.onItemRemove(it) }
    }
}

/** A long press on a page picks it up to drag it to another place. */
class PageLongClickListener(private val holder: ConfirmImageAdapter.PageViewHolder, private val adapter: ConfirmImageAdapter) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        adapter.itemTouchHelper?.startDrag(holder) ?: return false
        return true
    }
}

/** Shows a page's number and cross once its image is in (or has failed, so that it can be taken out). */
class PageImageLoadListener(private val holder: ConfirmImageAdapter.PageViewHolder) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        show()
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        show()
        return false
    }

    private fun show() {
        holder.indexText.visibility = View.VISIBLE
        holder.removeButton.visibility = View.VISIBLE
        holder.closeShadow.visibility = View.VISIBLE
    }
}
