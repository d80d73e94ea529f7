package job

import android.graphics.PointF
import elvibex.office.viewer.filereader.create.CreatePdfActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lib.pdfeditor.TemplateType
import logging.Logger
import storage.AppDirs

/**
 * Another version's create job (`app/ui/handlers/ActionHandler` 2): the PDF of the pictures picked, or of [imageCount]
 * blank pages without, [width] by [height] millimetres (A4 when no size is chosen) in [color], written to the app's
 * folder as [fileName]; [callback] hears the file, or null. Its layout and margin are one picture a page, as here.
 */
class CreatePdfJob(
    private val activity: CreatePdfActivity,
    private val callback: CreatePdfActivity.CreateCallback,
    private val fileName: String,
    layoutType: Int,
    private val width: Int,
    private val height: Int,
    private val color: Int,
    private val imageCount: Int,
    margin: Int,
    extra: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val pictures = ArrayList(activity.pictures)
        val size = if (width > 0 && height > 0) PointF(width.toFloat(), height.toFloat()) else PointF(210f, 297f)
        val out = withContext(Dispatchers.IO) {
            val file = AppDirs.newFile(activity, fileName, "pdf")
            try {
                if (pictures.isEmpty()) CreatePdfActivity.writePdf(activity, size, TemplateType.Blank, color, imageCount, file)
                else CreatePdfActivity.writePicturesPdf(activity, size, color, pictures, file)
                file
            } catch (e: Exception) {
                Logger.logError("cpdf", e)
                file.delete()
                null
            }
        }
        callback.onCreated(out)
    }
}
