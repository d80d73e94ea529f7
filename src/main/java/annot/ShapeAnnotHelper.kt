package annot

import lib.pdfeditor.PDFPageView

/**
 * Another version's shape tool of a page, as `app/dispatch/DispatchRunnable` 10 loads it (nothing here makes one): the
 * page's shapes, taken from the document's store, or [pendingShapes] put there.
 */
class ShapeAnnotHelper(val pageView: PDFPageView) {
    val shapes = ArrayList<Any?>()
    val pendingShapes = ArrayList<Any?>()
}
