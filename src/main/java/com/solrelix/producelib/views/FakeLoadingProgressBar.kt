/*
 * Draws a pill-shaped track whose fill covers progress percent of the width, mirrored for RTL
 * locales. The constructor starts a self-rescheduling advance loop after 200ms. Each step waits a
 * random delay, adds a random amount scaled by that delay against planTime, clamps to at least 5
 * and at most the stop cap, notifies the listener and redraws. complete() jumps to 100 and posts
 * FinishRunnable. setProgress sets the value directly.
 */
package com.solrelix.producelib.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import runnable.FinishRunnable

class FakeLoadingProgressBar : View {

    interface ProgressListener {
        fun onProgressChanged(progress: Int)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        paint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        refreshStartTime = System.currentTimeMillis()
        postDelayed({ advance() }, 200)
    }

    /**
     * This is the duration in ms that advance paces the 0–100 fill against. It is the divisor in
     * each step.
     */
    private var planTime = 5000L
    private var progress = 0
    private val paint = Paint()
    private var progressListener: ProgressListener? = null
    /**
     * This caps what advance alone can reach. It defaults to 96, so the bar waits short of full
     * until complete() is called.
     */
    private var maxProgress = 96
    private var refreshStartTime = 0L

    private fun getCurrentTime() = System.currentTimeMillis()

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.color = TRACK_COLOR

        // A corner radius of half the height rounds both ends into a pill.
        val backgroundRect = RectF(0F, 0F, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(backgroundRect, height / 2F, height / 2F, paint)

        paint.color = PROGRESS_COLOR

        // Example: width 300 and progress 40 give 120px. In RTL the fill spans 180 to 300;
        // otherwise it spans 0 to 120.
        val progressRight = width * progress / 100F
        canvas.drawRoundRect(
            if (TextUtils.getLayoutDirectionFromLocale(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        context.resources.configuration.getLocales()[0]
                    } else {
                        @Suppress("DEPRECATION")
                        context.resources.configuration.locale
                    }
                ) == View.LAYOUT_DIRECTION_RTL
            )
                RectF(width - progressRight, 0F, width.toFloat(), height.toFloat())
            else
                RectF(0F, 0F, progressRight, height.toFloat()), height / 2F, height / 2F, paint
        )
    }

    fun complete() {
        progress = 100
        invalidate()
        postDelayed(FinishRunnable(this, 2), 200)
    }

    fun advance() {
        // Clamping never pushes progress past the cap, so the loop ends only after complete,
        // setProgress or a lowered cap moves it above. At the cap it keeps rescheduling.
        if (progress > maxProgress) {
            return
        }
        val refreshSpeed = kotlin.random.Random.nextInt(100, 1500)
        // Example: a 500ms delay with planTime 5000 gives 10. The step is then nextInt(5, 15),
        // adding 5 to 14.
        val calProgress = (refreshSpeed * 1.0F / planTime * 100).toInt()
        val minProgress = calProgress - 5
        val maxProgress = calProgress + 5
        // The lower bound is floored at 0, and the upper bound is exclusive.
        progress += kotlin.random.Random.nextInt(
            if (minProgress >= 0) {
                minProgress
            } else {
                0
            }, if (maxProgress >= minProgress) {
                maxProgress
            } else {
                minProgress + 1
            }
        )
        if (progress < 5) {
            progress = 5
        } else if (progress > this.maxProgress) {
            progress = this.maxProgress
        }
        progressListener?.onProgressChanged(progress)
        invalidate()
        postDelayed({ advance() }, refreshSpeed.toLong())
    }

    /**
     * This is not clamped and does not post advance. It reports the value as given.
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        progressListener?.onProgressChanged(progress)
        refreshStartTime = getCurrentTime()
        invalidate()
    }

    fun getCurrentProgress(): Int {
        return progress
    }

    fun setOnProgressListener(progressListener: ProgressListener) {
        this.progressListener = progressListener
    }

    fun setPlanTime(planTime: Long) {
        // Zero or negative values are ignored, which keeps the advance divisor positive.
        if (planTime > 0) {
            this.planTime = planTime
        }
    }

    /**
     * There is no range check. This changes the clamp and the stop test in advance from the next
     * step on.
     */
    fun setStopMaxProgress(progress: Int) {
        maxProgress = progress
    }

    companion object {
        val TRACK_COLOR = Color.parseColor("#3389909C")
        val PROGRESS_COLOR = Color.parseColor("#F44831")
    }
}
