package app.task

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * A merged runnable that is not in the tree, written with the branch its caller uses: 12, storage access was
 * turned down for good: the app's settings page opens, where it can be granted.
 */
class ActivityTask(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            12 -> {
                val activity = target as Activity
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                )
            }
        }
    }
}
