package elvibex.office.viewer.filereader.convert.adapter

import android.content.Context
import android.view.View
import elvibex.office.viewer.filereader.data.AppPrefs
import elvibex.office.viewer.filereader.main.HomeFragment
import prefs.PreferenceStore

/** Closes the home page's "open a file from the file manager" tip for good. */
class MoreClickListener(private val kind: Int, private val fragment: HomeFragment, private val context: Context) :
    View.OnClickListener {
    override fun onClick(v: View) {
        PreferenceStore.getInstance(context).putBoolean(AppPrefs.KEY_FILE_MANAGE_TIP_CLOSED, true)
        fragment.fileManageLayout?.visibility = View.GONE
    }
}
