package click

import android.view.View
import lib.pdfeditor.PageOverlayView

/** Click listener that runs one of several handlers, picked by [kind], on [target]. */
class RateClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // the fill popup's undo
            7 -> (target as PageOverlayView).page.undo()
        }
    }
}
