package app.upgrade

import android.content.DialogInterface
import app.editlog.Analytics
import app.editlog.ScreenNames

/** The update dialog cancelled (back): the event log hears it. */
class CancelListener(private val dialog: UpgradeDialog) : DialogInterface.OnCancelListener {
    override fun onCancel(d: DialogInterface?) = Analytics.log("upgrade_cancel", ScreenNames.nameOf(dialog) + "_" + dialog.variant)
}
