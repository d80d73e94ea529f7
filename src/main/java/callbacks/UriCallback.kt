package callbacks

import android.net.Uri
import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity

/** The organize screen's picked document, once its loader has it (app/editlog/ActionCallback 1): its pages are added. */
class UriCallback(@JvmField val activity: PDFOrganizeActivity, @JvmField val uri: Uri) : () -> Unit {
    override fun invoke() = activity.insertFile(uri)
}
