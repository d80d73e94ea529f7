package app.pdf.signedit

import android.widget.PopupWindow
import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity

/**
 * Another version's font size picker of the editor: the size chosen goes to the text box being edited, or else to
 * the reader (`app/ui/handlers/ActionDispatcher` 14). Nothing here makes it (the built text tool sets the size in its dialog).
 */
class SizePickerPopup(val popupWindow: PopupWindow?, var currentSize: Int, val listener: Proxy?) {
    class Proxy(val activity: PdfEditActivity)
}
