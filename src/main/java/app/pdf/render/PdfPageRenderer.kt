/*
 * Renders the first page of a PDF into a full-size bitmap and saves it as a PNG under a cache path
 * derived from the PDF path. renderFirstPageThumbnail opens the document, checks the password and
 * page count, draws page 0 and hands the bitmap to saveBitmapToCache, which writes and then
 * recycles it; once created, the document handle is destroyed on every exit.
 */
package app.pdf.render

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import logging.Logger
import app.pdfcore.FileCacheUtils
import app.pdfcore.PdfDocumentHandle
import strings.StringLookup
import lib.pdfeditor.ZjPDFCore
import java.io.File
import java.io.FileOutputStream

object PdfPageRenderer {
    // Renders the first page to a cached PNG; the pair holds whether the page is landscape and the image path.
    fun renderFirstPageThumbnail(context: Context, pdfFilePath: String, password: String?): Pair<Boolean, String> {
        var core: ZjPDFCore? = null
        try {
            // A missing file, a rejected or absent password, zero pages or any throw all return
            // false with an empty path.
            if (TextUtils.isEmpty(pdfFilePath) || !File(pdfFilePath).exists()) {
                return Pair(false, "")
            }
            val handle = PdfDocumentHandle(context, pdfFilePath)
            core = handle
            val countPages = handle.countPages()
            if ((!handle.needsPassword() || (!TextUtils.isEmpty(password) && handle.authenticatePassword(password))) && countPages > 0) {
                val size = handle.getPageSize(0)
                val x = size.x
                val y = size.y
                Logger.log(StringLookup.decode("", "") + x + StringLookup.decode("", "") + y)
                val size2 = handle.getPageSize(0)
                // The bitmap matches the page size truncated to whole pixels at 4 bytes per pixel;
                // a 595 by 842 page takes about 2 MB.
                val createBitmap = Bitmap.createBitmap(size2.x.toInt(), size2.y.toInt(), Bitmap.Config.ARGB_8888)
                handle.renderBitmap = createBitmap
                val intX = size2.x.toInt()
                val intY = size2.y.toInt()
                handle.drawPage(createBitmap, 0, intX, intY, 0, 0, intX, intY, -1, handle.Cookie())
                val rendered = handle.renderBitmap
                val thumbnailPath =
                    if (rendered != null && !rendered.isRecycled) {
                        saveBitmapToCache(context, pdfFilePath, rendered)
                    } else {
                        ""
                    }
                // The landscape flag is returned even when saving gave an empty path; an 842 by
                // 595 page gives true.
                return Pair(x > y, thumbnailPath)
            }
            return Pair(false, "")
        } catch (e: Throwable) {
            Logger.log(StringLookup.decode("", "") + e.message)
            return Pair(false, "")
        } finally {
            core?.onDestroy()
        }
    }

    /**
     * Returns the absolute path of the written PNG, or an empty string when the path is empty, the
     * bitmap is already recycled or writing throws.
     */
    fun saveBitmapToCache(context: Context, pdfFilePath: String, bitmap: Bitmap): String {
        try {
            if (!TextUtils.isEmpty(pdfFilePath) && !bitmap.isRecycled) {
                val applicationContext = context.applicationContext
                val file = File(FileCacheUtils.cachePath(applicationContext, pdfFilePath))
                if (file.exists()) {
                    file.length()
                }
                // Any earlier thumbnail for the same PDF is replaced, since the cache path is
                // built from the PDF path.
                if (file.exists()) {
                    file.delete()
                }
                file.createNewFile()
                val fileOutputStream = FileOutputStream(file)
                // PNG is lossless, so the quality value 90 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()
                // The bitmap is recycled here, so callers must not draw or reuse it after this
                // returns.
                bitmap.recycle()
                Logger.log(StringLookup.decode("", "") + file.absolutePath + StringLookup.decode("", ""))
                return file.absolutePath
            }
            return ""
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }
}
