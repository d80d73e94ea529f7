package annotation

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import app.ink.PageInk
import editdata.AnnotationData
import lib.pdfeditor.Annotation.AnnotationType
import lib.pdfeditor.PDFPageView
import lib.pdfeditor.PageInkStore
import lib.zj.text.PDFFreeTextEditView
import marks.PageMark
import model.InkInfo
import signature.SignatureRecord

/**
 * One undo step of the editor, on the page [pageIndex]. A step without its own [redo]/[undo] is done
 * again or undone by the [AnnotationView] (which knows the annotation it put on or took off).
 */
interface AnnotationShape {
    val pageIndex: Int
    val bounds: Rect
    // each kind of step names its type under one of these two names
    val type: AnnotationType get() = annotationType
    val annotationType: AnnotationType get() = type
    val isVisible: Boolean get() = true
    val opacity: Int get() = 255

    fun redo(view: AnnotationView?) {
        view?.applyShape(this, true)
    }

    fun undo(view: AnnotationView?) {
        view?.applyShape(this, false)
    }
}

/** A step that is committed (done again) and rolled back; by default that is its [redo] and [undo]. */
interface AnnotationSource : AnnotationShape {
    fun commit(view: AnnotationView?) = redo(view)
    fun rollback(view: AnnotationView?) = undo(view)
    fun canCommit(view: AnnotationView?): Boolean = true
    fun canRollback(view: AnnotationView?): Boolean = true
}

/** A step of a text box: its view, and the style and size it had. */
interface EditableItem {
    var editView: PDFFreeTextEditView
    var rotation: Float
    val annotationData: AnnotationData? get() = null
    val style: AnnotationData? get() = null
    val width: Float get() = 0f
    val fontSize: Float get() = 0f
}

/** The pages the undo steps act on. */
interface AnnotationView {
    /** The pages' ink. */
    fun editor(): PageInkStore?

    /** The pages show the document as the steps left it. */
    fun refresh()

    fun findPageView(page: Int): PDFPageView?

    /** Does again ([redo]) or undoes a step that put an annotation on a page or took one off. */
    fun applyShape(shape: AnnotationShape, redo: Boolean)

    /** Takes off the newest shape ([rollback]) or puts back the next one undone. */
    fun updateShapes(rollback: Boolean)

    // a signature's stamp: the signature part's view applies it
    fun applyStamp(stamp: SignatureRecord) {}

    fun revertStamp(stamp: SignatureRecord) {}

    fun canUpdateStamp(stamp: SignatureRecord, rollback: Boolean): Boolean = false
}

class AnnotationHelper {
    object AnnotationOps {
        @JvmStatic
        fun updateShapes(view: AnnotationView?, rollback: Boolean) {
            view?.updateShapes(rollback)
        }

        /** The box of [width] by [height] around [center]. */
        @JvmStatic
        fun boundsOf(center: PointF, width: Float, height: Float): RectF =
            RectF(center.x - width / 2, center.y - height / 2, center.x + width / 2, center.y + height / 2)

        /** A link's mark is taken off ([rollback]) or put back, and its page drawn again. */
        @JvmStatic
        fun updateMark(view: AnnotationView?, page: Int, timestamp: Long, mark: PageMark?, hasRange: Boolean, rollback: Boolean) {
            mark?.isRemoved = rollback
            view?.findPageView(page)?.invalidate()
        }

        @JvmStatic
        fun markBounds(mark: PageMark?): RectF? = mark?.rect?.let { RectF(it) }
    }
}

/** The ink steps' name for a page's list of inks. */
val PageInk.strokes: MutableList<InkInfo> get() = list
