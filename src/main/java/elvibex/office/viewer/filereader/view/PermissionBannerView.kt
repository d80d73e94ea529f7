package elvibex.office.viewer.filereader.view

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import permission.StoragePermissionHelper

/** The strip that asks for storage access over a list: its text and its [grantButton]. */
class PermissionBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var grantButton: View? = null

    init {
        inflate(context, R.layout.view_permission_banner, this)
        // the recent tab looks its button up as btn_permission
        findViewById<View>(R.id.bt_no_permission_go).id = R.id.btn_permission
    }

    /** Asks for storage access (all-files access from Android 11). */
    fun requestPermission(activity: Activity) {
        val main = activity as? MainActivity
        when {
            main == null -> StoragePermissionHelper.request(activity)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> main.requestManageStoragePermission(1)
            else -> main.requestStoragePermission(1, false)
        }
    }
}
