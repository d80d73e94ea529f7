package pdfops

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import app.pdf.document.PdfDocumentSession
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory
import lib.pdfeditor.ZjPDFCore

/** A picture drawn into [mask] (its whole size when none) at [alpha]. */
class ImageDrawOp(val document: PdfDocumentSession, val image: Bitmap, val mask: RectF?, val alpha: Int, matrix: Matrix?) :
    DrawOp(matrix) {
    override fun draw(page: ZjPDFCore.Page, content: PDPageContentStream) {
        val rect = mask ?: RectF(0f, 0f, image.width.toFloat(), image.height.toFloat())
        DrawOp.setAlpha(content, alpha)
        // the page's y axis is turned, so the picture is drawn from its bottom edge upwards
        content.drawImage(LosslessFactory.createFromImage(page.document, image), rect.left, rect.bottom, rect.width(), -rect.height())
    }
}
