/*
 * Handles the upgrade entry in settings. It logs an event, then, if the fragment's activity is a
 * MainActivity, loads the upgrade config and either starts the upgrade or shows the upgrade
 * dialog. Afterwards it posts true to the application's upgradeClicked, which happens whether or
 * not the activity is a MainActivity or is null.
 */
package elvibex.office.viewer.filereader.main

import elvibex.office.viewer.filereader.MainActivity
import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.base.ProApplication
import com.zaldadex.upgradelib.UpgradeConfigManager
import com.zaldadex.upgradelib.UpgradeDialogCallback
import app.editlog.Analytics as EventLogger

class SettingsInitAction(private val settings: SettingsFragment) : () -> Unit {
  override fun invoke() {
    EventLogger.log(EventLogger.instance, StringDecoder.decode("", ""), StringDecoder.decode("", ""))

    settings.activity.let { activity ->
      if (activity is MainActivity) {
        activity.upgradeManager.apply {
          val configManager = UpgradeConfigManager.getInstance()
          // loadConfig runs before upgradeConfig is read below, so the flag check uses the loaded
          // settings.
          configManager.loadConfig()
          // Without the open-setting flag the upgrade starts directly, otherwise the dialog is shown once
          if (!configManager.upgradeConfig.settings.upgradeOpenSetting.second) {
            startUpgrade()
          } else if (!upgradeDialog().isShowing) {
            upgradeDialog().show(activity, UpgradeDialogCallback(this, activity, activity))
          }
        }

      }
    }

    ProApplication.getInstance()?.upgradeClicked?.postValue(true)
  }
}
