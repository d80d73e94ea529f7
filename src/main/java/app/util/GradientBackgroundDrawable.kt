/*
 * Paints its whole bounds with a linear gradient built from the given colors and stop positions.
 * The shader is rebuilt on every draw, so it always matches the current bounds. Alpha and color
 * filter go straight to the shared paint.
 */
package app.util

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * Drawable that fills its bounds with a linear gradient.
 */
class GradientBackgroundDrawable(
    @JvmField val positions: FloatArray,
    @JvmField val colors: IntArray
) : Drawable() {
    @JvmField val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    @JvmField val orientation: Int = 2 // 1 = horizontal, 2 = vertical

    init {
        paint.setStyle(Paint.Style.FILL)
    }

    override fun draw(canvas: Canvas) {
        val w = bounds.width().toFloat()
        val h = bounds.height().toFloat()
        val rect = RectF(0f, 0f, w, h)

        // With orientation 2 the gradient runs from (0, 0) to (0, height), top to bottom; x1 is
        // nonzero only for 1, so bounds of 200×400 give the end point (0, 400).
        val x1 = if (orientation == 1) bounds.width().toFloat() else 0f
        val y1 = if (orientation == 2) bounds.height().toFloat() else 0f
        val shader = LinearGradient(
            0f, 0f, x1, y1,
            colors, positions,
            Shader.TileMode.CLAMP
        )
        paint.setShader(shader)
        canvas.drawRoundRect(rect, 0f, 0f, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.setAlpha(alpha)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.setColorFilter(colorFilter)
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
