package app.update

import androidx.lifecycle.MutableLiveData
import com.zaldadex.upgradelib.UpgradeDialogLauncher
import lib.common.base.activity.BaseActivity

/** The main screen's update: checked at the start (the settings tab shows a tip when there is one), installed from the settings entry. */
class AppUpgradeManager : UpgradeManager() {
    /** Whether Play has a new version; the settings tab's tip follows it. */
    val newVersion = MutableLiveData(false)

    private var dialog: UpgradeDialogLauncher? = null

    override fun createHelper() = UpdateManager()

    override fun onAttached(host: BaseActivity) = getHelper().check { getHelper().adapter?.onToggle(getHelper().checkState(it) == 1) }

    override fun onVisibilityChanged(visible: Boolean) {
        newVersion.value = visible
    }

    /** Asks Play for the update and starts it, or tells the person there is none. */
    fun startUpgrade() {
        val activity = host ?: return
        getHelper().check { tryShow(activity, getHelper()) }
    }

    fun upgradeDialog() = dialog ?: UpgradeDialogLauncher(this).also { dialog = it }
}
