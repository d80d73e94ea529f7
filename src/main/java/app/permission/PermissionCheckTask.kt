package app.permission

import app.home.HomeFragment
import elvibex.office.viewer.filereader.MainActivity

/**
 * A merged runnable that is not in the tree, written with the branch its caller uses: 1, the home checks
 * again, half a second on, whether storage access was granted.
 */
class PermissionCheckTask(private val kind: Int, private val target: Any, private val activity: MainActivity) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val home = target as HomeFragment
                if (home.isAdded && !activity.isFinishing) home.checkPermissionOnReturn()
            }
        }
    }
}
