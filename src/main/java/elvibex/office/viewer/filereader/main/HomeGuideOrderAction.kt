/*
 * Runs when the highlighted entry of the home guide is tapped: it logs an event, then opens the
 * image-to-PDF flow or the PDF picker.
 */
package elvibex.office.viewer.filereader.main

import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.pages.PdfSelectActivity

import androidx.fragment.app.FragmentActivity

import app.editlog.Analytics as EventLogger

internal class HomeGuideOrderAction(
    private val needShow2PdfGuide: Boolean,
    private val fragment: HomeFragment,
    private val activity: FragmentActivity
) : (() -> Unit) {

    override fun invoke() {
        EventLogger.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        // When set, the tap goes through the access check in requestAllFilesAccess; otherwise
        // PdfSelectActivity opens in mode 3.
        if (needShow2PdfGuide) {
            fragment.requestAllFilesAccess(activity)
        } else {
            PdfSelectActivity.start(activity, 3, false)
        }
    }
}
