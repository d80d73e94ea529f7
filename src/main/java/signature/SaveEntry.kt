package signature

import lib.zj.sign.SignatureImageView

/**
 * What the save does for one signature: type 0 stamps [view]'s drawing on [page], type 1 takes away the
 * annotation [signId] a signature was made from.
 */
class SaveEntry(
    @JvmField val type: Int,
    @JvmField var page: Int,
    @JvmField var signId: Long,
    @JvmField var view: SignatureImageView?,
) {
    companion object {
        @JvmStatic
        fun create(type: Int, page: Int, signId: Long, view: SignatureImageView?) = SaveEntry(type, page, signId, view)
    }
}
