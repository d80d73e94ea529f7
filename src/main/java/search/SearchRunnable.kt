package search

import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity

/** Another version's delayed search on the PDF reader (its `pendingSearch`, which nothing here posts): the next hit of the input's text. */
class SearchRunnable(@JvmField val activity: PDFPreviewActivity) : Runnable {
    override fun run() = activity.search(1)
}
