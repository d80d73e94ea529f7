package helper

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * The photos' access from Android 14 on (`app/click/CallbackDispatcher` 13): [isGranted] when all photos or the ones
 * the user picked may be read; [request] asks for it.
 */
class MediaAccess(private val activity: Activity) {
    fun isGranted(): Boolean = PERMISSIONS.any { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }

    fun request() = ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE)

    companion object {
        const val REQUEST_CODE = 202
        @JvmField
        val PERMISSIONS = arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)

        @JvmStatic
        fun getInstance(activity: Activity) = MediaAccess(activity)
    }
}
