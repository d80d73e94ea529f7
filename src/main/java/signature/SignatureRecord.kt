package signature

import android.graphics.Bitmap
import lib.zj.sign.SignPathActionInfo

/**
 * One step of the signatures' history: the signature [signId] on [page] was placed, moved or deleted
 * ([operation]). The values before the step (scale, rotation, translation, in the page's signature
 * layer) and after it (the new ones), its size, its drawing ([pathInfo], or [bitmap] for one made from
 * an annotation) and, for a move across pages, the page and id it had.
 */
class SignatureRecord(
    @JvmField val signId: Long,
    @JvmField val copyParentId: Long,
    @JvmField val operation: SignOperation,
    @JvmField val page: Int,
    @JvmField val fromAnnotation: Boolean,
    @JvmField val annotationId: Int,
) {
    @JvmField var bitmap: Bitmap? = null
    @JvmField var pathInfo: SignPathActionInfo? = null
    @JvmField var oldPage = page
    @JvmField var oldSignId = signId
    @JvmField var scale = 1f
    @JvmField var newScale = 1f
    @JvmField var rotation = 0f
    @JvmField var newRotation = 0f
    @JvmField var translationX = 0f
    @JvmField var translationY = 0f
    @JvmField var newTranslationX = 0f
    @JvmField var newTranslationY = 0f
    @JvmField var width = 0
    @JvmField var height = 0
    @JvmField var penColor = 0
    @JvmField var newPenColor = 0
    @JvmField var penWidth = 0f
    @JvmField var newPenWidth = 0f

    override fun toString(): String =
        "SignatureRecord($operation page=$page id=$signId scale=$scale->$newScale rotation=$rotation->$newRotation " +
            "x=$translationX->$newTranslationX y=$translationY->$newTranslationY ${width}x$height)"
}
