package reading

import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity

/**
 * Another version's view-mode panel of the reader (`app/dispatch/ActivityCallback` 6 picks scroll in it); nothing here
 * shows it: the built reader switches the layout with its view-mode button.
 */
class ViewModePanel(val host: PDFPreviewActivity) {
    var eventLogged = false
    var selectedModeName = ""

    /** The panel's rows would mark [selectedModeName]; they are not in the tree (the reader's button shows the layout itself). */
    fun updateSelection() {}
}
