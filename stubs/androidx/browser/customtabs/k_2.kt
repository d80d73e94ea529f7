// Stand-in for a renamed runnable under the browser library's package (no counterpart in it): run on the organize screen's
// page loader (app/editlog/ActionCallback 1), it hands the loaded document to its callback; the flag's job can't be read.
package androidx.browser.customtabs

import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity

class k_2(flag: Boolean, loader: PDFOrganizeActivity.PageLoader, val callback: () -> Unit) : Runnable {
    override fun run() = callback()
}
