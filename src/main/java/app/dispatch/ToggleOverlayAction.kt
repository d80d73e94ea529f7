/*
 * Invoked with an AppCompatImageView, it logs an analytics event only when visible is true, then
 * hides the activity's notice view if it exists.
 */
package app.dispatch

import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import strings.StringLookup

class ToggleOverlayAction(val activity: WPSViewerActivity, val visible: Boolean) : (AppCompatImageView) -> Unit {
    override fun invoke(view: AppCompatImageView) {
        if (this.visible) {
            app.editlog.Analytics.logEvent(StringLookup.lookup("", ""))
        }
        val textView = this.activity.noticeView
        if (textView != null) {
            textView.setVisibility(View.GONE)
        }
    }
}
