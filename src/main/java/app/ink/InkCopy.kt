package app.ink

import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import model.InkInfo
import lib.pdfeditor.Annotation
import kotlin.math.roundToInt

/**
 * Copies every point and rectangle, so editing the copy leaves the source's strokes and bounds
 * untouched.
 */
fun InkInfo.deepCopy(): InkInfo = InkInfo().also {
    strokes.forEach { stroke ->
        it.strokes.add(ArrayList(stroke.map { p -> PointF(p.x, p.y) }))
    }
    it.width = width
    it.scale = scale
    it.color = color
    it.alpha = alpha
    it.orientation = orientation
    it.bounds = bounds?.let { b -> RectF(b) }
    it.rescaledBounds = rescaledBounds?.let { r -> RectF(r) }
    it.index = index
    it.draft = draft
    it.erased = erased
}

/**
 * ARGB for an annotation
 * @param respectOpacity when false, a zero opacity gives full alpha
 */
fun Annotation.argbWithOpacity(respectOpacity: Boolean): Int {
    try {
        // A missing color defaults to white; only its low 24 bits are kept.
        val c = getData("Color") as? Int ?: 0xFFFFFF
        val alpha = getData("ca") as? Number
        // Missing ca means opaque. For example, 0.5 gives 127.5, which rounds to 128.
        val a = ((alpha?.toFloat() ?: 1f) * 255f).roundToInt().coerceIn(0, 255).let { alf ->
            if (respectOpacity || alf != 0) alf else 255  // zero alpha counts as opaque unless opacity is respected
        }
        return (a shl 24) or (c and 0xFFFFFF)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    // Any failure yields opaque black.
    return Color.BLACK
}
