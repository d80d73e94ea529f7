/*
 * Refreshes filter-tag renders for the current item, or with showall for the current item and its
 * queue neighbours. It calls back after each item and once more with null to mark the end. For
 * each target the adjusted bitmap is loaded if absent or recycled, and the rotated bitmap likewise
 * unless tag 13 rules it out. Then applyFilterTag runs. A finishing activity returns with no
 * callback.
 */
package app.adjust.repo

import android.content.Context
import app.ui.compat.ActivityUtils
import lib.common.base.activity.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PictureCache.LoadFilterTagBitmapsCoroutine(
    activity: BaseActivity,
    showall: Boolean,
    newFilterTag: Int,
    context: Context,
    callback: (ScanPictureInfo?) -> Unit
) {
    if (ActivityUtils.isFinishing(activity)) {
        return
    }

    val targets = ArrayList<ScanPictureInfo>()
    if (showall) {
        // If current is not in queue, position 0 is used. For example, pos 0 gives indices 0, -1
        // and 1; -1 fails the range check, so the order is current, previous, next.
        var pos = queue.indexOf(current)
        if (pos == -1) pos = 0
        for (idx in listOf(pos, pos - 1, pos + 1)) {
            if (idx in queue.indices) {
                targets.add(queue[idx])
            }
        }
    } else {
        // With no current item, only the end marker null is sent.
        val cur = current ?: run {
            callback(null)
            return
        }
        targets.add(cur)
    }

    for (item in targets) {

        // 获取或加载调整后的原始帧
        val origBitmap = adjusted.get(item.id)
        if (origBitmap == null || origBitmap.isRecycled) {
            loadSized(context, item.id, newFilterTag)
        }

        // 标签为 13 时，仅当图片自身标签也为 13 且校验通过才处理旋转帧
        val shouldSkip = newFilterTag == 13 && (
                item.filterTag != 13 ||
                !withContext(Dispatchers.IO) {
                    // This check runs only when both tags are 13, because the && and ||
                    // short-circuit; it runs on the IO dispatcher.
                    isFilterSupported(item, context)
                }
        )

        // 获取或更新旋转帧
        if (!shouldSkip) {
            val rotBitmap = rotated.get(item.id)
            if (rotBitmap == null || rotBitmap.isRecycled) {
                loadRotated(context, item.id)
            }
        }

        // 应用滤镜标签渲染并回调
        applyFilterTag(context, item)
        callback(item)
    }
    callback(null)
}
