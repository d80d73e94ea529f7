/*
 * Turns touches and taps on the reader's pages into the editor's annotation changes, with each
 * change becoming one undo step. With no tool on, a touch goes to text selection. With draw, shape
 * or erase, the points of a gesture gather on the page under the finger in page coordinates and
 * become a change when the finger lifts, or as it moves for erase. A note tap asks for its text in
 * a dialog. Ink steps are recorded and then applied through their own redo. Shapes, notes, markups
 * and removals are first done by the document core, then recorded, and their annotation is kept in
 * changes so that applyShape can put it back or take it off. refresh writes the ink store back,
 * redraws the pages and marks the document changed.
 */
package annot

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import annotation.AnnotationItem
import annotation.AnnotationShape
import annotation.AnnotationView
import annotation.EditAnnotation
import annotation.ExistingAnnotation
import app.editlog.EditModeTracker
import app.ink.InkUtil
import app.ink.eraserClearInkCoroutine
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.view.EraserGuideLayout
import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity
import signature.SignatureRecord
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditAnnotateBottomView
import inkedit.deepCopy
import kotlinx.coroutines.launch
import lib.pdfeditor.Annotation
import lib.pdfeditor.Annotation.AnnotationType
import lib.pdfeditor.PDFPageView
import lib.pdfeditor.PDFReaderView
import lib.pdfeditor.PageInkStore
import lib.pdfeditor.PageView
import logging.Logger
import model.InkInfo
import java.util.IdentityHashMap
import kotlin.math.hypot

/** What the eraser's wait calls with the index of each annotation of the page to erase. */
typealias CompleteCallback = (Int) -> Unit

/**
 * The editor's annotate tools: draw (ink strokes), shape (square, circle, line, arrow), note and
 * erase. Their touches on a page come here from the reader; each change goes onto the page in the
 * document at once and into the reader's undo steps, which act back through this [AnnotationView].
 */
class AnnotationController(val activity: PdfEditActivity) : AnnotationView {
    /**
     * Tool 0 means no tool. The other values are the TOOL_ constants, and only onToolChanged sets
     * it.
     */
    var tool = 0
        private set
    private var store: PageInkStore? = null
    /** The annotation each step without its own undo put on its page (true) or took off (false). */
    private val changes = IdentityHashMap<AnnotationShape, Pair<Annotation, Boolean>>()
    /**
     * This is the page picked on ACTION_DOWN. Later events of the gesture go to it even if the
     * finger leaves it, and endStroke clears it.
     */
    private var drawingPage: PDFPageView? = null
    private val toolViews = HashMap<Int, View?>()
    val annotateView: PdfEditAnnotateBottomView?
    var eraserGuide: EraserGuideLayout? = null

    init {
        val bar = activity.editBottomView
        for ((tool, id) in listOf(TOOL_DRAW to R.id.tv_tool_draw, TOOL_SHAPE to R.id.tv_tool_shape,
            TOOL_NOTE to R.id.tv_tool_note, TOOL_ERASE to R.id.tv_tool_erase)) {
            val view = bar?.findViewById<View>(id)
            toolViews[tool] = view
            // Tapping the tool that is already on turns all tools off.
            view?.setOnClickListener { activity.setEditTool(if (this.tool == tool) 0 else tool) }
        }
        annotateView = bar?.findViewById(R.id.annotate_view)
        // After each undo or redo the buttons are set again, because either stack may now be
        // empty.
        activity.actionButton?.setOnClickListener { activity.readerView?.undo(); refreshUndo() }
        activity.redoButton?.setOnClickListener { activity.readerView?.redo(); refreshUndo() }
    }

    /** The editor's tool is now [tool]; this controller's tools show it, and the pen panel is shown for draw and shape. */
    fun onToolChanged(tool: Int) {
        this.tool = tool
        activity.readerView?.annotController = this
        for ((t, view) in toolViews) view?.isSelected = t == tool
        annotateView?.let {
            it.showShapes = tool == TOOL_SHAPE
            it.visibility = if (tool == TOOL_DRAW || tool == TOOL_SHAPE) View.VISIBLE else View.GONE
            it.update()
        }
        if (tool == TOOL_ERASE) EraserGuideLayout.showOnce(activity)?.let { eraserGuide = it }
    }

