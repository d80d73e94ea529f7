package signature

import android.graphics.Matrix
import lib.zj.sign.SignPathActionInfo
import lib.zj.sign.SignatureImageView

/**
 * What the next save does with the signatures ([entries]): each placed one is stamped into its page's
 * content (type 0), and an annotation a signature was made from is taken away (type 1).
 */
class SignatureSaveManager {
    /** One signature's drawing to stamp on [page]: [matrix] takes its coordinates to the page's, in points from the top left. */
    class Stamp(@JvmField val page: Int, @JvmField val matrix: Matrix, @JvmField val info: SignPathActionInfo)

    @JvmField
    val entries: MutableList<SaveEntry> = ArrayList()

    fun addSignature(page: Int, view: SignatureImageView) {
        entries.add(SaveEntry.create(0, page, view.signId, view))
    }

    fun removeSignature(page: Int, signId: Long) {
        entries.removeAll { it.type == 0 && it.page == page && it.signId == signId }
    }

    fun moveSignature(from: Int, to: Int, signId: Long) {
        for (entry in entries) if (entry.type == 0 && entry.page == from && entry.signId == signId) entry.page = to
    }

    /** A signature made from the annotation [oldId] of [oldPage] now stands on [page]: the annotation goes on save. */
    fun moveAnnotation(oldPage: Int, page: Int, oldId: Long, view: SignatureImageView) {
        if (entries.none { it.type == 1 && it.page == oldPage && it.signId == oldId }) entries.add(SaveEntry.create(1, oldPage, oldId, null))
        removeSignature(oldPage, oldId)
        if (entries.none { it.view === view }) addSignature(page, view)
    }

    fun removeAnnotation(page: Int, signId: Long, view: SignatureImageView) {
        entries.removeAll { it.view === view }
        if (entries.none { it.type == 1 && it.page == page && it.signId == signId }) entries.add(SaveEntry.create(1, page, signId, null))
    }

    /** The drawings to stamp, for pages of the sizes [pageSize] gives (points). */
    fun stamps(pageSize: (Int) -> android.graphics.PointF): List<Stamp> = entries.mapNotNull { entry ->
        val view = entry.view ?: return@mapNotNull null
        val size = pageSize(entry.page)
        val matrix = view.stampMatrix(size.x, size.y) ?: return@mapNotNull null
        Stamp(entry.page, matrix, view.pathInfo)
    }

    fun clear() = entries.clear()
}
