package pdfops

import android.graphics.Matrix
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import lib.pdfeditor.ZjPDFCore

/** A rectangle filled in the page's colour (its recorder hands it no paint). */
class RectDrawOp(matrix: Matrix?, val x: Float, val y: Float, val width: Float, val height: Float) : DrawOp(matrix) {
    override fun draw(page: ZjPDFCore.Page, content: PDPageContentStream) {
        content.addRect(x, y, width, height)
        content.fill()
    }
}
