/*
 * Draws a photo fitted and centred in the view, with a closed outline and round handles over four
 * corner points held as fractions (0..1) of the photo, and lets a touch drag the corner nearest to
 * it. setImage supplies the photo and the corners. Each draw and each touch works out the photo's
 * on-screen frame again from the current view size, so fractions map to pixels one way and touches
 * map back the other. The index of the corner being dragged is kept from ACTION_DOWN until
 * ACTION_UP or ACTION_CANCEL.
 */
package elvibex.office.viewer.filereader.scan.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.scan.PointLists
import kotlin.math.hypot
import kotlin.math.min

/** A photo with the page's four crop corners (0..1 of the photo) drawn on it; a corner follows the finger. */
class CropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var bitmap: Bitmap? = null
    private val frame = RectF()
    /**
     * The index in points of the corner under the finger, or -1 when no corner is being dragged.
     */
    private var dragging = -1
    private val line = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(33, 150, 243)
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private val handle = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(33, 150, 243) }

    /**
     * Assigning the list redraws the view. A drag changes an element in place and skips this
     * setter, so the touch handler calls invalidate itself.
     */
    var points: ArrayList<PointF> = arrayListOf()
        set(value) {
            field = PointLists.copy(value)
            invalidate()
        }

    fun setImage(photo: Bitmap?, corners: List<PointF>) {
        bitmap = photo
        points = ArrayList(corners)
        requestLayout()
        invalidate()
    }

    private fun layoutFrame() {
        val photo = bitmap ?: return frame.setEmpty()
        // The largest scale at which the whole photo fits. For example, a 1000x800 view and a
        // 2000x1000 photo give min(0.5, 0.8) = 0.5, a 1000x500 picture and the frame (0, 150,
        // 1000, 650).
        val scale = min(width.toFloat() / photo.width, height.toFloat() / photo.height)
        val w = photo.width * scale
        val h = photo.height * scale
        frame.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
    }

    /**
     * Turns a fraction into view pixels inside the frame: (0.5, 0.5) is the frame's centre.
     */
    private fun onScreen(p: PointF) = PointF(frame.left + p.x * frame.width(), frame.top + p.y * frame.height())

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val photo = bitmap ?: return
        layoutFrame()
        canvas.drawBitmap(photo, null, frame, null)
        // With anything other than four points, only the photo is drawn.
        if (points.size != 4) return
        val path = Path()
        points.map { onScreen(it) }.forEachIndexed { i, p -> if (i == 0) path.moveTo(p.x, p.y) else path.lineTo(p.x, p.y) }
        path.close()
        canvas.drawPath(path, line)
        points.forEach { val p = onScreen(it); canvas.drawCircle(p.x, p.y, 8 * resources.displayMetrics.density, handle) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false here leaves the gesture to other views.
        if (bitmap == null || points.size != 4) return false
        layoutFrame()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val touch = 32 * resources.displayMetrics.density
                // Picks the corner nearest the touch, but only if it lies within 32 dp. Otherwise
                // dragging is -1, the method returns false and the rest of the gesture is not
                // delivered.
                dragging = points.indices.minByOrNull { val p = onScreen(points[it]); hypot(p.x - event.x, p.y - event.y) }
                    ?.takeIf { val p = onScreen(points[it]); hypot(p.x - event.x, p.y - event.y) <= touch } ?: -1
                return dragging >= 0
            }
            MotionEvent.ACTION_MOVE -> if (dragging >= 0 && frame.width() > 0) {
                // Converts the finger back to fractions clamped to 0..1, so a corner can't leave
                // the photo. With frame left 0 and width 1000, x = 1200 gives 1.2, which becomes
                // 1. The width check above avoids dividing by an empty frame.
                points[dragging] = PointF(((event.x - frame.left) / frame.width()).coerceIn(0f, 1f), ((event.y - frame.top) / frame.height()).coerceIn(0f, 1f))
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = -1
        }
        return true
    }
}
