package app.convert

import android.graphics.PointF
import androidx.lifecycle.MutableLiveData
import colors.PageColor
import lib.pdfeditor.ZjPDFCore

/**
 * The document organize's page preview shows (PdfOrganizeLoadCoroutine opens it): its engine, file and password,
 * the grid's page size, and a state a page, the pages selected. The engine stays until the preview closes ([close]).
 */
object ChildBox {
    var pdfCore: ZjPDFCore? = null
    val passwordRequired = MutableLiveData<Boolean>()
    var filePath: String? = null
    var password: String? = null
    var widthPx = 0
    var heightPx = 0
    val items = ArrayList<PageRenderState>()
    val selectedItems = MutableLiveData<ArrayList<PageRenderState>>()

    /** The blank pages to insert (`app/tasks/ActivityActionLambda` 8): which, how many, where, and the count after. */
    var blankPage: BlankPage? = null
    var pageCount = 1
    var insertMode = 0
    var insertIndex = 0
    var blankPending = false
    var totalPages = 0

    /** A blank page: its colour, its paper (size in millimetres) and its style (the engine's number). */
    class BlankPage(val color: PageColor, val paper: Paper, val style: Style) {
        class Paper(val size: PointF)
        class Style(val value: Int)
    }

    /** A fresh state for each page of the document opened, none selected. */
    fun reset() {
        items.clear()
        repeat(pdfCore?.countPages() ?: 0) { items.add(PageRenderState(it)) }
    }

    /** Takes [state] out of the pages selected; the others keep their order (app/dispatch/ViewClickHandler 10). */
    @JvmStatic
    fun remove(state: PageRenderState) {
        val selected = selectedItems.value ?: return
        selected.remove(state)
        state.rendering = false
        state.rotation = -1
        selected.forEachIndexed { i, page -> page.rotation = i + 1 }
        selectedItems.value = selected
    }

    fun close() {
        pdfCore?.onDestroy()
        pdfCore = null
        items.clear()
    }
}
