package elvibex.office.viewer.filereader.view.sign

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.cache.model.SignatureModel
import app.signature.SignatureCallback
import elvibex.office.viewer.filereader.R
import lib.zj.sign.SignPathActionInfo

/**
 * Where a signature is drawn with a finger: each stroke a smooth curve through the points touched,
 * all in the pen's colour and width ([applyPen]); [toSignature] gives the drawing cut to its bounds.
 */
class SignaturePad @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    @JvmField
    var penColor: Int = context.getColor(R.color.sign_pen_default)

    @JvmField
    var penWidth: Float = resources.getDimension(R.dimen.dialog_fit_margin)

    @JvmField
    var paint: Paint? = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = penColor
        strokeWidth = penWidth
    }

    /** The strokes, each its moves and curves (see [SignPathActionInfo]). */
    @JvmField
    var strokes: ArrayList<ArrayList<SignatureModel.SignPathInfo>>? = ArrayList()

    @JvmField
    val undoneStrokes = ArrayList<ArrayList<SignatureModel.SignPathInfo>>()

    @JvmField
    var listener: SignatureCallback? = null

    private var lastX = 0f
    private var lastY = 0f

    fun isEmpty(): Boolean = strokes.isNullOrEmpty()

    /** The pen's colour and width for the whole drawing. */
    fun applyPen() {
        paint?.color = penColor
        paint?.strokeWidth = penWidth
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val list = strokes ?: return false
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                list.add(arrayListOf(SignatureModel.SignPathInfo(SignPathActionInfo.ACTION_MOVE, x, y)))
                undoneStrokes.clear()
                if (list.size == 1) listener?.onSigned()
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // a curve through the last point to the middle of the way on: the strokes come out smooth
                list.lastOrNull()?.add(SignatureModel.SignPathInfo(SignPathActionInfo.ACTION_QUAD, lastX, lastY, (lastX + x) / 2, (lastY + y) / 2))
                if (event.actionMasked == MotionEvent.ACTION_UP) list.lastOrNull()?.add(SignatureModel.SignPathInfo(SignPathActionInfo.ACTION_QUAD, x, y, x, y))
            }
            else -> return true
        }
        lastX = x
        lastY = y
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val p = paint ?: return
        for (stroke in strokes ?: return) {
            canvas.drawPath(SignPathActionInfo(penColor, penWidth, width, height, stroke).toPath(), p)
            // a tap alone is a dot
            if (stroke.size == 1) canvas.drawPoint(stroke[0].x, stroke[0].y, p)
        }
    }

    /** The drawing, moved to the top left of its bounds (with room for the pen), as a signature to keep; null when empty. */
    fun toSignature(): SignatureModel? {
        val list = strokes?.filter { it.isNotEmpty() }
        if (list.isNullOrEmpty()) return null
        val bounds = RectF(list[0][0].x, list[0][0].y, list[0][0].x, list[0][0].y)
        for (p in list.flatten()) {
            bounds.union(p.x, p.y)
            if (p.actionType == SignPathActionInfo.ACTION_QUAD) bounds.union(p.x2, p.y2)
        }
        val m = penWidth / 2
        bounds.inset(-m, -m)
        val paths = list.flatMap { stroke ->
            // a dot is drawn as a curve to itself
            val moved = stroke.map { it.copy(x = it.x - bounds.left, y = it.y - bounds.top, x2 = it.x2 - bounds.left, y2 = it.y2 - bounds.top) }
            if (moved.size == 1) moved + moved[0].copy(actionType = SignPathActionInfo.ACTION_QUAD, x2 = moved[0].x, y2 = moved[0].y) else moved
        }
        return SignatureModel(0, "", penColor, penWidth.toInt(), bounds.width().toInt() + 1, bounds.height().toInt() + 1,
            paths, 0, 0, System.currentTimeMillis(), 0, "", "")
    }
}
