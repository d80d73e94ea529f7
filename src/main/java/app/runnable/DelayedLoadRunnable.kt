package app.runnable

import app.dialog2.TimedFileDialog
import app.update.UpgradeManager

/**
 * Posted work; kind 9: the update has downloaded, [target] (an UpgradeManager) has Play install it; kind 7 (also named
 * `app.runnable.DelayedRunnable`): [activity], a TimedFileDialog, closes once shown long enough, then [target] runs.
 */
class DelayedLoadRunnable(val kind: Int, val activity: Any, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            7 -> {
                (activity as TimedFileDialog).dismissDialog()
                (target as () -> Unit).invoke()
            }
            9 -> (target as UpgradeManager).helper?.manager?.completeUpdate()
        }
    }
}
