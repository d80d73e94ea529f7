package pdfops

import android.graphics.Matrix
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import lib.pdfeditor.ZjPDFCore

/** A line from (x1, y1) to (x2, y2) in [argb], [width] wide. */
class LineDrawOp(
    val x1: Float, val y1: Float, val x2: Float, val y2: Float,
    val style: Int, val width: Float, val argb: Int, matrix: Matrix?
) : DrawOp(matrix) {
    override fun draw(page: ZjPDFCore.Page, content: PDPageContentStream) {
        DrawOp.setColor(content, argb)
        content.setLineWidth(width)
        content.moveTo(x1, y1)
        content.lineTo(x2, y2)
        content.stroke()
    }
}
