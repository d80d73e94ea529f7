/*
 * Draws count dots centred across the view, each as tall as the view, and fills the dot at the
 * last set position in the accent colour.
 */
package elvibex.office.viewer.filereader.create.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A row of dots, one a step; the current step's is filled in the accent colour. */
class CircleIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var count = 3
    private var current = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setCurrentPosition(position: Int) {
        // A position outside 0 until count leaves every dot grey.
        current = position
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        val gap = radius * 3
        // Dot centres are three radii apart, so with height 20 and count 3 the radius is 10, the
        // gap is 30 and the first centre sits at (width - 60) / 2.
        val start = (width - gap * (count - 1)) / 2f
        for (i in 0 until count) {
            paint.color = if (i == current) Color.rgb(0x24, 0x7C, 0xFD) else Color.LTGRAY
            canvas.drawCircle(start + gap * i, radius, radius, paint)
        }
    }
}
