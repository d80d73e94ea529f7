/*
 * Asks whether to stop the conversion in a full-width dialog. Quit goes to
 * QuitConvertConfirmClick, which closes the dialog before calling onConfirm. Continue goes to
 * QuitConvertCancelClick, which calls onCancel before closing it.
 */
package elvibex.office.viewer.filereader.convert.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import callback.ConvertCallback
import elvibex.office.viewer.filereader.R
import ext.throttleClick

/** Asks whether to stop the conversion under way: quit confirms, continue cancels. */
class QuitConvertDialog(activity: Activity) : Dialog(activity, R.style.IPCenterDialog) {
    /**
     * When null, both buttons only close the dialog; set it before the dialog is shown.
     */
    var callback: ConvertCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ip_dialog_quit_convert)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        findViewById<TextView>(R.id.tv_quit).throttleClick(600L, QuitConvertConfirmClick(this))
        findViewById<TextView>(R.id.tv_continue).throttleClick(600L, QuitConvertCancelClick(this))
    }
}
