package app.ui.handlers

import android.view.View
import app.dialog2.ThemeSelectorView
import app.theme.LayoutMode
import lib.pdfeditor.PageOverlayView

/** Click listener that runs one of several handlers, picked by [kind], on [target]. */
class SelectionClickListener(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            // the fill popup's delete
            2 -> (target as PageOverlayView).page.deleteSelectedText()
            8 -> {
                val dialog = target as ThemeSelectorView
                dialog.contrastMode = LayoutMode.DAY
                dialog.updateColors()
            }
        }
    }
}
