/*
 * Models annotations that already exist in the document, as a sealed family that sits beside the
 * session-created ones. The ink variant undoes and redoes a removal in place. Redo swaps the
 * matching stroke for a copy with its points cleared and transformed set, and undo swaps in an
 * untouched copy of the held stroke, so its index and id stay fixed. The highlight, underline and
 * strikeout variants read quad points from the wrapped Annotation when they are built. The square,
 * free-text stub and mode variants carry only position and type.
 */
package annotation

import android.graphics.PointF
import android.graphics.Rect
import inkedit.deepCopy
import inkmodel.InkStroke
import lib.pdfeditor.Annotation
import lib.pdfeditor.Annotation.AnnotationType

sealed class ExistingAnnotation : AnnotationShape {

    class InkAnnotation(
        override val pageIndex: Int,
        override val bounds: Rect,
        val ink: InkStroke
    ) : ExistingAnnotation(), AnnotationSource {
        override val annotationType: AnnotationType = AnnotationType.INK

        // Replaces the stroke with an emptied copy flagged as transformed
        override fun redo(view: AnnotationView?) {
            val editView = view?.editor() ?: return
            val list = editView.inkStrokes(pageIndex)
            val index = list.indexOfFirst { it.id == ink.id }
            // A stroke missing from the page ends redo early, with no refresh, so nothing is
            // written at index -1.
            if (index < 0) return
            val vs = editView.inkPage(pageIndex)
            val strokes = vs.strokes
            // For example, if the id matches index 2, strokes[2] becomes a copy with no points.
            // The held ink keeps its points, which lets undo restore them later.
            val copy = ink.deepCopy().apply { points.clear(); transformed = true }
            if (index in strokes.indices) strokes[index] = copy
            view.refresh()
        }

        // Puts a copy of the original stroke back in its place
        override fun undo(view: AnnotationView?) {
            val editView = view?.editor() ?: return
            val list = editView.inkStrokes(pageIndex)
            // Undo looks up the position again by id, because the list may have shifted since redo
            // ran.
            val index = list.indexOfFirst { it.id == ink.id }
            if (index < 0) return
            val vs = editView.inkPage(pageIndex)
            val strokes = vs.strokes
            val copy = ink.deepCopy()
            // Writing a fresh copy means the page never shares the held stroke, so each later redo
            // can clear points on the page object without touching the original.
            if (index in strokes.indices) strokes[index] = copy
            view.refresh()
        }
    }

    class HighlightAnnotation(
        override val pageIndex: Int,
        override val bounds: Rect,
        val annotation: Annotation?,
        override val isVisible: Boolean,
        override val opacity: Int
    ) : ExistingAnnotation() {
        override val annotationType: AnnotationType = AnnotationType.HIGHLIGHT
        /**
         * A non-null annotation is required even though the parameter type allows null, since !!
         * throws NullPointerException. The array reference is taken once, at construction.
         */
        val quadPoints: Array<PointF>? = annotation!!.quadPoints
    }

    class UnderlineAnnotation(
        override val pageIndex: Int,
        override val bounds: Rect,
        val annotation: Annotation?,
        override val isVisible: Boolean,
        override val opacity: Int
    ) : ExistingAnnotation() {
        override val annotationType: AnnotationType = AnnotationType.UNDERLINE
        /**
         * The same construction-time rule applies here: a null annotation throws instead of
         * leaving quadPoints null.
         */
        val quadPoints: Array<PointF>? = annotation!!.quadPoints
    }

    class StrikeoutAnnotation(
        override val pageIndex: Int,
        override val bounds: Rect,
        val annotation: Annotation?,
        override val isVisible: Boolean,
        override val opacity: Int
    ) : ExistingAnnotation() {
        override val annotationType: AnnotationType = AnnotationType.STRIKEOUT
        /**
         * As with the other markup variants, the quad points come from the wrapped annotation and
         * need it to be non-null.
         */
        val quadPoints: Array<PointF>? = annotation!!.quadPoints
    }

    class SquareAnnotation(
        override val pageIndex: Int,
        override val bounds: Rect,
        val annotation: Annotation?,
        override val isVisible: Boolean,
        override val opacity: Int
    ) : ExistingAnnotation() {
        override val annotationType: AnnotationType = AnnotationType.SQUARE
    }

    class FreeTextStub(
        override val pageIndex: Int,
        override val bounds: Rect
    ) : ExistingAnnotation() {
        override val annotationType: AnnotationType = AnnotationType.FREETEXT
    }

    class ModeAnnotation(
        override val pageIndex: Int,
        override val bounds: Rect,
        mode: AnnotationType
    ) : ExistingAnnotation() {
        /**
         * Unlike the sibling types, the type is not fixed here. It is whatever mode the caller
         * passes in.
         */
        override val annotationType: AnnotationType = mode
    }
}
