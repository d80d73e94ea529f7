package lib.pdfeditor

import android.graphics.PointF
import android.graphics.RectF
import app.ink.InkUtil
import app.ink.PageInk
import app.ink.snapshot
import model.InkInfo

/**
 * The editor's ink of each page: the document's ink annotations read once a page is first drawn on
 * or erased ([InkUtil.loadPageInk]), then the strokes drawn, each an [InkInfo]. [sync] makes the
 * page's ink annotations in the document match its list.
 */
class PageInkStore(private val core: ZjPDFCore) {
    val pageInks = LinkedHashMap<Int, PageInk>()
    val loadedPages = mutableSetOf<Int>()
    /** The document's annotation of each ink, by the ink's id. */
    private val bound = HashMap<Long, Annotation>()

    /** The page's ink; a page not read yet has an empty one that still needs reading ([PageInk.enabled]). */
    fun getPageInk(page: Int): PageInk = pageInks[page] ?: PageInk(ArrayList(), true)

    /** The page's ink, read from the document first when it was not. */
    fun inkPage(page: Int): PageInk {
        if (page !in loadedPages) load(page, core.getAnnotations(page))
        return pageInks.getOrPut(page) { PageInk(ArrayList(), false) }
    }

    /** The page's annotations were read: its ink is taken from them the first time. */
    fun load(page: Int, annotations: Array<Annotation?>) {
        val fresh = page !in loadedPages
        InkUtil.loadPageInk(this, page, annotations, 1f)
        if (fresh) pageInks[page]?.list?.snapshot()?.forEach { if (it.index >= 0) bound[it.id] = annotations[it.index]!! }
    }

    fun inkStrokes(page: Int): List<InkInfo> = inkPage(page).list.snapshot()

    /** The page's ink that is the annotation. */
    fun inkFor(annotation: Annotation): InkInfo? {
        val id = bound.entries.firstOrNull { it.value === annotation }?.key ?: return null
        return inkStrokes(annotation.page).firstOrNull { it.id == id }
    }

    /** Writes the page's ink into the document: strokes drawn become ink annotations, erased ones go. */
    fun sync(page: Int) {
        val live = HashSet<Long>()
        for (ink in pageInks[page]?.list?.snapshot() ?: return) {
            if (ink.strokes.none { it.isNotEmpty() }) continue
            live.add(ink.id)
            val annotation = bound[ink.id]
            if (annotation == null) {
                bound[ink.id] = core.addInk(page, ink.strokes, ink.color, ink.width / ink.scale, ink.alpha / 255f)
            } else {
                core.restoreAnnotation(annotation)
            }
        }
        for ((id, annotation) in bound) if (annotation.page == page && id !in live) core.removeAnnotation(annotation)
    }

    companion object {
        /** The box around the strokes, grown by half the line width; into [out] when it is given. */
        @JvmStatic
        fun computeBounds(strokes: Array<Array<PointF>>, width: Float, out: RectF?): RectF {
            val box = out ?: RectF()
            box.setEmpty()
            var first = true
            for (stroke in strokes) for (p in stroke) {
                if (first) box.set(p.x, p.y, p.x, p.y) else box.union(p.x, p.y)
                first = false
            }
            box.inset(-width / 2, -width / 2)
            return box
        }
    }
}
