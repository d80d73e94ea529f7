/*
 * Waits half a second, then every half second checks for storage access; once granted, cancels the
 * activity's permissionCheckJob and relaunches FileListActivity with its current listType and
 * openFrom. The loop has no exit of its own and ends only on cancellation, which each delay
 * observes.
 */
package elvibex.office.viewer.filereader.pages

import android.os.Build
import android.os.Environment
import kotlinx.coroutines.delay
import permission.StoragePermissionHelper

// Polls the storage permission every 500 ms; once it is granted, cancels the check job and restarts the list
class AutoCheckPermissionRoutine(val activity: FileListActivity) {
    suspend fun run() {
        delay(500L)
            repeat(Int.MAX_VALUE) {
                // Android 11 (R) and later check all-files access; older versions ask
                // StoragePermissionHelper instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    if (Environment.isExternalStorageManager()) {
                        activity.permissionCheckJob?.cancel(null)
                        val first = activity.listType
                        val second = activity.openFrom
                        FileListActivity.start(activity, first, second,true)
                    }
                }else{
                    if (StoragePermissionHelper.hasStoragePermission(activity)) {
                        activity.permissionCheckJob?.cancel(null)
                        val first = activity.listType
                        val second = activity.openFrom
                        FileListActivity.start(activity, first, second,true)
                    }
                }
                delay(500L)
            }
    }
}
