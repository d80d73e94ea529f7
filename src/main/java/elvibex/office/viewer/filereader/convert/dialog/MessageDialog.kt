/*
 * Shows a title and a message in the conversion-failure layout, at full width and as tall as its
 * content. The OK tap goes through throttleClick with 600 ms and is handed to ViewActionHandler
 * with case 1 and this dialog.
 */
package elvibex.office.viewer.filereader.convert.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import app.click.ViewActionHandler
import elvibex.office.viewer.filereader.R
import ext.throttleClick

/** A [title] and a [message]; its button closes it. */
class MessageDialog(activity: Activity, private val title: String, private val message: String) :
    Dialog(activity, R.style.IPCenterDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ip_dialog_convert_fail)
        // Set after setContentView so that the window takes the screen's width rather than the
        // layout's.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_message).text = message
        findViewById<TextView>(R.id.tv_ok).throttleClick(600L) { ViewActionHandler(1, this).invoke(it) }
    }
}
