/*
 * Fills the path's recorded segments in whatever fill colour the content stream already holds,
 * within DrawOp's flipped axis and matrix.
 */
package pdfops

import android.graphics.Matrix
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import lib.pdfeditor.ZjPDFCore
import paths.PathBuilder

/** A path filled in the page's colour. */
class PathDrawOp(val path: PathBuilder, matrix: Matrix?) : DrawOp(matrix) {
    override fun draw(page: ZjPDFCore.Page, content: PDPageContentStream) {
        DrawOp.addPath(content, path)
        content.fill()
    }
}
