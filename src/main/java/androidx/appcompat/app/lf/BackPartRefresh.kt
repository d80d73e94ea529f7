/*
 * Performs an incremental refresh. It rescans only the folders recorded in the database cache and
 * keeps files modified after a cutoff. Matching paths in a snapshot of the shared list are
 * updated, and unknown ones are appended. The snapshot is published, and loadFileUpdate is called,
 * only when new paths appear. The cutoff comes from two stored times, and the run is skipped when
 * the cutoff is within 5 seconds of now. The run's own time is stored under "pl_lplfbt" for the
 * next call.
 */
package androidx.appcompat.app.lf

import android.os.Build
import android.os.Environment
import androidx.appcompat.app.b.DBDataRepo
import d.b.c.c0.b.FileListener
import app.cache.model.FileModel
import e.e.b.a.d.AppPrefs
import e.e.b.a.d.PermissionUtil
import e.e.b.a.d.TimeUtils
import app.common.base.util.ErrorReporter
import logging.Logger as LogUtil
import java.io.File
import kotlin.math.abs

suspend fun LoadFileRepo.backPartRefresh(listener: FileListener?) {
    try {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
        val bSPer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtil.PermissionChecker.isGranted(context)
        }
        if (!bSPer) {
            LogUtil.log("backPartRefresh--no permission--loadFileFinished")
            loadFileFinished()
            return
        }

        val lastTime = AppPrefs.getHelper(context).getLong("pl_llft", 0L)
        val lastLastTime = AppPrefs.getHelper(context)
            .getLong("pl_lplfbt", 0L)
        val sTime = 50 * 1000L

        // The cutoff is pl_llft minus 50 s, but never earlier than the last partial refresh. For
        // example, 100000 and 60000 give 60000, while 100000 and 40000 give 50000.
        var tempLastTime = lastTime - sTime
        if (tempLastTime < lastLastTime) {
            tempLastTime = lastLastTime
        }
        // timestamps handed out here are kept strictly increasing
        var now = System.currentTimeMillis()
        if (now <= TimeUtils.lastTimeMillis) {
            now = TimeUtils.lastTimeMillis + 1L
        }
        TimeUtils.lastTimeMillis = now
        val interval = abs(now - tempLastTime)
        // For example, a cutoff of 60000 and now at 63000 give 3000, so the call returns with no
        // callback.
        if (interval < 5 * 1000L) {
            LogUtil.log("part refresh 5s no need")
            return
        }

        var tCurrentTime =
            System.currentTimeMillis()
        if (tCurrentTime <= TimeUtils.lastTimeMillis) {
            tCurrentTime = TimeUtils.lastTimeMillis + 1L
        }
        TimeUtils.lastTimeMillis = tCurrentTime
        // This is stored before scanning, so a scan that later throws still moves the next cutoff
        // forward.
        AppPrefs.getHelper(context).putLong(
            "pl_lplfbt",
            tCurrentTime
        )

        // The copy holds the same FileModel references, so updateFrom changes entries that the
        // shared list also holds.
        val currentFileList = ArrayList(fileModelList)

        val db = DBDataRepo.getInstance(context)
        val folderCacheList = db.getCacheFolderList()

        val cacheFiles = ArrayList<FileModel>()
        for (cacheFolder in folderCacheList) {
            val folder = File(cacheFolder.path)
            if (folder.exists() && folder.isDirectory()) {
                collectFiles(folder, cacheFiles, false)
            }
        }

        val newFilesFromCache = ArrayList<FileModel>()
        for (cacheFile in cacheFiles) {
            // Only files strictly newer than the cutoff are considered.
            if (cacheFile.modifiedTime > tempLastTime) {
                newFilesFromCache.add(cacheFile)
            }
        }

        val newFilesList = ArrayList<FileModel>()
        for (newFile in newFilesFromCache) {
            var isExist = false
            // Matching is a linear search by path.
            for (file in currentFileList) {
                if (newFile.path == file.path) {
                    // An equal modified time only marks the file as found. A different time copies
                    // the fields and refreshes the database info.
                    if (newFile.modifiedTime != file.modifiedTime) {
                        file.updateFrom(newFile)
                        file.dbInfo =
                            DBDataRepo.getInstance(context).getDbInfo(file)
                        file.dbStatus =
                            DBDataRepo.getInstance(context).getDbStatus(file)
                    }
                    isExist = true
                    break
                }
            }
            if (!isExist) {
                newFilesList.add(newFile)
            }
        }

        // Changes to existing entries alone trigger no republish or callback.
        if (newFilesList.isNotEmpty()) {
            currentFileList.addAll(newFilesList)
            synchronized(fileModelList) {
                fileModelList.clear()
                fileModelList.addAll(currentFileList)
            }
            loadFileUpdate()
        }
    } catch (e: Throwable) {
        // Errors are reported, and no callback runs.
        ErrorReporter.report(e, "lfrbpr")
    }
}