    fun inkStore(): PageInkStore? {
        val core = activity.core ?: return null
        // Without a document core nothing is made or cached, so a later call tries again.
        return store ?: PageInkStore(core).also { store = it }
    }

    // --- touches ---

    /** A touch of the reader at (e.x, e.y): taken while the draw, shape or erase tool is on. */
    fun onTouch(reader: PDFReaderView, e: MotionEvent): Boolean {
        // Note taps arrive through onPageTap. Returning false lets the reader handle this touch
        // itself.
        if (tool == 0) return onSelectTouch(reader, e)
        if (tool != TOOL_DRAW && tool != TOOL_SHAPE && tool != TOOL_ERASE) return false
        if (e.actionMasked == MotionEvent.ACTION_DOWN) drawingPage = pageAt(reader, e.x, e.y)
        // A gesture that began off every page is still consumed, but it does nothing.
        val page = drawingPage ?: return true
        val s = page.scale
        // This maps view pixels to page units. For example, e.x 120, page.left 20 and scale 2 give
        // x 50.
        val point = PointF((e.x - page.left) / s, (e.y - page.top) / s)
        val pen = PdfEditAnnotateBottomView.pen(activity)
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                page.pathPoints.clear()
                page.pathPoints.add(point)
                page.activeAnnotation = if (tool == TOOL_SHAPE) pen.shapeType() else null
                page.activeArrow = tool == TOOL_SHAPE && pen.shape == PdfEditAnnotateBottomView.SHAPE_ARROW
                // A shape keeps exactly two points: the start, and an end that each move replaces.
                if (tool == TOOL_SHAPE) page.pathPoints.add(PointF(point.x, point.y))
                page.penPaint.color = if (tool == TOOL_ERASE) ERASER_TRAIL else pen.color
                // The eraser's trail is a translucent gray as wide as the eraser's reach across, 2
                // * 8 = 16.
                page.penPaint.alpha = if (tool == TOOL_ERASE) 0x60 else pen.alpha()
                page.penPaint.strokeWidth = if (tool == TOOL_ERASE) ERASER_RADIUS * 2 else pen.width
                if (tool == TOOL_ERASE) erase(page, point)
            }
            MotionEvent.ACTION_MOVE -> {
                if (tool == TOOL_SHAPE) page.pathPoints[1] = point else page.pathPoints.add(point)
                if (tool == TOOL_ERASE) erase(page, point)
            }
            MotionEvent.ACTION_UP -> {
                when (tool) {
                    TOOL_DRAW -> addInk(page, page.pathPoints, pen)
                    // A shape is made from the first point to where the finger lifted. Erase has
                    // already acted on each move.
                    TOOL_SHAPE -> addShape(page, page.pathPoints[0], point, pen)
                }
                endStroke(page)
            }
            MotionEvent.ACTION_CANCEL -> endStroke(page)
        }
        page.invalidateEdit()
        return true
    }

    private var pressPage: PDFPageView? = null
    private val press = PointF()
    private var selecting = false
    /** A long press on a word selects it; the finger then drawn on extends the selection. */
    private val longPress = Runnable {
        val page = pressPage ?: return@Runnable
        // The word is looked up at the press point relative to the page view, without dividing by
        // the page scale.
        selecting = page.selectWordAt(press.x - page.left, press.y - page.top)
    }

    /** With no tool on: a touch ends the selections; a long press on text starts one. */
    private fun onSelectTouch(reader: PDFReaderView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                for (i in 0 until reader.childCount) {
                    val page = reader.getChildAt(i) as? PDFPageView ?: continue
                    page.annotController = this
                    if (page.hasSelection()) page.clearSelection()
                    if (page.itemSelectBox != null) {
                        page.finishAnnotAction()
                        page.dismissAnnotPopup()
                    }
                }
                pressPage = pageAt(reader, e.x, e.y)
                press.set(e.x, e.y)
                selecting = false
                // The long press fires after the system timeout unless the finger moves past the
                // touch slop or lifts first.
                reader.postDelayed(longPress, ViewConfiguration.getLongPressTimeout().toLong())
            }
            MotionEvent.ACTION_MOVE -> {
                val page = pressPage
                if (selecting && page != null) {
                    page.extendSelectionTo(e.x - page.left, e.y - page.top)
                    return true
                }
                if (hypot(e.x - press.x, e.y - press.y) > ViewConfiguration.get(activity).scaledTouchSlop) reader.removeCallbacks(longPress)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                reader.removeCallbacks(longPress)
                if (selecting) {
                    selecting = false
                    pressPage?.invalidateEdit()
                    return true
                }
            }
        }
        // The event is consumed only while a long-press selection is in progress.
        return selecting
    }

    /** The selected text of page gets the markup [type]. */
    fun markSelection(page: PDFPageView, type: AnnotationType) {
        val quads = page.selectionQuads
        // With no quads no markup is added, but the selection is still cleared.
        if (quads.isNotEmpty()) addTextMarkup(page.pageNumber, type, quads)
        page.clearSelection()
    }

    fun copySelection(page: PDFPageView) {
        val text = page.selectedText ?: return
        activity.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText(text, text))
        page.clearSelection()
    }

    private fun endStroke(page: PDFPageView) {
        page.pathPoints.clear()
        page.activeAnnotation = null
        page.invalidateEdit()
        drawingPage = null
    }

    private fun pageAt(reader: PDFReaderView, x: Float, y: Float): PDFPageView? {
        for (i in 0 until reader.childCount) {
            val v = reader.getChildAt(i) as? PDFPageView ?: continue
            // Bounds are half-open, and the first child page that contains the point wins.
            if (x >= v.left && x < v.right && y >= v.top && y < v.bottom) return v
        }
        return null
    }

    /** A tap with the note tool asks for the note's text and puts it on the page there. */
    fun onPageTap(page: PDFPageView, x: Float, y: Float): Boolean {
        page.annotController = this
        // With no tool on, a tap tries to select an annotation and reports whether one was found.
        if (tool == 0) return page.selectAnnotationAt(x, y)
        if (tool != TOOL_NOTE) return false
        val s = page.scale
        val input = EditText(activity)
        activity.currentDialog = AlertDialog.Builder(activity)
            .setTitle(R.string.annot_note)
            .setView(input)
            .setPositiveButton(R.string.dialog_ok) { _, _ ->
                val text = input.text.toString()
                // The tap is divided by the page scale into page units. Blank or empty text adds
                // nothing.
                if (text.isNotBlank()) addNote(page, x / s, y / s, text)
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .show()
        return true
    }

    // --- the changes ---

    fun addInk(page: PDFPageView, points: List<PointF>, pen: PdfEditAnnotateBottomView.Pen) {
        if (points.isEmpty()) return
        val ink = InkInfo()
        // The points are copied because endStroke clears page.pathPoints right after this call.
        val stroke = ArrayList(points.map { PointF(it.x, it.y) })
        // A single-point tap gets a second point 0.5 to the right, so the dot has a stroke to
        // draw.
        if (stroke.size == 1) stroke.add(PointF(stroke[0].x + 0.5f, stroke[0].y))
        ink.strokes.add(stroke)
        ink.width = pen.width
        ink.color = pen.color
        ink.alpha = pen.alpha()
        ink.bounds = PageInkStore.computeBounds(arrayOf(stroke.toTypedArray()), ink.width, null)
        val step = EditAnnotation.InkItem(page.pageNumber, rectOf(ink.bounds!!), ink)
        // The step is recorded first and then done through its own redo, which puts the ink on the
        // page.
        record(step)
        step.redo(this)
    }

    fun addShape(page: PDFPageView, start: PointF, end: PointF, pen: PdfEditAnnotateBottomView.Pen) {
        // Drags shorter than 4 units are dropped; for example, a drag from (0,0) to (3,0) is 3
        // long.
        if (hypot(end.x - start.x, end.y - start.y) < MIN_SHAPE) return
        val core = activity.core ?: return
        val type = pen.shapeType()
        val arrow = pen.shape == PdfEditAnnotateBottomView.SHAPE_ARROW
        // The core adds the shape first. If it throws, the failure is logged and no undo step is
        // made.
        val annotation = try {
            core.addShape(page.pageNumber, type, start, end, arrow, pen.color, pen.width, pen.alpha() / 255f)
        } catch (e: Exception) {
            Logger.error("annotate shape", e)
            return
        }
        val box = RectF(annotation)
        val center = PointF(box.centerX(), box.centerY())
        val bounds = rectOf(box)
        val step: AnnotationShape = when {
            // Arrow is checked before type, so an arrow shape always makes an ArrowItem. The
            // circle's radii are half the box; for example, 40 by 20 gives 20 and 10.
            arrow -> AnnotationItem.ArrowItem(page.pageNumber, bounds, 0, start, end, 0f, 0f, pen.width * 3, 0f)
            type == AnnotationType.LINE -> AnnotationItem.LineItem(page.pageNumber, bounds, 0, 0, start, end, pen.width, pen.width)
            type == AnnotationType.CIRCLE -> AnnotationItem.CircleItem(page.pageNumber, bounds, 0, center, box.width() / 2, box.height() / 2)
            else -> AnnotationItem.RectItem(page.pageNumber, bounds, 0, center, box.width(), box.height())
        }
        record(step)
        refresh()
    }

    fun addNote(page: PDFPageView, x: Float, y: Float, text: String) {
        val core = activity.core ?: return
        val annotation = try {
            core.addTextNote(page.pageNumber, x, y, text, PdfEditAnnotateBottomView.pen(activity).color)
        } catch (e: Exception) {
            Logger.error("annotate note", e)
            return
        }
        val step = ExistingAnnotation.ModeAnnotation(page.pageNumber, rectOf(annotation), AnnotationType.TEXT)
        // True marks an addition: redo puts it back and undo takes it off.
        changes[step] = annotation to true
        record(step)
        refresh()
    }

    /** A highlight, underline or strikeout of the quads on the page. */
    fun addTextMarkup(page: Int, type: AnnotationType, quadPoints: Array<PointF>) {
        val core = activity.core ?: return
        val annotation = try {
            // Highlights are drawn at half opacity so the text stays readable. Underline and
            // strikeout are opaque.
            core.addTextMarkup(page, type, quadPoints, markupColor(type), if (type == AnnotationType.HIGHLIGHT) 0.5f else 1f)
        } catch (e: Exception) {
            Logger.error("annotate markup", e)
            return
        }
        val bounds = rectOf(annotation)
        val step = when (type) {
            AnnotationType.HIGHLIGHT -> EditAnnotation.HighlightItem(page, bounds, quadPoints)
            AnnotationType.UNDERLINE -> EditAnnotation.UnderlineItem(page, bounds, quadPoints)
            else -> EditAnnotation.StrikeoutItem(page, bounds, quadPoints)
        }
        changes[step] = annotation to true
        record(step)
        refresh()
    }

    private fun markupColor(type: AnnotationType): Int = when (type) {
        AnnotationType.HIGHLIGHT -> HIGHLIGHT_COLOR
        AnnotationType.UNDERLINE -> UNDERLINE_COLOR
        else -> STRIKEOUT_COLOR
    }

    /** The eraser at point: the page's inks it touches are emptied, and its other annotations there taken off. */
    fun erase(page: PDFPageView, point: PointF) {
        val store = inkStore() ?: return
        val index = page.pageNumber
        for (ink in store.inkStrokes(index)) {
            // The reach grows with the ink's width; for example, a width of 4 gives 8 + 2 = 10.
            if (ink.strokes.none { stroke -> near(stroke, point, ERASER_RADIUS + ink.width / 2) }) continue
            // The deep copy keeps the ink as it was before redo empties it, so undo can restore
            // it.
            val step = ExistingAnnotation.InkAnnotation(index, rectOf(ink.bounds ?: RectF()), ink.deepCopy())
            record(step)
            step.redo(this)
        }
        page.refreshAnnotation(null)
        val hits = page.annotation.orEmpty().filter { a ->
            a != null && a.type != AnnotationType.INK && a.type != AnnotationType.UNKNOWN && !a.isRemoved && hit(a, point)
        }
        if (hits.isEmpty()) return
        val infos = hits.map { InkUtil.AnnotationInfo(it!!) }
        // The removals run in a coroutine, and each index it calls back with points into
        // page.annotation.
        InkUtil.eraserJob = activity.launch {
            eraserClearInkCoroutine(index, U.w_2(page), infos) { i -> eraseAnnotation(page, i) }
        }
    }

    /** Whether the stroke passes within reach of p. */
    private fun near(stroke: List<PointF>, p: PointF, reach: Float): Boolean {
        for (i in stroke.indices) {
            val a = stroke[i]
            // The last point is paired with itself, so a single-point stroke is tested as a point.
            val b = stroke[if (i + 1 < stroke.size) i + 1 else i]
            val dx = b.x - a.x
            val dy = b.y - a.y
            val length2 = dx * dx + dy * dy
            // This projects p onto segment a-b, clamped to its ends. For example, a (0,0), b
            // (10,0) and p (5,3) give t 0.5 and a distance of 3.
            val t = if (length2 == 0f) 0f else (((p.x - a.x) * dx + (p.y - a.y) * dy) / length2).coerceIn(0f, 1f)
            if (hypot(a.x + t * dx - p.x, a.y + t * dy - p.y) <= reach) return true
        }
        return false
    }

    private fun hit(a: Annotation, p: PointF): Boolean {
        // Without quads the annotation's own contains test decides.
        val quads = a.quadPoints ?: return a.contains(p.x, p.y)
        for (q in 0 until quads.size / 4) {
            // Each group of four quad points is folded into its bounding box, and a point inside
            // any box is a hit.
            val box = RectF(quads[4 * q].x, quads[4 * q].y, quads[4 * q].x, quads[4 * q].y)
            for (k in 1..3) box.union(quads[4 * q + k].x, quads[4 * q + k].y)
            if (box.contains(p.x, p.y)) return true
        }
        return false
    }

    /** Takes the page's annotation at index off, as an undo step. */
    private fun eraseAnnotation(page: PDFPageView, index: Int) {
        // An index that is out of range or holds null takes nothing off.
        takeOff(page, page.annotation?.getOrNull(index) ?: return)
    }

    /** Takes the annotation off its page, as an undo step (an ink through the page's ink). */
    private fun takeOff(page: PDFPageView, a: Annotation) {
        if (a.type == AnnotationType.INK) {
            // An ink with no entry in the store is left as it is.
            val ink = inkStore()?.inkFor(a) ?: return
            val step = ExistingAnnotation.InkAnnotation(page.pageNumber, rectOf(a), ink.deepCopy())
            record(step)
            step.redo(this)
            return
        }
        // If the core cannot remove the annotation, no step is recorded.
        if (activity.core?.removeAnnotation(a) != true) return
        val bounds = rectOf(a)
        val p = page.pageNumber
        // The stored opacity fraction becomes 0 to 255; for example, 0.5 gives 127, and a missing
        // value gives 255.
        val alpha = ((a.getData("ca") as? Float ?: 1f) * 255).toInt()
        val step = when (a.type) {
            AnnotationType.HIGHLIGHT -> ExistingAnnotation.HighlightAnnotation(p, bounds, a, false, alpha)
            AnnotationType.UNDERLINE -> ExistingAnnotation.UnderlineAnnotation(p, bounds, a, false, alpha)
            AnnotationType.STRIKEOUT -> ExistingAnnotation.StrikeoutAnnotation(p, bounds, a, false, alpha)
            AnnotationType.SQUARE -> ExistingAnnotation.SquareAnnotation(p, bounds, a, false, alpha)
            else -> ExistingAnnotation.ModeAnnotation(p, bounds, a.type)
        }
        // False marks a removal, so undo restores it and redo removes it again.
        changes[step] = a to false
        record(step)
        refresh()
    }

    private fun record(step: AnnotationShape) {
        // This only pushes onto the reader's undo stack. The caller has already applied the change
        // or applies it next.
        activity.readerView?.addShape(step)
    }

    // --- AnnotationView ---

    override fun editor(): PageInkStore? = inkStore()

    /** The pages' ink goes into the document, the pages are drawn again, and the document has changes. */
    override fun refresh() {
        // Each page that has ink in the store is synced to the document before the pages redraw.
        store?.let { s -> s.pageInks.keys.toList().forEach { s.sync(it) } }
        val reader = activity.readerView
        if (reader != null) {
            for (i in 0 until reader.childCount) (reader.getChildAt(i) as? PDFPageView)?.redraw()
        }
        // Mode 2 is set here and in onImageAction whenever the document has unsaved changes.
        EditModeTracker.setMode(2)
        PdfEditActivity.refreshToolbar(activity)
    }

    override fun findPageView(page: Int): PDFPageView? {
        val reader = activity.readerView ?: return null
        for (i in 0 until reader.childCount) {
            val v = reader.getChildAt(i) as? PDFPageView ?: continue
            if (v.pageNumber == page) return v
        }
        return null
    }

    override fun applyShape(shape: AnnotationShape, redo: Boolean) {
        val (annotation, added) = changes[shape] ?: return
        val core = activity.core ?: return
        // Restoring happens when redoing an addition or undoing a removal. Otherwise the
        // annotation is removed. Steps without an entry in changes are ignored.
        if (redo == added) core.restoreAnnotation(annotation) else core.removeAnnotation(annotation)
        refresh()
    }

    override fun updateShapes(rollback: Boolean) {
        activity.core?.updateShapes(rollback)
        refresh()
    }

    // a signature's step: the screen's signature controller acts it
    override fun applyStamp(stamp: SignatureRecord) = activity.updateSignatureStep(stamp, false)

    override fun revertStamp(stamp: SignatureRecord) = activity.updateSignatureStep(stamp, true)

    /**
     * Signature steps can act only while the reader exists.
     */
    override fun canUpdateStamp(stamp: SignatureRecord, rollback: Boolean): Boolean = activity.readerView != null

    // --- what the overlay (PageOverlayView) tells of its selections ---

    /** The selection is held while a long press is being drawn on. */
    fun shouldLockSelection(): Boolean = selecting

    /** A selection's popup is shown in [mode]: the tools show no tool in use meanwhile. */
    fun onModeChanged(mode: PageView.EditMode) {
        activity.editBottomView?.updateMode(mode.ordinal)
    }

    /** An image of the page was rotated or deleted by its popup: the document has changes. */
    fun onImageAction(action: Int) {
        EditModeTracker.setMode(2)
        PdfEditActivity.refreshToolbar(activity)
    }

    fun isReadOnly(): Boolean = !activity.inEditMode

    fun onReadOnlyTap() = activity.prepareEditing()

    /** The selected annotation's popup action: it is taken off its page. */
    fun onAnnotAction(type: AnnotationType?) {
        val reader = activity.readerView ?: return
        for (i in 0 until reader.childCount) {
            val page = reader.getChildAt(i) as? PDFPageView ?: continue
            // Every page's selected annotation is taken off, whatever type is passed in.
            takeOff(page, page.selectedAnnotation ?: continue)
        }
    }

    fun onAnnotSelected(type: AnnotationType?) = refreshUndo()

    /** Undo and redo are shown once there is a step, each enabled while it has one to take. */
    fun refreshUndo() {
        val reader = activity.readerView
        // Both buttons are hidden together when neither stack has a step.
        val any = reader != null && (reader.canUndo() || reader.canRedo())
        activity.actionButton?.visibility = if (any) View.VISIBLE else View.GONE
        activity.redoButton?.visibility = if (any) View.VISIBLE else View.GONE
        activity.actionButton?.isEnabled = reader?.canUndo() == true
        activity.redoButton?.isEnabled = reader?.canRedo() == true
    }

    companion object {
        const val TOOL_DRAW = 2
        const val TOOL_SHAPE = 3
        const val TOOL_NOTE = 5
        const val TOOL_ERASE = 6
        /** The eraser's reach, in points. */
        const val ERASER_RADIUS = 8f
        private const val MIN_SHAPE = 4f
        private const val ERASER_TRAIL = 0xFF9E9E9E.toInt()
        private const val HIGHLIGHT_COLOR = 0xFFFFEB3B.toInt()
        private const val UNDERLINE_COLOR = 0xFF1E88E5.toInt()
        private const val STRIKEOUT_COLOR = 0xFFE53935.toInt()

        /**
         * Left and top are truncated and right and bottom rounded up; for example, (1.7, 2.2, 5.1,
         * 6.0) gives (1, 2, 6, 6).
         */
        fun rectOf(r: RectF) = Rect(r.left.toInt(), r.top.toInt(), Math.ceil(r.right.toDouble()).toInt(), Math.ceil(r.bottom.toDouble()).toInt())
    }
}
