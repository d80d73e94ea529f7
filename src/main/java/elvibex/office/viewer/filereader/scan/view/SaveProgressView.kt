package elvibex.office.viewer.filereader.scan.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/** The save's progress bar: it starts a little filled ([startProgress]) and runs smoothly up to [targetProgress]. */
class SaveProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var startProgress: Float = 0.05f
    var targetProgress: Float = 0f
    var currentProgress: Float = 0f
    var animationJob: Job? = null
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(224, 224, 224) }
    private val bar = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(33, 150, 243) }

    /** Steps towards the target (a fiftieth of the way, at least 1 %, every 16 ms) until it is reached. */
    suspend fun runProgressAnimation() {
        try {
            while (currentProgress < targetProgress) {
                currentProgress = minOf(targetProgress, currentProgress + maxOf(0.01f, (targetProgress - currentProgress) / 50f))
                invalidate()
                delay(16L)
            }
        } finally {
            animationJob = null
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, track)
        canvas.drawRoundRect(0f, 0f, width * currentProgress.coerceIn(0f, 1f), height.toFloat(), radius, radius, bar)
    }
}
