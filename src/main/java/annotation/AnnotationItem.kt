/*
 * Models reversible annotation edits as a sealed family in which each item replays itself onto an
 * AnnotationView through commit and undoes itself through rollback. The four shape kinds send both
 * directions to AnnotationHelper.AnnotationOps.updateShapes and differ only by a revert flag.
 * Stamp, link and free text items act on the view, or on the page view found for pageIndex, and
 * override canCommit and canRollback so a caller can check before replaying. Optional anchors and
 * bounds describe an item's end points or area and are null unless a subclass overrides them.
 */
package annotation

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import editdata.AnnotationData
import lib.pdfeditor.Annotation
import lib.pdfeditor.Annotation.AnnotationType
import lib.zj.text.PDFFreeTextEditView
import marks.PageMark
import signature.SignatureRecord

sealed class AnnotationItem : AnnotationSource {
    /**
     * The base rule is true only for CircleItem; ArrowItem, LineItem and RectItem override it to
     * true, so the four shape kinds report true and every other item reports false.
     */
    open val isShape: Boolean get() = this is CircleItem
    /**
     * These four accessors default to null, and each subclass overrides only the ones it has data
     * for, so callers must handle null for every item kind.
     */
    open val startAnchor: Anchor? get() = null
    open val endAnchor: Anchor? get() = null
    open val startBounds: RectF? get() = null
    open val endBounds: RectF? get() = null
    /**
     * Shape items and LinkItem keep FILL_SIGN; StampItem, TextEditItem and FreeTextItem override
     * it with their own type.
     */
    override val type: AnnotationType get() = AnnotationType.FILL_SIGN

    class ArrowItem(
        override val pageIndex: Int,
        override val bounds: Rect,
        val zOrder: Int,
        val startPoint: PointF,
        val endPoint: PointF,
        val startRadius: Float,
        val startOffset: Float,
        val endRadius: Float,
        val endOffset: Float
    ) : AnnotationItem() {
        /**
         * Commit passes false and rollback passes true. The item's own coordinates are not passed,
         * so updateShapes works only from the view and the flag.
         */
        override fun commit(view: AnnotationView?) {
            AnnotationHelper.AnnotationOps.updateShapes(view, false)
        }

        override fun rollback(view: AnnotationView?) {
            AnnotationHelper.AnnotationOps.updateShapes(view, true)
        }

        override val isShape: Boolean get() = true
        override val startAnchor: Anchor get() = Anchor(zOrder, endPoint, 0L, endRadius, endOffset)
        override val endAnchor: Anchor get() = Anchor(zOrder, startPoint, 0L, startRadius, startOffset)
    }

    class LineItem(
        override val pageIndex: Int,
        override val bounds: Rect,
        val zOrder: Int,
        val layer: Int,
        val startPoint: PointF,
        val endPoint: PointF,
        val startWidth: Float,
        val endWidth: Float
    ) : AnnotationItem() {
        override fun commit(view: AnnotationView?) {
            AnnotationHelper.AnnotationOps.updateShapes(view, false)
        }

        override fun rollback(view: AnnotationView?) {
            AnnotationHelper.AnnotationOps.updateShapes(view, true)
        }

        override val isShape: Boolean get() = true
        override val startAnchor: Anchor get() = Anchor(layer, endPoint, 0L, startWidth, endWidth)
        override val endAnchor: Anchor get() = Anchor(zOrder, startPoint, 0L, startWidth, endWidth)
    }

    class RectItem(
        override val pageIndex: Int,
        override val bounds: Rect,
        val layer: Int,
        val center: PointF,
        val width: Float,
        val height: Float
    ) : AnnotationItem() {
        override fun commit(view: AnnotationView?) {
            AnnotationHelper.AnnotationOps.updateShapes(view, false)
        }

        override fun rollback(view: AnnotationView?) {
            AnnotationHelper.AnnotationOps.updateShapes(view, true)
        }

        override val isShape: Boolean get() = true
        override val endAnchor: Anchor get() = Anchor(layer, center, 0L, width, height)
        /**
         * The rect's start bounds come from boundsOf using its center, width and height, while its
         * startAnchor stays at the null default.
         */
        override val startBounds: RectF get() = AnnotationHelper.AnnotationOps.boundsOf(center, width, height)
    }

    class CircleItem(
        override val pageIndex: Int,
        override val bounds: Rect,
        val zOrder: Int,
        val center: PointF,
        val radiusX: Float,
        val radiusY: Float
    ) : AnnotationItem() {
        override fun commit(view: AnnotationView?) {
            AnnotationHelper.AnnotationOps.updateShapes(view, false)
        }

        override fun rollback(view: AnnotationView?) {
            AnnotationHelper.AnnotationOps.updateShapes(view, true)
        }

        override val startAnchor: Anchor get() = Anchor(zOrder, center, 0L, radiusX, radiusY)
        /**
         * The circle reuses boundsOf with the two radii in the width and height positions, and
         * exposes the result as endBounds rather than startBounds.
         */
        override val endBounds: RectF get() = AnnotationHelper.AnnotationOps.boundsOf(center, radiusX, radiusY)
    }

