/*
 * Builds the same guide layout and step messages as AccessDialog, but for any Activity, and sends
 * settings-button clicks through ClickDispatcher3 with this dialog. It keeps the base class's
 * window sizing and show().
 */
package app.storage

import elvibex.office.viewer.filereader.R

import android.app.Activity
import androidx.appcompat.widget.AppCompatTextView
import app.click.ClickDispatcher3
import extensions.setFormattedText
import app.util.BaseDialog as DialogBase

class AccessGuideDialog(val activity: Activity, val host: AccessGuideDialog.OnGuideActionListener) :
    DialogBase(activity) {

    override fun getLayoutId() = R.layout.book_protection_dialog

    override fun onInit() {}

    override fun bindViews() {
        findViewById<AppCompatTextView>(R.id.tv_dialog_message1)?.let {
            it.setFormattedText(activity.getString(R.string.sdcard_access_step_1_format))
        }

        findViewById<AppCompatTextView>(R.id.tv_dialog_message3)?.let {
            it.setFormattedText(activity.getString(R.string.sdcard_access_step_2_format))
        }

        findViewById<AppCompatTextView>(R.id.btn_open_settings)?.setOnClickListener(ClickDispatcher3(8, this))
    }

    /**
     * This is the callback contract stored in host. No code in this class calls it directly.
     */
    interface OnGuideActionListener {
        fun onAction();

        fun onAllow()
    }

    companion object {
        const val DEFAULT_FLAGS = 0;
    }
}
