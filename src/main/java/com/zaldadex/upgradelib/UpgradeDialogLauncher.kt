package com.zaldadex.upgradelib

import android.app.Activity
import app.update.UpgradeManager

/** The update dialog of [manager]: it asks Play for the update, then hands the answer to its callback. */
class UpgradeDialogLauncher(private val manager: UpgradeManager) {
    /** True from [show] until Play has answered. */
    var isShowing = false
        private set

    fun show(activity: Activity, callback: UpgradeDialogCallback) {
        isShowing = true
        manager.getHelper().check { isShowing = false; callback.onResult(it) }
    }
}
