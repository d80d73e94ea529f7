package app.adjust.repo

import android.graphics.PointF
import app.scan.PointLists

/** The older name of the page, as the cache's load steps call it. */
typealias ScanPictureInfo = AdjustItem

/**
 * One scanned page (a photo taken or imported): its image file, the four crop corners (in the photo's own
 * coordinates, 0..1, clockwise from top left), the turn in degrees and the filter (1 original ... 12 colour,
 * 13 AI). The adjust screen edits [editPoints]/[editRotation] and keeps them on confirm.
 */
class AdjustItem(@JvmField var path: String) {
    @JvmField val id: Long = nextId++

    @JvmField var filter: Int = 0
    var presetFilter: Int = 0
    /** The filter's older names. */
    val filterTag: Int get() = filter
    val filterType: Int get() = filter

    /** The photo's sharpness (0..1); -1 until it is scored. */
    var score: Float = -1f
    var aiDisabled: Boolean = false

    var rotation: Int = 0
    var cropEnabled: Boolean = true
    /** The crop is the corners found ([detectedPoints]), not the whole photo (`app/ui/handlers/ActionClickListener` 0). */
    var adjusted: Boolean = false
    var detectedPoints: ArrayList<PointF>? = null
    var cropPoints: ArrayList<PointF> = PointLists.copy(DEFAULT_POINTS)
    var savedCropEnabled: Boolean = true
    var savedRotation: Int = 0
    var savedCropPoints: ArrayList<PointF> = PointLists.copy(DEFAULT_POINTS)

    /** The corners the edge detector found, once it has run. */
    var _finfo: ArrayList<PointF>? = null
    var isEditing: Boolean = false
    var editPoints: ArrayList<PointF> = PointLists.copy(DEFAULT_POINTS)
    var editRotation: Int = 0

    /** The AI filter's run: 0 none, 1 running, 2 done, 3 failed. */
    var status: Int = 0
    val state: Int get() = status
    @JvmField var progress: Int = 0
    var applied: Boolean = false
    @JvmField var adjustState: Int = 0
    var flags: Int = 0
    var fileSize: Long = 0L
    /** The adjustable values the page was saved with. */
    var params: ArrayList<Number> = ArrayList()

    /** Where another version's photo came from (`app/ui/handlers/ActionHandler` 0 cancels the work of one not of kind 2). */
    var source: Int = 0

    /** The page's pictures leave the caches (`app/ui/handlers/ActionHandler` 0, as the adjust screen closes). */
    fun release() {
        PictureCache.clearCachedBitmaps(this)
        PictureCache.sized.remove(id)
    }

    fun updateFilter(value: Int) {
        filter = value
    }

    fun setFilter(value: Int) = updateFilter(value)

    fun setProgress(value: Int) {
        progress = value
    }

    /** `app/engine/UiEventHandler` 1 sets the AI filter's run back to none. */
    fun setState(value: Int) {
        status = value
    }

    fun setAdjustState(value: Int) {
        adjustState = value
    }

    fun hasScore(): Boolean = score >= 0f

    /** A sharp photo (score 0.2 and up) keeps the documents filter; a blurred one takes auto or AI. */
    fun isHighScore(): Boolean = score >= HIGH_SCORE

    /** The crop is on and the page is not yet looked for, or is other than the whole photo. */
    fun needsCrop(): Boolean = cropEnabled && (_finfo == null || !PointLists.same(cropPoints, DEFAULT_POINTS))

    fun setFlag(flag: Int) {
        flags = flags or flag
    }

    fun clearFlag(flag: Int) {
        flags = flags and flag.inv()
    }

    /** The page's image file. */
    fun currentPath(): String = path

    /** Drops the page's made images (app/callback/DeferredActionRunnable 1). */
    fun recycle() = PictureCache.clearCachedBitmaps(this)

    companion object {
        private var nextId = 1L
        const val HIGH_SCORE = 0.2f

        @JvmField
        val DEFAULT_POINTS: ArrayList<PointF> = arrayListOf(PointF(0f, 0f), PointF(1f, 0f), PointF(1f, 1f), PointF(0f, 1f))
    }
}
