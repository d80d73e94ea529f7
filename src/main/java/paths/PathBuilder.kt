package paths

import android.graphics.Path

/**
 * The office engine's path (an android [Path] its views draw) that also keeps its segments, so that
 * `app/pdf/document/PageRecorder`'s operations can write it into a PDF page.
 */
class PathBuilder : Path() {
    /** Each segment: 'M' move, 'L' line, 'Q' quad, 'C' cubic, 'Z' close, with its points. */
    val segments = ArrayList<Pair<Char, FloatArray>>()

    override fun moveTo(x: Float, y: Float) {
        super.moveTo(x, y)
        segments.add('M' to floatArrayOf(x, y))
    }

    override fun lineTo(x: Float, y: Float) {
        super.lineTo(x, y)
        segments.add('L' to floatArrayOf(x, y))
    }

    override fun quadTo(x1: Float, y1: Float, x2: Float, y2: Float) {
        super.quadTo(x1, y1, x2, y2)
        segments.add('Q' to floatArrayOf(x1, y1, x2, y2))
    }

    override fun cubicTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) {
        super.cubicTo(x1, y1, x2, y2, x3, y3)
        segments.add('C' to floatArrayOf(x1, y1, x2, y2, x3, y3))
    }

    override fun close() {
        super.close()
        segments.add('Z' to FloatArray(0))
    }

    override fun reset() {
        super.reset()
        segments.clear()
    }
}
