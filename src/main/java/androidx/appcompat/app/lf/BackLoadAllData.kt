/*
 * Builds the full file list by scanning the external storage root and the SD card path, looks up
 * database info for each eligible entry, swaps the result into the shared fileModelList, then
 * persists it. A permission check runs first. The hasCachedData flag stops scans from overlapping,
 * and a 5-second throttle against a stored time skips the scan when the list already has entries.
 * Every timestamp taken here is pushed above TimeUtils.lastTimeMillis, so successive stamps
 * strictly increase. Listeners hear of completion through loadFileFinished.
 */
package androidx.appcompat.app.lf

import android.os.Build
import android.os.Environment
import androidx.appcompat.app.b.DBDataRepo
import d.b.c.c0.b.FileListener
import app.cache.model.FileModel
import e.e.b.a.d.AppPrefs
import e.e.b.a.d.PermissionUtil
import e.e.b.a.d.StorageUtils
import e.e.b.a.d.TimeUtils
import app.common.base.util.ErrorReporter
import logging.Logger as LogUtil
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The listener is registered once; if it is already present, the contains check skips adding it
 * again.
 */
suspend fun LoadFileRepo.backLoadAllData(listener: FileListener?) {
    if (listener != null) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }
    // On Android 11 (R) and later, all-files access is what counts; on older versions
    // PermissionUtil decides.
    val bSPer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        Environment.isExternalStorageManager()
    } else {
        PermissionUtil.PermissionChecker.isGranted(
            context
        )
    }

    // Without permission the finish callback still runs before returning, so the call ends the
    // same way a completed load does.
    if (!bSPer) {
        LogUtil.log("backLoadAllData--no Permission--loadFileFinished")
        loadFileFinished()
        return
    }

    if (hasCachedData == true) {
        return
    }

    // timestamps handed out here are kept strictly increasing
    var now = System.currentTimeMillis()
    if (now <= TimeUtils.lastTimeMillis) {
        // For example, a clock reading of 1000 with lastTimeMillis at 1000 gives 1001.
        now = TimeUtils.lastTimeMillis + 1L
    }
    TimeUtils.lastTimeMillis = now
    val prefs = AppPrefs.getHelper(context)
    val preTime = prefs.getLong("pl_llft", 0L)
    // abs makes a stored time in the future count as near too. For example, preTime 10000 and now
    // 13000 give 3000, which is under 5000, so a non-empty list is kept and the scan is skipped.
    // An empty list always proceeds.
    val interval = abs(now - preTime)
    if (interval < 5000L) {
        if (fileModelList.isNotEmpty()) {
            LogUtil.log("backLoadCacheData--not 5s--loadFileFinished")
            loadFileFinished()
            return
        }
    }

    hasCachedData = true

    try {
        var cacheDataLoadStart = System.currentTimeMillis()
        if (cacheDataLoadStart <= TimeUtils.lastTimeMillis) {
            cacheDataLoadStart = TimeUtils.lastTimeMillis + 1L
        }
        TimeUtils.lastTimeMillis = cacheDataLoadStart
        // Files are gathered locally so the shared list is replaced in one locked step rather than
        // filled gradually.
        val tempList: ArrayList<FileModel>
            = ArrayList<FileModel>()
        val externalStoragePath: String? = Environment.getExternalStorageDirectory().getPath()
        val sdCardPath = StorageUtils.getSdCardPath(context)

        val internal = if (!externalStoragePath.isNullOrEmpty())
            File(externalStoragePath) else null
        val sdcard =
            if (!sdCardPath.isNullOrEmpty()) File(sdCardPath) else null

        if (internal != null && internal.exists()) {
            collectFiles(internal, tempList, true)
        }

        if (sdcard != null && sdcard.exists()) {
            collectFiles(sdcard, tempList, true)
        }

        // Only entries passing shouldProcess get dbInfo and dbStatus lookups.
        for (f in tempList) {
            if (f.shouldProcess()) {
                f.dbInfo = DBDataRepo.getInstance(context).getDbInfo(f)
                f.dbStatus = DBDataRepo.getInstance(context).getDbStatus(f)
            }
        }

        // Clear and addAll run under the list's lock, so code synchronizing on it never sees a
        // half-filled list.
        synchronized(fileModelList) {
            fileModelList.clear()
            fileModelList.addAll(tempList)
        }

        // The update callback runs on the main dispatcher, and this coroutine suspends until it
        // returns.
        withContext(Dispatchers.Main) {
            backLoadAllDataUpdate()
        }

        LogUtil.log("backLoadCacheData--next--loadFileFinished")
        loadFileFinished()

        // The flag is cleared before the saves, so a new scan may begin while these writes run.
        hasCachedData = false
        val db = DBDataRepo.getInstance(context)
        db.saveCacheFileList(tempList)

        saveCacheFolderList(tempList)
        tempList.clear()

        var cacheDataLoadEnd = System.currentTimeMillis()
        if (cacheDataLoadEnd <= TimeUtils.lastTimeMillis) {
            cacheDataLoadEnd = TimeUtils.lastTimeMillis + 1L
        }
        TimeUtils.lastTimeMillis = cacheDataLoadEnd
        LogUtil.log("load time = ${cacheDataLoadEnd - cacheDataLoadStart} ms")
    } catch (e: Throwable) {
        // On failure the flag is reset so later calls can scan again. loadFileFinished is not
        // called on this path.
        hasCachedData = false
        ErrorReporter.report(e, "lfr")
    }
}
