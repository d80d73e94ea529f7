package signedit

import android.widget.PopupWindow
import elvibex.office.viewer.filereader.viewer.pdf.DateFormatHelper

/** The date format popup closed: its callback hears it. */
class SignDismissListener(private val popup: DateFormatHelper) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        popup.callback?.onShowChanged(false)
    }
}
