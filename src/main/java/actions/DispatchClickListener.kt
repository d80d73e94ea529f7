package actions

import android.view.View
import lib.pdfeditor.PageOverlayView

/** Click listener that runs one of several handlers, picked by [kind], on [target]. */
class DispatchClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // the fill popup's redo
            8 -> (target as PageOverlayView).page.redo()
        }
    }
}
