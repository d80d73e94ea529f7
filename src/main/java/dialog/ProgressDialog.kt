/*
 * Shows a two-button dialog that can't be cancelled, sends the leave and stay taps to
 * cancelListener, and keeps the title and message views so callers can set their text once they
 * are bound.
 */
package dialog

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.util.BaseDialog
import elvibex.office.viewer.filereader.R

/** Asks before a screen is left with its work unfinished: leave, or stay. */
class ProgressDialog(context: Context) : BaseDialog(context) {
    interface CancelListener {
        fun onLeave(): Boolean
        fun onDismiss(): Boolean
    }

    var cancelListener: CancelListener? = null
    var titleView: AppCompatTextView? = null
    var messageView: AppCompatTextView? = null

    override fun getLayoutId(): Int = R.layout.dialog_force_exit

    override fun onInit() {
        // Back and outside taps do nothing, so the two buttons are the only way out.
        setCancelable(false)
    }

    override fun bindViews() {
        titleView = findViewById(R.id.tv_title)
        messageView = findViewById(R.id.tv_message)
        // If the listener returns false, the dialog stays open; if it returns true, or there is no
        // listener, the dialog closes.
        findViewById<View>(R.id.tv_leave).setOnClickListener { if (cancelListener?.onLeave() != false) dismiss() }
        findViewById<View>(R.id.tv_stay).setOnClickListener { if (cancelListener?.onDismiss() != false) dismiss() }
    }
}
