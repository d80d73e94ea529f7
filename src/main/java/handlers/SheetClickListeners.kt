package handlers

import android.view.View
import app.dialog2.FileOptionsDialog
import app.dialog2.runTool
import elvibex.office.viewer.filereader.lock.PdfLock
import host.ConvertHost

/** A merged click dispatcher that is not in the tree, written with the branch its caller uses: 3, the options sheet's lock. */
class CaseClickListener(private val kind: Int, private val dialog: FileOptionsDialog, private val badge: View?) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            3 -> dialog.runTool(badge) { file, password, ok ->
                if (ok) (dialog.host as? ConvertHost)?.let { PdfLock.lock(it, file, password.ifEmpty { null }) }
                else dialog.listener.onDetails(file)
            }
        }
    }
}
