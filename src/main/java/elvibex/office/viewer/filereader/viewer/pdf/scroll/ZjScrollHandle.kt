package elvibex.office.viewer.filereader.viewer.pdf.scroll

import android.content.Context
import android.view.View
import lib.pdfeditor.ReaderView

/**
 * Another version's scroll handle over the reader's pages, with the members `app/callback/DelayedRunnable` 15 uses
 * to place it after the reader's mode changes; nothing here makes one.
 */
class ZjScrollHandle(context: Context) : View(context) {
    var readerView: ReaderView? = null
    var hostContext: Context = context
    var mode: String? = null
    var isDragging = false
    var keepPosition = false
    var lastHorizontalMode: Boolean? = null

    fun isHandleShown(): Boolean = visibility == VISIBLE
}
