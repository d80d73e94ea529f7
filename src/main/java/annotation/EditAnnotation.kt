/*
 * Models annotations created during the current edit session as a sealed family of types, each
 * carrying a page index, bounds and a fixed annotation type. Only the ink variant acts on the
 * editor. Its redo appends a copy of its stroke to the page, and its undo finds the stroke by id
 * and removes it at that position; both refresh the view afterward. Highlight, underline and
 * strikeout items keep the quad points of the marked text, and the free-text item holds its edit
 * view, style, font size and a rotation that can be changed.
 */
package annotation

import android.graphics.PointF
import android.graphics.Rect
import inkedit.deepCopy
import inkmodel.InkStroke
import lib.pdfeditor.Annotation.AnnotationType
import lib.zj.text.PDFFreeTextEditView
import editdata.AnnotationData

sealed class EditAnnotation : AnnotationShape {

    class InkItem(
        override val pageIndex: Int,
        override val bounds: Rect,
        val ink: InkStroke
    ) : EditAnnotation(), AnnotationSource {
        override val annotationType: AnnotationType = AnnotationType.INK

        override fun redo(view: AnnotationView?) {
            // A null view, or a view whose editor() is null, makes redo do nothing.
            val editView = view?.editor() ?: return
            val vs = editView.inkPage(pageIndex)
            // The stroke is added through deepCopy rather than added as is, so the page list
            // receives its own object on each redo.
            vs.strokes.add(ink.deepCopy())
            view.refresh()
        }

        override fun undo(view: AnnotationView?) {
            val editView = view?.editor() ?: return
            val list = editView.inkStrokes(pageIndex)
            // Position of this stroke on the page, matched by id
            val index = list.indexOfFirst { it.id == ink.id }
            // If no stroke has the id, nothing is removed and the view is not refreshed. The index
            // comes from inkStrokes but is used on inkPage's strokes, so the range check stops a
            // stale index from throwing.
            if (index >= 0) {
                val vs = editView.inkPage(pageIndex)
                val strokes = vs.strokes
                if (index in strokes.indices) strokes.removeAt(index)
                view.refresh()
            }
        }
    }

    class HighlightItem(
        override val pageIndex: Int,
        override val bounds: Rect,
        val quadPoints: Array<PointF>?
    ) : EditAnnotation() {
        override val annotationType: AnnotationType = AnnotationType.HIGHLIGHT
    }

    class UnderlineItem(
        override val pageIndex: Int,
        override val bounds: Rect,
        val quadPoints: Array<PointF>?
    ) : EditAnnotation() {
        override val annotationType: AnnotationType = AnnotationType.UNDERLINE
    }

    class StrikeoutItem(
        override val pageIndex: Int,
        override val bounds: Rect,
        val quadPoints: Array<PointF>?
    ) : EditAnnotation() {
        override val annotationType: AnnotationType = AnnotationType.STRIKEOUT
    }

    class FreeTextItem(
        override val pageIndex: Int,
        override val bounds: Rect,
        override var editView: PDFFreeTextEditView,
        override val style: AnnotationData?,
        override val fontSize: Float,
        override var rotation: Float
    ) : EditAnnotation(), EditableItem {
        override val annotationType: AnnotationType = AnnotationType.FREETEXT
    }
}
