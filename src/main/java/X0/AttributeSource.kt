package X0

import android.app.Activity
import android.os.Build
import permission.StoragePermissionHelper

object AttributeSource {
    /**
     * Asks for the storage permissions (request 1350) when they are not granted, before Android 11: from Android 11
     * on they are refused without asking, and the tools write into the app's own folder, which needs none.
     */
    fun check(activity: Activity, checkFirst: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !StoragePermissionHelper.hasStoragePermission(activity)) {
            StoragePermissionHelper.request(activity, 1350, checkFirst)
        }
    }
}
