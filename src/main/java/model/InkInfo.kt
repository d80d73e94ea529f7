package model

import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import java.util.concurrent.atomic.AtomicLong

/**
 * One ink annotation of a page (`inkmodel.InkStroke` is this class): its strokes in points from the
 * page's top left, its line width (times [scale] when read from the document), colour and opacity.
 * [index] is its place among the page's annotations when it was read from the document (-1: drawn in
 * the editor); emptied ([points] cleared, [transformed]) it is erased.
 */
class InkInfo {
    var id: Long = nextId.incrementAndGet()
    val strokes = ArrayList<ArrayList<PointF>>()
    var width = 1f
    var scale = 1f
    var color = Color.BLACK
    /** 0..255. */
    var alpha = 255
    var orientation = 0
    var bounds: RectF? = null
    var rescaledBounds: RectF? = null
    var index = -1
    var draft = true
    var erased = false
    var transformed = false

    /** The strokes (the undo steps' name for them). */
    val points: MutableList<ArrayList<PointF>> get() = strokes

    private companion object {
        val nextId = AtomicLong()
    }
}
