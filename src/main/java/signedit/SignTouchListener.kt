package signedit

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import elvibex.office.viewer.filereader.viewer.pdf.DateFormatHelper

/** The date format popup's touches: one outside it closes it, and the popup keeps that touch's time. */
class SignTouchListener(private val popup: DateFormatHelper) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_OUTSIDE) return false
        popup.dismissTime = event.downTime
        popup.popupWindow?.dismiss()
        return true
    }
}
