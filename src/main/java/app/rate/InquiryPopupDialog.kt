/*
 * Shows a popup that touching outside cannot close, with a title built from the app name, a close
 * control, and reject and confirm buttons. The reject and confirm handlers call PopupCallback, set
 * submitted and dismiss. The DismissListener installed in onInit then reads submitted to decide
 * whether to log again and what to report to the host activity. Each show logs an event.
 */
package app.rate

import app.click.ClickDispatcher
import elvibex.office.viewer.filereader.R
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.editlog.Analytics
import strings.StringLookup
import app.util.BaseDialog

/**
 * Inquiry Popup 对话框
 */
class InquiryPopupDialog(
    val activity: Activity,
    val itemId: Int,
    val callback: PopupCallback
) : BaseDialog(activity) {

    /**
     * Set only by the two answer buttons, before dismissal.
     */
    var submitted = false

    /**
     * 回调接口
     */
    interface PopupCallback {
        /**
         * Run by the confirm button's handler; onCancel is run by the reject button's.
         */
        fun onConfirm(activity: Activity)
        fun onCancel(activity: Activity)
    }

    override fun getLayoutId(): Int {
        val defaultMode = R.layout.dialog_inquiry_popup
        return defaultMode
    }

    override fun onInit() {
        setOnDismissListener(DismissListener(this, 0))
    }

    @SuppressLint("StringFormatInvalid")
    override fun bindViews()
    {
        setCanceledOnTouchOutside(false)
        // 获取控件
        val title = findViewById<AppCompatTextView>(R.id.dialog_title)
        title?.text = context.getString(R.string.inquiry_popup_message, context.getString(R.string.app_name))
        val close = findViewById<View>(R.id.close)
        close?.setOnClickListener(ClickDispatcher(1, this))
        findViewById<View>(R.id.reject_button)?.setOnClickListener(ActionClickListener(0, this))
        findViewById<View>(R.id.confirm_button)?.setOnClickListener(MultiClickListener(0, this))
    }

    override fun show() {
        super.show()
        Analytics.logEvent("Inquiry_popup", StringLookup.resolve("", "") + itemId)
        // The navigation bar colour is applied only on versions below O_MR1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) window!!.navigationBarColor = activity.resources.getColor(R.color.inquiry_bottom_color)
    }

}
