/*
 * Shows each page bitmap from the flow in a recycled preview holder. Bitmaps for a page the holder
 * no longer shows are dropped. A null bitmap shows a theme-matched error image and marks the page
 * item as failed.
 */
package elvibex.office.viewer.filereader.convert.adapter

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.data.PdfPageConvertDataRepository
import elvibex.office.viewer.filereader.convert.data.PageItem
import android.graphics.drawable.BitmapDrawable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class PdfPagePreviewCollector(
    private val holder: PdfPagePreviewAdapter.ViewHolder,
    private val adapter: PdfPagePreviewAdapter,
    private val pdfPageInfo: PageItem
) : FlowCollector<PdfPageConvertDataRepository.PageBitmap> {
    override suspend fun emit(bitmap: PdfPageConvertDataRepository.PageBitmap) {
        // View changes have to run on the main thread, whatever dispatcher the flow emits on.
        withContext(Dispatchers.Main) {
            // The holder may have been rebound to another page meanwhile
            if (bitmap.index != holder.pageIndex) return@withContext
            if (bitmap.bitmap != null) {
                holder.imageView.setImageDrawable(
                    BitmapDrawable(
                        adapter.context.resources,
                        bitmap.bitmap
                    )
                )
                // The flag is reset here, so a page that failed earlier and later loads no longer
                // counts as failed.
                pdfPageInfo.loadFailed = false
            } else {
                holder.imageView.setImageResource(
                    if (adapter.darkMode) R.drawable.ip_ic_load_photo_error_dark2 else R.drawable.ip_ic_load_photo_error
                )
                pdfPageInfo.loadFailed = true
            }
        }
    }
}
