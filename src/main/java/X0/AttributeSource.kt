package X0

import android.app.Activity
import permission.StoragePermissionHelper

object AttributeSource {
    /** Asks for the storage permissions (request 1350) when they are not granted. */
    fun check(activity: Activity, checkFirst: Boolean) {
        if (!StoragePermissionHelper.hasStoragePermission(activity)) StoragePermissionHelper.request(activity, 1350, checkFirst)
    }
}
