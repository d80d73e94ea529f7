package app.rollout

import android.app.ActivityManager
import android.content.Context
import app.report.ProcessSnapshot
import app.util.CollectionSorter
import app.util.CollectionUtils2

/**
 * Builds ProcessSnapshot records. createProcessInfo builds one from raw values.
 * getSameUidProcesses lists the running processes reported by ActivityManager, keeps those whose
 * uid matches the application's, and marks as main the one named like the application's process.
 */
object ProcessInfoUtils {
    @JvmStatic
    fun createProcessInfo(
        pid: Int,
        importance: Int,
        flags: Int,
        processName: String
    ): ProcessSnapshot {
        // Bit 4 in flags makes the importance fall back to 0
        val adjustedImportance = if ((flags and 4) != 0) 0 else importance
        return ProcessSnapshot.Builder().apply {
            this.processName = processName
            this.pid = pid
            this.importance = adjustedImportance
            // Snapshots built by this method are never marked as the main process.
            this.isMainProcess = false
        }.build()
    }

    @JvmStatic
    fun getSameUidProcesses(context: Context): ArrayList<ProcessSnapshot> {
        val appUid = context.applicationInfo.uid
        val packageProcessName = context.applicationInfo.processName
        // If the service is absent or not an ActivityManager, or it reports no processes, the
        // result is an empty list.
        val activityManager = context.getSystemService("activity") as? ActivityManager
        val runningProcesses = CollectionSorter.toArrayList(activityManager?.runningAppProcesses.orEmpty())

        val sameUidProcesses = ArrayList<ActivityManager.RunningAppProcessInfo>()
        for (process in runningProcesses) {
            if (process.uid == appUid) {
                sameUidProcesses.add(process)
            }
        }

        val processInfoList = ArrayList<ProcessSnapshot>(CollectionUtils2.sizeOrDefault(sameUidProcesses, 10))
        for (process in sameUidProcesses) {
            // One process without a name aborts the whole call with NullPointerException; it is
            // not skipped.
            val processName = process.processName ?: throw NullPointerException("Null processName")
            processInfoList.add(
                ProcessSnapshot.Builder().apply {
                    this.processName = processName
                    this.pid = process.pid
                    this.importance = process.importance
                    // Example: with application process name "app", a process named "app:remote"
                    // is not main, while "app" is.
                    this.isMainProcess = process.processName == packageProcessName
                }.build()
            )
        }
        return processInfoList
    }
}
