/*
 * Shows a non-cancelable yes/no prompt whose body text is built from two string resources, and
 * reports the choice through the PromptCallback's onComplete: 1 for the positive button, 0 for the
 * negative one, each followed by dismiss. The Factory builds and shows the dialog in one call. A
 * caller that needs to know when the dialog closes sets dismissCallback, and the dismiss listener
 * installed in onInit forwards to it whichever button closed the dialog.
 */
package dialogs.activity

import elvibex.office.viewer.filereader.R

import actions.PromptCallback
import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.util.BaseDialog
import extensions.FileExtensions

class ActionDialog(val activity: Activity, val callback: PromptCallback) : BaseDialog(activity) {
    /**
     * Optional and read only at dismiss time, so setting it any time before the dialog closes is
     * enough.
     */
    var dismissCallback: (() -> Unit)? = null

    companion object Factory {
        /**
         * ساخت دیالوگ و نمایش آن.
         */
        fun create(activity: Activity, callback: PromptCallback): ActionDialog {
            return ActionDialog(activity, callback).also { it.showDialog() }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_bk_reader

    override fun bindViews() {
        findViewById<AppCompatTextView>(R.id.tv_body)?.let {
            FileExtensions.setDisplayText(it, activity.getString(R.string.dialog_bk_reader_body, activity.getString(R.string.bk_reader)))
        }
        findViewById<View>(R.id.btn_positive)?.setOnClickListener {
            callback.onComplete?.invoke(1)
            dismiss()
        }
        findViewById<View>(R.id.btn_negative)?.setOnClickListener {
            callback.onComplete?.invoke(0)
            dismiss()
        }
        // آینه کردن آیکون در زبان‌های راست به چپ
        findViewById<AppCompatImageView>(R.id.iv_icon)?.let {
            val direction = TextUtils.getLayoutDirectionFromLocale(activity.resources.configuration.locales.get(0))
            it.scaleX = if (direction == View.LAYOUT_DIRECTION_RTL) -1f else 1f
        }
        setCancelable(false)
    }

    override fun onInit() {
        setOnDismissListener {
            dismissCallback?.invoke()
        }
    }
}
