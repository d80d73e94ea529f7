package helper

import android.app.Activity
import android.os.Build
import android.view.View
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.view.PermissionBannerView
import permission.StoragePermissionHelper

/** The permission banner's button: asks for storage access (all-files access from Android 11). */
class PermissionClickListener(private val activity: Activity, private val banner: PermissionBannerView) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val main = activity as? MainActivity
        when {
            main == null -> StoragePermissionHelper.request(activity)
            Build.VERSION.SDK_INT >= 30 -> main.requestManageStoragePermission(1)
            else -> main.requestStoragePermission(1, false)
        }
    }
}
