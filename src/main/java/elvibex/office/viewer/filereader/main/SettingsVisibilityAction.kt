/*
 * Shows or hides the settings tip view and does nothing when it is null. On the first visible call
 * it logs and sets tipLogged, so later calls skip logging.
 */
package elvibex.office.viewer.filereader.main

import strings.StringLookup as StringDecoder
import android.view.View
import app.editlog.Analytics as EventLogger

class SettingsVisibilityAction(private val settings: SettingsFragment) : (Boolean) -> Unit {
  override fun invoke(visible: Boolean) {
    val tipView = settings.tipView ?: return
    tipView.setVisibility(if (visible) View.VISIBLE else View.GONE)
    if (visible) {
      if (!settings.tipLogged) {
        settings.tipLogged = true

        EventLogger.log(EventLogger.instance, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
      }
    }
  }
}
