/*
 * Bridges the loading dialog's close callback to the viewer activity passed in, which it holds for
 * its whole lifetime.
 */
package elvibex.office.viewer.filereader.viewer

import elvibex.office.viewer.filereader.viewer.dialog.LoadingDialog
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity

// Menutup activity ketika dialog loading ditutup.
class CloseListener(private val activity: WPSViewerActivity) : LoadingDialog.LoadingCloseListener {
    override fun onClose() {
        activity.finish()
    }
}
