package app.dialog

import android.app.Activity
import android.view.View
import app.util.BaseDialog
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity

/**
 * The adjust screen's button-row dialog of another version, as `app/click/ClickDispatcher`'s branch 2 and `ActionClickRouter`'s 2 know it (nothing
 * here shows one): the adjust screen it belongs to, whose page its close reports.
 */
abstract class ButtonRowLayout(val activity: Activity) : BaseDialog(activity) {
    class Owner(val activity: ImageAdjustActivity) {
        /** Whether the adjusted page was taken by the camera (`ActionClickRouter` 2 logs either way). */
        var captured = false
    }

    var owner: Owner? = null

    /** Its button groups, sized alike after layout (`app/dispatch/SwitchTask` 6). */
    var commonButton1: View? = null
    var commonGroup1: View? = null
    var commonGroup2: View? = null
    var textGroup1: View? = null
    var textGroup2: View? = null
    var verticalGroup1: View? = null
    var verticalGroup2: View? = null
}
