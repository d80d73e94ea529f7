/*
 * Caches then loads update info for a version and, when info is found, initializes the library and
 * shows a dialog built by its dialog factory.
 */
package com.zaldadex.upgradelib.helper

import android.app.Activity
import com.zaldadex.upgradelib.UpgradeLib
import com.zaldadex.upgradelib.data.UpdateInfoFetcher
import listener.UpgradeDialogListener

suspend fun loadUpdateInfoAndShowDialog(
    activity: Activity,
    version: Int,
    upgradeManager: UpgradeManager,
    from: Int,
    upgradeDialogListener: UpgradeDialogListener,
    upgradeCheck: UpgradeCheck
) {
    // The version number, as a decimal string, is the key for both fetcher calls.
    val packageName = version.toString()
    
    // 预加载更新信息
    UpdateInfoFetcher.cacheUpdateInfo(activity, packageName)
    
    val updateInfo = UpdateInfoFetcher.loadUpdateInfo(activity, packageName)
    // A null result ends the call without showing a dialog.
    updateInfo?.let {
        UpgradeLib.getInstance().apply {
            init()
            dialogs.factory.create(
                activity, upgradeManager, updateInfo, from, upgradeDialogListener, upgradeCheck
            ).show()
        }
    }
}
