package lib.zj.sign

import android.graphics.Path
import app.cache.model.SignatureModel

/**
 * A signature's drawing: its strokes ([paths], in the coordinates of a [width] x [height] box: a move
 * to (x, y), or a curve through (x, y) to (x2, y2)), in [penColor] and [penWidth].
 */
class SignPathActionInfo(
    @JvmField var penColor: Int,
    @JvmField var penWidth: Float,
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val paths: List<SignatureModel.SignPathInfo>,
) {
    constructor(model: SignatureModel) : this(model.color, model.size.toFloat(), model.width, model.height, model.signPathInfoList)

    fun toPath(): Path {
        val path = Path()
        for (p in paths) {
            if (p.actionType == ACTION_MOVE) path.moveTo(p.x, p.y) else path.quadTo(p.x, p.y, p.x2, p.y2)
        }
        return path
    }

    companion object {
        const val ACTION_MOVE = 0
        const val ACTION_QUAD = 1
    }
}
