package pdfedit

import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView

/** The editor bar's side of its date format popup: the date button shows the popup open, and on close the bar takes the format picked. */
class DatePopupCallback(private val bar: PdfEditBottomView) {
    fun onShowChanged(shown: Boolean) {
        bar.dateAnchor?.isSelected = shown
        val popup = bar.dateFormatPopup
        if (!shown && popup != null) bar.dateFormat = popup.pattern.pattern
    }
}
