/*
 * Forwards UI requests to helpers: showToast passes the message to ToastUtils with a null third
 * argument, and createUpgradeDialog reorders its arguments for UpgradeDialog.create, putting the
 * listener before a null and the manager.
 */
package app.delegate

import android.app.Activity
import android.content.Context
import app.callbacks.UpgradeListener
import app.reasons.UpgradeInfo
import app.update.UpdateManager
import app.update.UpgradeManager
import app.upgrade.UpgradeDialog
import app.util.ToastUtils

/** Shows the app's messages and makes the update dialog. */
class UiDelegate {
    fun showToast(context: Context, message: String) = ToastUtils.show(context, message, null)

    fun createUpgradeDialog(activity: Activity, helper: UpdateManager, info: UpgradeInfo, mode: Int, manager: UpgradeManager,
        listener: UpgradeListener): Any = UpgradeDialog.create(activity, helper, info, mode, listener, null, manager)
}
