package elvibex.office.viewer.filereader.pages.dialog

import android.view.View
import elvibex.office.viewer.filereader.viewer.BaseViewerActivity

/** The viewer's clicks: [type] 2, the rotate button, turns the screen. */
class ActivityActionListener(val activity: BaseViewerActivity, val type: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            2 -> activity.orientationListener?.rotate()
        }
    }
}
