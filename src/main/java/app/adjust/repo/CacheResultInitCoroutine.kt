/*
 * Fills in an item's detected corner points once and derives its crop and edit points from them.
 * When _finfo is unset, edge detection runs on the Default dispatcher for the file, keyed with its
 * modification time. The result, rotated by item.rotation, becomes cropPoints. A missing file
 * returns null before anything is set.
 */
package app.adjust.repo

import android.content.Context
import app.ui.compat.ActivityUtils
import app.ui.compat.ListUtils
import detection.EdgeDetector
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PictureCache.CacheResultInitCoroutine(
    item: ScanPictureInfo,
    path: String,
    context: Context
): Unit? {
    val finfo = item._finfo
    if (finfo == null) {
        val fileLoader = EdgeDetector.getInstance()
        val file = File(path)
        if (!file.exists()) return null
        val modTime = file.lastModified()
        val infoResult = withContext(Dispatchers.Default) {
            fileLoader.detectPoints(context, path, modTime)
        }
        item._finfo = ActivityUtils.toPointList(infoResult)
        val info = item._finfo!!
        val dstItems = ActivityUtils.copyPoints(info)
        ListUtils.rotatePoints(item.rotation, dstItems)
        item.cropPoints = dstItems
    }
    // In edit mode, editPoints are replaced by the detected points rotated by editRotation only
    // when they still equal DEFAULT_POINTS or already match those points, so other edits are kept.
    if (item.isEditing) {
        val info = item._finfo!!
        val dstItems = ActivityUtils.copyPoints(info)
        ListUtils.rotatePoints(item.editRotation, dstItems)
        if (ListUtils.samePoints(item.editPoints, ScanPictureInfo.DEFAULT_POINTS) ||
            ListUtils.samePoints(item.editPoints, dstItems)
        ) {
            item.editPoints = dstItems
        }
    }
    // Unit tells callers the points were set up, as distinct from the null returned for a missing
    // file.
    return Unit
}
