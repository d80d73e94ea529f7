package elvibex.office.viewer.filereader.convert.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Another version's turnable image, as `app/dispatch/SwitchTask` 4 knows it (nothing here shows one): the image is
 * fitted into [targetRect] and turned about a point.
 */
class RotateRoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    var targetRect: RectF? = null

    /** The image fitted into [rect]. */
    fun applyRect(rect: RectF) {
        val d = drawable ?: return
        scaleType = ScaleType.MATRIX
        imageMatrix = Matrix().apply {
            setRectToRect(RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()), rect, Matrix.ScaleToFit.CENTER)
        }
    }

    /** The image turned by [degrees] about ([px], [py]). */
    fun transformAt(degrees: Float, px: Float, py: Float) {
        imageMatrix = Matrix(imageMatrix).apply { postRotate(degrees, px, py) }
    }
}
