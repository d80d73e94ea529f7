package com.zaldadex.upgradelib

import android.app.Activity
import app.update.UpdateManager
import app.update.UpgradeManager
import com.google.android.play.core.appupdate.AppUpdateInfo

/**
 * What Play said for the update dialog of [manager] on [activity] ([listener] hears the dialog's events). The dialog
 * (app.upgrade.UpgradeDialog) needs the update library's info, which does not load here: with an update Play's own flow
 * asks, with none the person is told so.
 */
class UpgradeDialogCallback(val manager: UpgradeManager, val activity: Activity, val listener: Any) : UpdateManager.UpdateCallback {
    override fun onResult(info: AppUpdateInfo?) = manager.tryShow(activity, manager.helper)
}
