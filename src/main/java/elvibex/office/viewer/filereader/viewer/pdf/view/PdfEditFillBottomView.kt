package elvibex.office.viewer.filereader.viewer.pdf.view

import android.content.Context
import android.widget.FrameLayout

/** The editor's fill bar of another version, as `app/click/ClickDispatcher`'s last branch knows it: its fill button. */
class PdfEditFillBottomView(context: Context) : FrameLayout(context) {
    interface Callback {
        fun onFill()
    }

    var callback: Callback? = null
}
