package elvibex.office.viewer.filereader.pages.dialog

import android.view.View
import elvibex.office.viewer.filereader.viewer.BaseViewerActivity

/** The viewer's clicks: [type] 2, the close button, leaves as back does. */
class ActivityClickListener(val activity: BaseViewerActivity, val type: Int) : View.OnClickListener {
    @Suppress("DEPRECATION")
    override fun onClick(view: View?) {
        when (type) {
            2 -> activity.onBackPressed()
        }
    }
}
