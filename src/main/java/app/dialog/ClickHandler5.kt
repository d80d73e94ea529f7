package app.dialog

import android.view.View
import lib.pdfeditor.PageOverlayView

/** Click listener that runs one of several handlers, picked by [kind], on [target]. */
class ClickHandler5(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // the fill popup's select all
            11 -> (target as PageOverlayView).page.selectAllText()
        }
    }
}
