/*
 * Holds shared ink state in process-wide maps and turns a page's PDF ink annotations into InkInfo
 * records. loadPageInk raises the page's clear-pending flag, builds the records when that page's
 * ink is enabled, and stores them as a disabled PageInk. It then marks the page as loaded, and
 * eraserClearInkCoroutine later waits on that flag. rescaleInk recomputes bounds for every entry
 * in inkInfos, and AnnotationInfo gives annotations value equality for matching.
 */
package app.ink

import kotlinx.coroutines.Job
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import model.InkInfo
import lib.pdfeditor.Annotation
import lib.pdfeditor.PageInkStore
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap

object InkUtil {

    val pageInks = LinkedHashMap<Int, PageInk>()
    val inkInfos = LinkedHashMap<Int, InkInfo>()
    /**
     * Membership is by reference identity, not equals, so distinct annotations that compare equal
     * stay separate.
     */
    val inkAnnotations = Collections.newSetFromMap(IdentityHashMap<Annotation, Boolean>())
    /**
     * A concurrent map, because the erase coroutine polls it while it is also set here.
     */
    val clearPending = ConcurrentHashMap<Int, Boolean>()
    val dirtyPages = mutableSetOf<Int>()

    var eraserJob: Job? = null

    /**
     * Linear interpolation where 0 gives p1 and 1 gives p2; for example, (0,0) to (10,4) at 0.5
     * gives (5,2).
     */
    fun interpolate(p1: PointF, p2: PointF, fraction: Double): PointF {
        val x = (p1.x + (p2.x - p1.x) * fraction).toFloat()
        val y = (p1.y + (p2.y - p1.y) * fraction).toFloat()
        return PointF(x, y)
    }

    fun loadPageInk(allPageInk: PageInkStore, pageIndex: Int,
                    annotations: Array<Annotation?>?, pdfDrawScale: Float) {
        // The flag is set before the enabled check, so it is raised even when no ink list is
        // built.
        clearPending[pageIndex] = true
        if (allPageInk.getPageInk(pageIndex).enabled) {
            val list = ArrayList<InkInfo>()
            if (annotations != null) {
                var i = 0
                for (a in annotations) {
                    // The index counts every slot, including nulls and non-ink annotations, so it
                    // stays equal to the position in the annotations array.
                    val index = i++
                    var info: InkInfo? = null
                    if (a != null && a.type == Annotation.AnnotationType.INK) {
                        try {
                            info = InkInfo()
                            val orientation = Resources.getSystem().configuration.orientation
                            val pointsArray = a.getData("Points") as? Array<Array<PointF>>
                            if (pointsArray != null) {
                                for (pa in pointsArray) {
                                    info.strokes.add(ArrayList(pa.asList()))
                                }
                            }
                            // A non-positive draw scale falls back to 1; for example, border 2 at
                            // scale 1.5 gives width 3, and a missing border gives 1 times the
                            // scale.
                            val scale = if (pdfDrawScale > 0) pdfDrawScale else 1f
                            val borderWidth = a.getData("Border") as? Float
                            info.width = (if (borderWidth == null) 1f else borderWidth) * scale
                            info.scale = scale
                            val colorData = a.getData("Color") as? Int
                            info.color = colorData ?: Color.BLACK
                            info.orientation = orientation
                            info.bounds = RectF(a.left, a.top, a.right, a.bottom)
                            info.draft = false
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            // A failure while reading data drops only this annotation, and the
                            // loop goes on with the next one.
                            info = null
                        }
                    }  //if have annotation

                    if (info != null) {
                        info.index = index
                    }
                    if (info != null) list.add(info)
                }
            }
            // Replaces any earlier ink for this page, and the new PageInk starts disabled.
            allPageInk.pageInks[pageIndex] = PageInk(list, false)
        }
        allPageInk.loadedPages.add(pageIndex)
    }

    fun rescaleInk() {
        inkInfos.values.forEach { info ->
            val strokes = Array(info.strokes.size) { info.strokes[it].toTypedArray() }
            // Width is divided by the stored scale before bounds are computed; for example, width
            // 3 at scale 1.5 passes 2, and a zero scale divides by 1.
            val scale = if (info.scale > 0f) info.scale else 1f
            info.rescaledBounds = PageInkStore.computeBounds(strokes, info.width / scale, null)
        }
    }

    class AnnotationInfo(val annotation: Annotation) {
        val type: Annotation.AnnotationType = annotation.type
        val quadPoints = annotation.quadPoints

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // An exact class check, so no subclass instance ever compares equal.
            if (other?.javaClass != AnnotationInfo::class.java) {
                return false
            }
            other as AnnotationInfo
            return annotation == other.annotation && type == other.type && quadPoints.contentEquals(
                other.quadPoints
            )
        }

        override fun hashCode(): Int {
            var result = annotation.hashCode()
            result = 31 * result + type.hashCode()
            // Null quad points hash to 0, which stays consistent with contentEquals treating two
            // nulls as equal.
            result = 31 * result + (quadPoints?.contentHashCode() ?: 0)
            return result
        }
    }
}
