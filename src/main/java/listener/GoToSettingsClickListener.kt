package listener

import android.content.Context
import android.view.View
import elvibex.office.viewer.filereader.MainActivity

/** The no-access banner's button: asks for all-files access (the system's page) and watches for the grant. */
class GoToSettingsClickListener(private val context: Context, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        (context as? MainActivity)?.requestManageStoragePermission(kind)
    }
}
