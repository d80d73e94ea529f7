/*
 * Renders PDF pages into bitmaps at the list's width and shows each in its view holder. load
 * reuses a softly held bitmap from the page's state when one is still there, otherwise renders on
 * the IO dispatcher. It shows the result only in a holder still bound to that page.
 */
package source

import android.graphics.Bitmap
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import app.convert.ChildBox
import app.convert.PageRenderState
import app.imageadapter.PdfOrganizePagePreviewAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.SoftReference

/**
 * The organize preview's pages: [load] draws a page at the list's width (kept in its state while memory
 * allows) and shows it in the holder bound to it, which can then zoom.
 */
class PageSource(val recyclerView: RecyclerView) {

    suspend fun load(item: PageRenderState) {
        // An unmeasured list reports width 0, so the screen width is used instead.
        val width = recyclerView.width.takeIf { it > 0 } ?: recyclerView.resources.displayMetrics.widthPixels
        item.rendering = true
        val bitmap = withContext(Dispatchers.IO) { item.bitmapRef?.get() ?: render(item.pageIndex, width) }
        item.rendering = false
        if (bitmap == null) return
        item.bitmapRef = SoftReference(bitmap)
        val holder = recyclerView.findViewHolderForAdapterPosition(item.pageIndex)
            as? PdfOrganizePagePreviewAdapter.PhotoPageViewHolder ?: return
        // A recycled holder may now show another page, and this check keeps the bitmap out of it.
        if (holder.boundPosition != item.pageIndex) return
        holder.photo.setImageBitmap(bitmap)
        holder.isReady = true
        item.visible = true
    }

    private fun render(page: Int, width: Int): Bitmap? {
        val core = ChildBox.pdfCore ?: return null
        val size = core.getPageSize(page)
        // Keeps the page's aspect ratio: a 600×800 page at width 1080 gives height 1440, never
        // below 1.
        val height = (width * size.y / size.x).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // If drawing fails, the bitmap is recycled and null is returned, so load leaves the state
        // and holder as they were.
        return if (core.drawPage(bitmap, page, width, height, 0, 0, width, height, Color.WHITE, core.Cookie())) bitmap
        else null.also { bitmap.recycle() }
    }
}
