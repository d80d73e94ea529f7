/*
 * Shows a non-cancelable notice with the same body text as the prompt dialog. Only the positive
 * image button reports back, calling onComplete with 0 before dismissing. The negative text button
 * closes the dialog without touching the callback, so a caller sees no result on that path.
 */
package dialogs.activity

import elvibex.office.viewer.filereader.R

import android.app.Activity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.util.BaseDialog
import extensions.FileExtensions
import actions.PromptCallback as InfoCallback

class InfoDialog(val activity: Activity, val callback: InfoCallback) : BaseDialog(activity) {

    override fun getLayoutId(): Int = R.layout.dialog_bk_reader_info

    override fun bindViews() {
        val title = findViewById<AppCompatTextView>(R.id.tv_body)
        val ok = findViewById<AppCompatImageView>(R.id.btn_positive)
        val cancel = findViewById<AppCompatTextView>(R.id.btn_negative)
        if (title != null) {
            FileExtensions.setDisplayText(
                title,
                activity.getString(
                    R.string.dialog_bk_reader_body,
                    activity.getString(R.string.bk_reader),
                ),
            )
        }
        ok?.setOnClickListener {
            callback.onComplete?.invoke(0)
            dismiss()
        }
        cancel?.setOnClickListener {
            dismiss()
        }
        setCancelable(false)
    }

    override fun onInit() {
        // Installs an empty dismiss listener, so closing this dialog triggers nothing further
        // here.
        setOnDismissListener { }
    }
}
