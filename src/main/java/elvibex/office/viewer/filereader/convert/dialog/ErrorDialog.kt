package elvibex.office.viewer.filereader.convert.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import callback.ConvertCallback
import elvibex.office.viewer.filereader.R
import ext.throttleClick

/** Tells that a conversion failed and why ([message]); its button closes it. */
class ErrorDialog(activity: Activity) : Dialog(activity, R.style.IPCenterDialog) {
    var callback: ConvertCallback? = null
    var message: String? = null
    var messageView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ip_dialog_convert_fail)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        messageView = findViewById(R.id.tv_message)
        messageView?.text = message
        findViewById<TextView>(R.id.tv_ok).throttleClick(600L, ConvertFailCancelAction(this))
    }
}

/** The error dialog, under the name its button handler knows it by. */
typealias ConvertFailDialog = ErrorDialog
