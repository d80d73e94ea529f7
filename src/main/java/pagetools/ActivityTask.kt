package pagetools

import android.app.Activity

/** A dispatcher not in the tree, written with the branch its caller uses: 2, the promotion prompt's no, closes the screen. */
class ActivityTask(val kind: Int, val activity: Activity) : () -> Unit {
    override fun invoke() {
        when (kind) {
            2 -> activity.finish()
        }
    }
}
