package app.dialog

import android.view.View
import app.dialog2.FileOptionsDialog
import app.sheet.ActionSheetDialog
import elvibex.office.viewer.filereader.pages.WordPPT2PdfConvertActivity
import lib.pdfeditor.PageOverlayView

/** Click listener that runs one of several handlers, picked by [kind], on [target]. */
class ClickHandler5(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // the sort popup's ascending label
            0 -> SortOrderPopup.selectAscending(target as SortOrderPopup)
            // the menu sheet's submit: it closes once its entries allow it
            5 -> {
                val dialog = target as ActionSheetDialog
                if (dialog.isSubmitEnabled) {
                    dialog.hasSelection = true
                    dialog.dismiss()
                }
            }
            // the fill popup's select all
            11 -> (target as PageOverlayView).page.selectAllText()
            // the options sheet's Word to PDF
            15 -> {
                val dialog = target as FileOptionsDialog
                WordPPT2PdfConvertActivity.start(dialog.context, dialog.fileModel.path, 1, false)
                dialog.dismiss()
            }
        }
    }
}
