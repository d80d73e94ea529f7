package z0

import android.app.Activity
import permission.StoragePermissionHelper

/** The screens' file access: granted when the app may read and write shared storage. */
object ThemeHelper {
    /** Nothing to make ready here: the access is read from the system each time. */
    fun prepare(activity: Activity) {}

    fun isGranted(activity: Activity): Boolean = StoragePermissionHelper.hasStoragePermission(activity)
}
