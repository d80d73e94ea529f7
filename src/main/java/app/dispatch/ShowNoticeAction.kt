/*
 * Invoked with an AppCompatTextView, it first hides the activity's notice view if present. It then
 * logs one of two analytics events depending on flag and opens the file at the path held in title
 * through FileOpenHelper. Both branches pass the same extra arguments, 0 and 40, so flag changes
 * only which event is logged.
 */
package app.dispatch

import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import strings.StringLookup

class ShowNoticeAction(val activity: WPSViewerActivity, val flag: Boolean, val title: String) : (AppCompatTextView) -> Unit {
    override fun invoke(view: AppCompatTextView) {
        val textView = this.activity.noticeView
        if (textView != null) {
            textView.setVisibility(View.GONE)
        }
        if (this.flag) {
            app.editlog.Analytics.logEvent(StringLookup.lookup("", ""))
            val helper = app.fileopen.FileOpenHelper.INSTANCE
            val path = this.title
            app.fileopen.FileOpenHelper.openFile(helper, this.activity, path, StringLookup.lookup("", ""), 0, 40)
        } else {
            app.editlog.Analytics.logSecondaryEvent(StringLookup.lookup("", ""))
            val helper = app.fileopen.FileOpenHelper.INSTANCE
            val path = this.title
            app.fileopen.FileOpenHelper.openFile(helper, this.activity, path, StringLookup.lookup("", ""), 0, 40)
        }
    }
}
