package helpers

import android.Manifest
import android.app.Activity
import elvibex.office.viewer.filereader.scan.CameraActivity

/** Another version's camera permission request (`app.ui.handlers.ViewDelegate`'s confirm). */
object PermissionHelper {
    /** Asks for the camera; what [flag] chose can't be read (false is all that is passed). */
    @JvmStatic
    fun request(activity: Activity, flag: Boolean) {
        activity.requestPermissions(arrayOf(Manifest.permission.CAMERA), CameraActivity.REQUEST_CAMERA)
    }
}
