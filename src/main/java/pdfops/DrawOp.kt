package pdfops

import android.graphics.Matrix
import app.pdf.document.PageOperation
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState
import lib.pdfeditor.ZjPDFCore
import paths.PathBuilder

/**
 * One drawing of `app/pdf/document/PageRecorder` written into a PDF page: the page's y axis turned to the engine's
 * (top left), then the drawing's [matrix]; false when the page could not take it.
 */
abstract class DrawOp(val matrix: Matrix?) : PageOperation {
    abstract fun draw(page: ZjPDFCore.Page, content: PDPageContentStream)

    override fun visitPage(page: ZjPDFCore.Page): Boolean = try {
        page.openContent().use { content ->
            content.saveGraphicsState()
            content.transform(com.tom_roush.pdfbox.util.Matrix(1f, 0f, 0f, -1f, 0f, page.size.height))
            matrix?.let {
                val v = FloatArray(9).also(it::getValues)
                content.transform(com.tom_roush.pdfbox.util.Matrix(v[0], v[3], v[1], v[4], v[2], v[5]))
            }
            draw(page, content)
            content.restoreGraphicsState()
        }
        true
    } catch (e: Exception) {
        false
    }

    companion object {
        /** The colour [argb] for strokes and fills, its alpha as the page's constant alpha. */
        fun setColor(content: PDPageContentStream, argb: Int) {
            val r = (argb shr 16 and 255) / 255f
            val g = (argb shr 8 and 255) / 255f
            val b = (argb and 255) / 255f
            content.setStrokingColor(r, g, b)
            content.setNonStrokingColor(r, g, b)
            setAlpha(content, argb ushr 24)
        }

        fun setAlpha(content: PDPageContentStream, alpha: Int) {
            if (alpha >= 255) return
            content.setGraphicsStateParameters(PDExtendedGraphicsState().apply {
                strokingAlphaConstant = alpha / 255f
                nonStrokingAlphaConstant = alpha / 255f
            })
        }

        /** Adds [path]'s segments to the page's current path. */
        fun addPath(content: PDPageContentStream, path: PathBuilder) {
            var x = 0f
            var y = 0f
            for ((kind, p) in path.segments) when (kind) {
                'M' -> content.moveTo(p[0], p[1])
                'L' -> content.lineTo(p[0], p[1])
                'Q' -> content.curveTo(x + 2 * (p[0] - x) / 3, y + 2 * (p[1] - y) / 3,
                    p[2] + 2 * (p[0] - p[2]) / 3, p[3] + 2 * (p[1] - p[3]) / 3, p[2], p[3])
                'C' -> content.curveTo(p[0], p[1], p[2], p[3], p[4], p[5])
                else -> content.closePath()
            }.also { if (p.size >= 2) { x = p[p.size - 2]; y = p[p.size - 1] } }
        }

        /** Paints the current path by [style]: 1 stroke, 2 fill, else both. */
        fun paint(content: PDPageContentStream, style: Int, width: Float) {
            content.setLineWidth(width)
            when (style) {
                1 -> content.stroke()
                2 -> content.fill()
                else -> content.fillAndStroke()
            }
        }
    }
}
