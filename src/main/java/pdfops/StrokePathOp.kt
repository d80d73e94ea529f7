package pdfops

import android.graphics.Matrix
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import lib.pdfeditor.ZjPDFCore
import paths.PathBuilder

/** A path painted in [argb] by [style] (1 stroke, 2 fill, 3 both) with lines [width] wide. */
class StrokePathOp(val path: PathBuilder, val style: Int, val width: Float, val argb: Int, matrix: Matrix?) : DrawOp(matrix) {
    override fun draw(page: ZjPDFCore.Page, content: PDPageContentStream) {
        DrawOp.setColor(content, argb)
        DrawOp.addPath(content, path)
        DrawOp.paint(content, style, width)
    }
}
