package pdfops

import android.graphics.Matrix
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import lib.pdfeditor.ZjPDFCore

/** A run of [text] with its baseline at (x, y), [fontSize] high, in [argb]; the PDF's standard fonts stand for [family]. */
class TextDrawOp(
    val text: String, val x: Float, val y: Float, val fontSize: Float, val argb: Int,
    val family: String, val isBold: Boolean, val isItalic: Boolean, matrix: Matrix?
) : DrawOp(matrix) {
    override fun draw(page: ZjPDFCore.Page, content: PDPageContentStream) {
        val font = when {
            isBold && isItalic -> PDType1Font.HELVETICA_BOLD_OBLIQUE
            isBold -> PDType1Font.HELVETICA_BOLD
            isItalic -> PDType1Font.HELVETICA_OBLIQUE
            else -> PDType1Font.HELVETICA
        }
        DrawOp.setColor(content, argb)
        content.beginText()
        content.setFont(font, fontSize)
        // the page's y axis is turned: the text is turned back upright
        content.setTextMatrix(com.tom_roush.pdfbox.util.Matrix(1f, 0f, 0f, -1f, x, y))
        content.showText(text)
        content.endText()
    }
}
