package app.runnable

import app.update.UpgradeManager

/** Posted work; kind 9: the update has downloaded, [target] (an UpgradeManager) has Play install it. */
class DelayedLoadRunnable(val kind: Int, val activity: Any, val target: Any) : Runnable {
    override fun run() {
        if (kind == 9) (target as UpgradeManager).helper?.manager?.completeUpdate()
    }
}
