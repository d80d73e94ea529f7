package elvibex.office.viewer.filereader.utils.debug

import android.view.View
import elvibex.office.viewer.filereader.viewer.BaseViewerActivity

/** The viewer's clicks: [type] 1, the view-mode button, switches continuous and page by page. */
class ViewerActionListener(val activity: BaseViewerActivity, val type: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            1 -> activity.toggleViewType()
        }
    }
}
