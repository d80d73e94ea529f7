package app.grant

import android.os.Build
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.home.HomeFragment
import elvibex.office.viewer.filereader.MainActivity

/**
 * A merged click dispatcher that is not in the tree, written with the branch its caller uses: 1, the home's
 * no-access strip asks for storage access (all-files access from Android 11) and watches for the grant.
 */
class GrantClickAction(private val kind: Int, private val activity: FragmentActivity, private val target: Any) : (View) -> Unit {
    override fun invoke(v: View) {
        when (kind) {
            1 -> {
                val main = activity as? MainActivity ?: return
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) main.requestManageStoragePermission(1) else main.requestStoragePermission(1, false)
                (target as HomeFragment).checkPermissionOnReturn()
            }
        }
    }
}