    class StampItem(
        override val pageIndex: Int,
        override val bounds: Rect,
        val stamp: SignatureRecord
    ) : AnnotationItem() {
        override fun commit(view: AnnotationView?) {
            // Each call is skipped when view is null; refresh runs after applyStamp, so the view
            // redraws with the stamp already applied.
            view?.applyStamp(stamp)
            view?.refresh()
        }

        override fun rollback(view: AnnotationView?) {
            view?.revertStamp(stamp)
            view?.refresh()
        }

        override fun canCommit(view: AnnotationView?): Boolean {
            // Commit asks canUpdateStamp with false and rollback asks with true; a null view
            // yields false, because null == true is false.
            return view?.canUpdateStamp(stamp, false) == true
        }

        override fun canRollback(view: AnnotationView?): Boolean {
            return view?.canUpdateStamp(stamp, true) == true
        }

        override val type: AnnotationType get() = AnnotationType.STAMP
    }

    class TextEditItem(
        override val pageIndex: Int,
        override val bounds: Rect,
        override var editView: PDFFreeTextEditView,
        override val annotationData: AnnotationData?,
        override val width: Float,
        override var rotation: Float
    ) : AnnotationItem(), EditableItem {
        /**
         * Text edits hold their state in editView and annotationData, so commit and rollback do
         * nothing here.
         */
        override fun commit(view: AnnotationView?) = Unit
        override fun rollback(view: AnnotationView?) = Unit
        override val type: AnnotationType get() = AnnotationType.FREETEXT
    }

    class LinkItem(
        override val pageIndex: Int,
        override val bounds: Rect,
        val timestamp: Long,
        val startMark: PageMark?,
        val endMark: PageMark?
    ) : AnnotationItem() {
        override fun commit(view: AnnotationView?) {
            // Both marks exist, neither is removed and the end mark has a valid index
            val hasRange = startMark != null && endMark != null && endMark.index >= 0 && !startMark.isRemoved && !endMark.isRemoved
            // Commit passes endMark and rollback passes startMark, each with the same hasRange.
            // For example, an end mark with index -1 makes hasRange false even when both marks
            // exist.
            AnnotationHelper.AnnotationOps.updateMark(view, pageIndex, timestamp, endMark, hasRange, false)
        }

        override fun rollback(view: AnnotationView?) {
            val hasRange = startMark != null && endMark != null && endMark.index >= 0 && !startMark.isRemoved && !endMark.isRemoved
            AnnotationHelper.AnnotationOps.updateMark(view, pageIndex, timestamp, startMark, hasRange, true)
        }

        override fun canCommit(view: AnnotationView?): Boolean {
            // Replay is possible only when the view can find a page view for pageIndex; a null
            // view or a missing page yields false.
            return view?.findPageView(pageIndex) != null
        }

        override fun canRollback(view: AnnotationView?): Boolean {
            return view?.findPageView(pageIndex) != null
        }

        /**
         * Each link anchor exists only when the opposite mark is non-null, and it carries only the
         * timestamp, with a null center and zero sizes.
         */
        override val startAnchor: Anchor? get() = endMark?.let { Anchor(0, null, timestamp, 0f, 0f) }
        override val endAnchor: Anchor? get() = startMark?.let { Anchor(0, null, timestamp, 0f, 0f) }
        /**
         * Bounds come from markBounds only when the opposite mark is null, so a link holding both
         * marks reports neither start nor end bounds.
         */
        override val startBounds: RectF? get() = if (endMark == null) AnnotationHelper.AnnotationOps.markBounds(startMark) else null
        override val endBounds: RectF? get() = if (startMark == null) AnnotationHelper.AnnotationOps.markBounds(endMark) else null
    }

    class FreeTextItem(
        override val pageIndex: Int,
        override val bounds: Rect,
        val timestamp: Long,
        val originX: Int,
        val originY: Int,
        val fontSize: Int,
        val lineSpacing: Int,
        val text: String,
        val fontName: String,
        var editView: PDFFreeTextEditView?,
        val rotation: Float
    ) : AnnotationItem() {
        override fun commit(view: AnnotationView?) {
            // Both directions update the free text on the page view for pageIndex and pass
            // timestamp. A null view or a missing page makes the call do nothing.
            view?.findPageView(pageIndex)?.updateFreeText(originY, timestamp, lineSpacing, fontName)
        }

        override fun rollback(view: AnnotationView?) {
            view?.findPageView(pageIndex)?.updateFreeText(originX, timestamp, fontSize, text)
        }

        override fun canCommit(view: AnnotationView?): Boolean {
            return view?.findPageView(pageIndex) != null
        }

        override fun canRollback(view: AnnotationView?): Boolean {
            return view?.findPageView(pageIndex) != null
        }

        override val type: AnnotationType get() = AnnotationType.FREETEXT
    }

    /**
     * A plain holder with no behaviour: shape items fill center and the two floats with a zero
     * timestamp, while link items leave center null and set only the timestamp.
     */
    class Anchor(
        val pageIndex: Int,
        val center: PointF?,
        val timestamp: Long,
        val endRadius: Float,
        val endOffset: Float
    )

    companion object {
        // Annotation center with both coordinates doubled
        @JvmStatic
        fun scaledCenter(annotation: Annotation): PointF {
            // For example, centerX 10 and centerY 4 give PointF(20, 8).
            return PointF(annotation.centerX() * 2f, annotation.centerY() * 2f)
        }
    }
}
