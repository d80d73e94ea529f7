package defaultapp

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.callback.ConfirmCallback
import app.click.DefaultAppHelper
import app.editlog.Analytics
import app.ext.setHighlightText
import app.util.BaseDialog
import elvibex.office.viewer.filereader.R

/** Asks to set this app as the default reader of the kind [type]; Set as default is [callback]'s positive click. */
open class DefaultReaderDialog(
    val activity: Activity,
    val type: Int,
    val source: String,
    val callback: ConfirmCallback,
) : BaseDialog(activity) {
    override fun getLayoutId(): Int = R.layout.dialog_default_reader

    override fun onInit() {
        setOnDismissListener { callback.onDismiss() }
    }

    override fun bindViews() {
        findViewById<AppCompatTextView>(R.id.title)?.setHighlightText(activity.getString(R.string.ww, activity.getString(R.string.app_name)))
        findViewById<View>(R.id.cancel)?.setOnClickListener { dismiss() }
        findViewById<View>(R.id.confirm)?.setOnClickListener {
            Analytics.logEvent("default_reader_set_${source}_${DefaultAppHelper.getRoleName(type)}")
            callback.onPositiveClick()
            dismiss()
        }
    }
}

/** The same request on the makers' phones whose settings need their own guide (`DefaultAppHelper.isBrandMatch`). */
class BrandDefaultReaderDialog(activity: Activity, type: Int, source: String, callback: ConfirmCallback) :
    DefaultReaderDialog(activity, type, source, callback)
