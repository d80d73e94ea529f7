package elvibex.office.viewer.filereader.main.guide

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * The home page's guide: dims the screen but for one entry; a tap on the entry runs
 * [onClickHighLight], any tap hides the guide.
 */
@SuppressLint("ViewConstructor")
class HomeGuideLayout(private val activity: Activity) : FrameLayout(activity) {

    val layoutContext: Context get() = activity

    /** The highlighted entry, in this view's coordinates. */
    val highlightRect = RectF()

    var onClickHighLight: (() -> Unit)? = null

    /** Told when the guide has gone. */
    var onHidden: (() -> Unit)? = null

    var isShowing = false
        private set

    /** Another version's guide animation, its pivots at the anchor (`app/ui/handlers/ViewActionRunnable` 6); none here. */
    var anchorView: View? = null
    var firstPivotView: View? = null
    var secondPivotView: View? = null
    var motionLayout: androidx.constraintlayout.motion.widget.MotionLayout? = null

    private val gestures by lazy(GestureDetectorFactory(this))
    private val dimPaint = Paint().apply { color = Color.parseColor("#99000000") }
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

    init {
        setWillNotDraw(false)
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /** Puts the guide over the activity, its hole over [anchor]. */
    fun show(anchor: View) {
        val root = activity.window.decorView as ViewGroup
        val anchorPos = IntArray(2).also { anchor.getLocationInWindow(it) }
        val rootPos = IntArray(2).also { root.getLocationInWindow(it) }
        val left = (anchorPos[0] - rootPos[0]).toFloat()
        val top = (anchorPos[1] - rootPos[1]).toFloat()
        highlightRect.set(left, top, left + anchor.width, top + anchor.height)
        root.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        isShowing = true
    }

    fun hide() {
        if (!isShowing) return
        isShowing = false
        (parent as? ViewGroup)?.removeView(this)
        onHidden?.invoke()
    }

    fun dismiss() = hide()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dimPaint)
        val radius = resources.displayMetrics.density * 8
        canvas.drawRoundRect(highlightRect, radius, radius, clearPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestures.onTouchEvent(event)
        return true
    }
}
