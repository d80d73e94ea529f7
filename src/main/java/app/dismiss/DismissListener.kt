package app.dismiss

import android.content.DialogInterface
import app.upgrade.UpgradeDialog

/** The dismiss listeners the code names by number: 2 the update dialog, whose manager hears it is hidden. */
class DismissListener(private val kind: Int, private val target: Any) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        when (kind) {
            2 -> (target as UpgradeDialog).upgradeCheck.onHidden()
        }
    }
}
