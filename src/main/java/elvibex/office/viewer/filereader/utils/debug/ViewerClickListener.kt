package elvibex.office.viewer.filereader.utils.debug

import android.view.View
import elvibex.office.viewer.filereader.data.AppPrefs
import elvibex.office.viewer.filereader.viewer.BaseViewerActivity

/** The viewer's clicks: [type] 1, the night-colour button, switches night colours for this kind of file. */
class ViewerClickListener(val activity: BaseViewerActivity, val type: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            1 -> {
                AppPrefs.getInstance(activity).setInvertColor(activity.viewFileType, !activity.isInvertColor())
                activity.updateInvertColor()
            }
        }
    }
}
