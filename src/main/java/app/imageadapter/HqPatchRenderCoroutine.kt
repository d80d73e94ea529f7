/*
 * Renders one rectangle of a PDF page into a new bitmap with the shared core from PdfCoreHolder,
 * for the zoom overlay built in PdfOrganizePagePreviewAdapter.loadHqPatch.
 */
package app.imageadapter

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import app.convert.ChildBox as PdfCoreHolder

internal class HqPatchRenderCoroutine(
    private val adapter: PdfOrganizePagePreviewAdapter,
    private val pageIndex: Int,
    private val fullW: Int,
    private val fullH: Int,
    private val px: Int,
    private val py: Int,
    private val pw: Int,
    private val ph: Int
) {
    /**
     * Returns null when no core is loaded, when drawing throws or reports failure, or when cs was
     * cancelled while drawing; a bitmap refused by drawPage or finished after cancellation is
     * recycled before null is returned.
     */
    fun render(cs: CoroutineScope): Bitmap? {
        val core = PdfCoreHolder.pdfCore ?: return null
        val bmp = runCatching {
            val out = Bitmap.createBitmap(pw, ph, Bitmap.Config.ARGB_8888)
            val ok = core.drawPage(
                out, pageIndex, fullW, fullH, px, py, pw, ph, -1, core.Cookie()
            )
            if (!ok) {
                out.recycle()
                null
            } else {
                out
            }
        }.getOrElse {
            it.printStackTrace()
            null
        }
        // 协程已取消时丢弃渲染结果
        return if (bmp != null && !cs.isActive) {
            bmp.recycle()
            null
        } else {
            bmp
        }
    }
}
