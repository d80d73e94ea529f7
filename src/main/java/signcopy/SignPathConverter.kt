package signcopy

import lib.zj.sign.SignPathActionInfo

object SignPathConverter {
    /** A copy of [info] whose strokes and pen the copy can change on its own. */
    @JvmStatic
    fun copy(info: SignPathActionInfo): SignPathActionInfo =
        SignPathActionInfo(info.penColor, info.penWidth, info.width, info.height, info.paths.map { it.copy() })
}
