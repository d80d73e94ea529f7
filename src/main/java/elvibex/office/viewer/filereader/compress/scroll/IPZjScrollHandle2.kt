package elvibex.office.viewer.filereader.compress.scroll

import android.content.Context
import android.util.AttributeSet
import android.view.View
import lib.pdfeditor.ReaderView

/**
 * Another version's scroll handle over the reader's pages, with the members its callers use (`app/dispatch/ActivityRunnable`
 * 25 moves it to the right edge once the reader scrolls vertically; the left-out `app/callback/ViewerSetupCallback` finds
 * and shows it); nothing here makes one.
 */
class IPZjScrollHandle2(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var reader: ReaderView? = null
    /** The reader's vertical mode the handle was last placed for. */
    var appliedVerticalMode: Boolean? = null
    var forceHide = false

    fun isActive(): Boolean = !forceHide && visibility == VISIBLE
}
