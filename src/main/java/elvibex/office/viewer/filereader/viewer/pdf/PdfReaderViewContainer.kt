/*
 * Draws the two text-selection handles over the child views after they are drawn. The selection
 * comes from the PageParam given to setPageParam. Its start and end rectangles are in page units;
 * they are scaled by the page view's scale and offset by its position. Each handle is a filled
 * path made of a line and a 270-degree arc. A handle is skipped when it is hidden or its anchor
 * lies outside the container.
 */
package elvibex.office.viewer.filereader.viewer.pdf

import elvibex.office.viewer.filereader.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.RelativeLayout
import lib.pdfeditor.PageParam
import lib.pdfeditor.PageView

class PdfReaderViewContainer @JvmOverloads constructor(
    context: Context,
    attribute: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attribute, defStyleAttr) {

    private var left = 0f
    private var top = 0f
    private var right = 0f
    private var bottom = 0f
    private var pageParam: PageParam? = null
    private var leftHidden = false
    private var rightHidden = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.color_01BFC3)
        style = Paint.Style.FILL
    }
    private val leftPath = Path()
    private val rightPath = Path()

    /**
     * Maps a page coordinate into the container. Page x 100 with scale 2 and the page view at x 40
     * gives 240; without a page view the value passes through unscaled.
     */
    private fun convertX(v: Float, pageView: PageView?): Float {
        val scale = pageParam?.pageView?.scale ?: 1f
        return if (pageView != null) pageView.getX() + v * scale else v
    }

    private fun convertY(v: Float, pageView: PageView?): Float {
        val scale = pageParam?.pageView?.scale ?: 1f
        return if (pageView != null) pageView.getY() + v * scale else v
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val params = pageParam ?: return
        val start = params.startRect ?: return
        val end = params.endRect ?: return
        // An all-zero rectangle means there is no selection, so nothing is drawn.
        if (start.left == 0f && start.right == 0f && start.top == 0f && start.bottom == 0f) return
        if (end.left == 0f && end.right == 0f && end.top == 0f && end.bottom == 0f) return

        left = convertX(start.left, params.pageView)
        top = convertY(start.top, params.pageView)
        right = convertX(end.right, params.pageView)
        bottom = convertY(end.bottom, params.pageView)
        leftHidden = params.startHandleHidden
        rightHidden = params.endHandleHidden

        val L = left
        val R = right
        val T = top
        val B = bottom
        if (L == 0f && R == 0f && T == 0f && B == 0f) return

        val p = paint

        // Start handle: drawn to the upper left of the selection start
        if (L > 0 && T > 0 && L < width && T < height && !leftHidden) {
            leftPath.reset()
            leftPath.moveTo(left, top)
            leftPath.lineTo(left - params.handleLength, top)
            // The arc spans the handleSize square above-left of the anchor. It starts at 90
            // degrees (bottom) and sweeps 270 degrees clockwise, leaving open the quarter that
            // faces the anchor.
            leftPath.arcTo(left - params.handleSize, top - params.handleSize, left, top, 90f, 270f, false)
            leftPath.lineTo(left, top)
            leftPath.close()
            canvas.drawPath(leftPath, p)
        }
        // End handle: drawn to the lower right of the selection end
        if (R > 0 && B > 0 && R < width && B < height && !rightHidden) {
            rightPath.reset()
            rightPath.moveTo(right, bottom)
            rightPath.lineTo(right + params.handleLength, bottom)
            // Mirrors the start handle: the square lies below-right of the end anchor, and the arc
            // starts at 270 degrees (top), leaving the top-left quarter, which faces the anchor,
            // open.
            rightPath.arcTo(right, bottom, right + params.handleSize, bottom + params.handleSize, 270f, 270f, false)
            rightPath.lineTo(right, bottom)
            rightPath.close()
            canvas.drawPath(rightPath, p)
        }
    }

    fun setPageParam(param: PageParam) {
        pageParam = param
    }
}
