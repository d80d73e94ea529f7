package shape

import lib.pdfeditor.PDFPageView

/** What a shape change touches. */
enum class ShapeProperty { Size }

/**
 * Another version's shape editing on a page, as `app/click/ActionClickListener` 8 thins the selected shape
 * (its width, kept as an undo step); nothing here selects one (see [PDFPageView.shapeEditor]).
 */
class ShapeEditor(@JvmField val pageView: PDFPageView?) {
    class Shape(val shapeId: Long, val shapeType: Int, var width: Float) {
        fun strokeWidth(): Float = width

        /** Thins the stroke by 2 (not below 1) and hands back the new width. */
        fun reducedStrokeWidth(): Float {
            width = maxOf(1f, width - 2f)
            return width
        }
    }

    lateinit var selectedShape: Shape
    val changes = ArrayList<Triple<Long, Any, Any>>()

    fun hasSelection(): Boolean = ::selectedShape.isInitialized

    fun snapshot(property: ShapeProperty, shape: Shape): Any = when (property) {
        ShapeProperty.Size -> shape.width
    }

    fun recordChange(shapeId: Long, before: Any, after: Any) {
        changes.add(Triple(shapeId, before, after))
    }

    fun notifyChanged(property: ShapeProperty, shape: Shape) {
        pageView?.invalidateEdit()
    }

    companion object {
        @JvmStatic
        fun isSame(before: Any, after: Any): Boolean = before == after
    }
}
