package source

import androidx.recyclerview.widget.RecyclerView
import app.convert.PageRenderState
import app.imageadapter.PageSelectAdapter
import elvibex.office.viewer.filereader.convert.data.PdfPageConvertDataRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.SoftReference

/**
 * The page picker's thumbnails (`app/imageadapter/PageSelectAdapter`): [load] draws a page of the PDF to image
 * screen's document at the picker's thumbnail size and shows it in the holder bound to it.
 */
class ThumbnailPageSource(val recyclerView: RecyclerView) {

    suspend fun load(item: PageRenderState) {
        val adapter = recyclerView.adapter as? PageSelectAdapter ?: return
        PdfPageConvertDataRepository.getPdfPageBitmapByIndex(item.pageIndex, adapter.halfWidth, adapter.thumbHeight).collect {
            val bitmap = it.bitmap ?: return@collect
            withContext(Dispatchers.Main) {
                item.bitmapRef = SoftReference(bitmap)
                (recyclerView.findViewHolderForAdapterPosition(item.pageIndex) as? PageSelectAdapter.PageSelectViewHolder)
                    ?.thumbView?.setImageBitmap(bitmap)
            }
        }
    }
}
