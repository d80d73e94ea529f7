package lib.zj.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import lib.pdfeditor.ZjPDFCore

/**
 * A text box on a page of the editor: draws its text (the engine's [box], in points) at the page's
 * scale, framed while it is the one being edited. A drag moves it; a tap hands it to [listener] to
 * edit.
 */
class PDFFreeTextEditView(context: Context, val box: ZjPDFCore.FreeText) : View(context) {

    interface Listener {
        fun onFreeTextClick(view: PDFFreeTextEditView)

        fun onFreeTextMoved(view: PDFFreeTextEditView)
    }

    var listener: Listener? = null

    /** True while its text is open in the text dialog. */
    @JvmField
    var editing = false

    private var showBox = false
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = FRAME_COLOR
        strokeWidth = resources.displayMetrics.density
        pathEffect = DashPathEffect(floatArrayOf(8f, 6f), 0f)
    }
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var moved = false

    /** The box's text, colour and size, and a new size (`app/ui/handlers/ActionDispatcher` 14): the box fits its text again. */
    fun getText(): String? = box.text

    fun getTextColor(): Int = box.color

    fun getOriginFontSize(): Int = box.size.toInt()

    fun setFontSize(size: Int, fit: Boolean) {
        box.set(box.text, box.color, size.toFloat())
        if (fit) requestLayout()
    }

    /** True once the box holds text the user confirmed. */
    fun getIsSaveText(): Boolean = box.text.isNotEmpty()

    fun setShowBox(show: Boolean) {
        if (showBox != show) {
            showBox = show
            invalidate()
        }
    }

    fun isShowBox(): Boolean = showBox

    /** View pixels per point. */
    private fun scale(): Float = if (box.rect.width() > 0) width / box.rect.width() else 1f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val s = scale()
        textPaint.color = box.color
        textPaint.textSize = box.size * s
        val lines = box.text.split('\n')
        var baseline = (ZjPDFCore.FreeText.PADDING + box.size) * s
        for (line in lines) {
            canvas.drawText(line, ZjPDFCore.FreeText.PADDING * s, baseline, textPaint)
            baseline += box.size * ZjPDFCore.FreeText.LINE_HEIGHT * s
        }
        if (showBox) canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), framePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                moved = false
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                if (!moved && Math.hypot(dx.toDouble(), dy.toDouble()) < touchSlop) return true
                moved = true
                val s = scale()
                box.rect.offset(dx / s, dy / s)
                downX = event.rawX
                downY = event.rawY
                (parent as? View)?.requestLayout()
            }
            MotionEvent.ACTION_UP -> if (moved) listener?.onFreeTextMoved(this) else listener?.onFreeTextClick(this)
        }
        return true
    }

    companion object {
        private const val FRAME_COLOR = 0xFF2F80ED.toInt()
    }
}
