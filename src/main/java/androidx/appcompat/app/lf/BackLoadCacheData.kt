/*
 * Fills the shared fileModelList from the database's cached file list when the list is empty and
 * storage permission is granted, attaching database info to eligible entries. In every
 * non-throwing path it ends by calling loadFileFinished. Exceptions are reported under their own
 * tag instead.
 */
package androidx.appcompat.app.lf

import android.os.Build
import android.os.Environment
import androidx.appcompat.app.b.DBDataRepo
import d.b.c.c0.b.FileListener
import e.e.b.a.d.PermissionUtil
import app.common.base.util.ErrorReporter
import logging.Logger as LogUtil

suspend fun LoadFileRepo.backLoadCacheData(listener: FileListener?) {
    try {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }

        // An already populated list is left as is, and only the finish callback runs.
        if (fileModelList.isEmpty()) {
            val bSPer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else {
                PermissionUtil.PermissionChecker.isGranted(
                    context
                )
            }
            if (bSPer) {
                val db = DBDataRepo.getInstance(context)
                val tempList = db.getCacheFileList()

                for (f in tempList) {
                    if (f.shouldProcess()) {
                        f.dbInfo = DBDataRepo.getInstance(context).getDbInfo(f)
                        f.dbStatus = DBDataRepo.getInstance(context).getDbStatus(f)
                    }
                }

                // The list is swapped under its own lock, as in the full scan.
                synchronized(fileModelList) {
                    fileModelList.clear()
                    fileModelList.addAll(tempList)
                }

                LogUtil.log("backLoadCacheData--loadFileFinished")
                loadFileFinished()

                return
            }
        }
        LogUtil.log("backLoadCacheData--loadFileFinished")
        loadFileFinished()
    } catch (e: Throwable) {
        // An exception here skips loadFileFinished.
        ErrorReporter.report(e, "lfrblcd")
    }
}
