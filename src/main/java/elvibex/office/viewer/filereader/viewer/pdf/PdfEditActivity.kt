package elvibex.office.viewer.filereader.viewer.pdf

import mode.ViewMode
import android.app.Dialog
import app.dialog2.DismissHandler
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import annot.AnnotationController
import app.editor.AlignBlockTask
import app.editor.BlockSelection
import app.editor.EditMode
import annotation.AnnotationSource
import annotation.AnnotationView
import androidx.appcompat.app.AlertDialog
import app.cache.model.SignatureModel
import app.editlog.EditModeTracker
import app.pdf.signedit.SignatureController
import app.util.ToastUtils
import b9.TextStyleConfig
import dialogs.input.FreeTextDialog
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.viewer.pdf.view.FontsManagerView
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditSignBottomView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.pdfeditor.Annotation
import lib.pdfeditor.PDFPageView
import lib.pdfeditor.PDFReaderView
import lib.pdfeditor.PageView
import lib.pdfeditor.ZjPDFCore
import lib.zj.pdfeditor.panel.ColorPanelLayout
import lib.zj.sign.SignatureImageView
import lib.zj.sign.SignatureLayout
import lib.zj.text.PDFFreeTextEditView
import logging.Logger
import pdfedit.PdfEditCallback
import permission.StoragePermissionHelper
import signedit.HighlightRect
import signedit.TextCharVisitor
import annotation.AnnotationItem
import signature.SignOperation
import signature.SignatureRecord
import viewutil.ViewBounds

/**
 * The editor: the reader with an edit bar (undo, save) and the tools below the pages. With the add
 * text tool on, a tap on a page opens [FreeTextDialog]; the text becomes a box there in the colour
 * and size of the style panel, which a drag moves and a tap opens again (emptied, it goes). The sign
 * tool lists the signatures kept; a tap on one places it over the page ([signatureController]), where it
 * is dragged, turned, scaled, copied or deleted. Save writes the boxes into the file and stamps the
 * signatures into their pages; leaving with changes not saved asks first.
 */
class PdfEditActivity : PDFPreviewActivity(), PdfEditCallback, PDFFreeTextEditView.Listener, PdfEditBottomView.StyleListener {

    /** Hears how a save ended. */
    interface SaveCallback {
        fun onSaveResult(result: TextCharVisitor)
    }

    var editToolbar: View? = null
    /** The undo button, shown (with redo) once there is an annotate step or an edit of a page's own text or images to undo or redo. */
    var actionButton: View? = null
    var saveButton: View? = null
    var redoButton: View? = null
    /** The annotate tools (draw, shape, note, erase) and the undo steps' pages. */
    var annotController: AnnotationController? = null
    var textOptionsLayout: View? = null
    var textOptionsBar: View? = null
    var textStylePanel: ColorPanelLayout? = null
    var menuLayout: View? = null
    var textToolItem: View? = null
    /** The edit tool: the pages' own text and images are edited. */
    var editToolItem: View? = null
    var selectedColorIndex = 0
    /** The page of the text being written. */
    var textPageView: PDFPageView? = null
    var lastEditState = 0
    @JvmField
    var currentDialog: Dialog? = null

    var signToolItem: View? = null
    var signBottomView: PdfEditSignBottomView? = null
    /** The layer over the pages that holds the signature being placed or changed. */
    var signOutContainer: SignatureLayout? = null
    val signContainer: SignatureLayout?
        get() = signOutContainer
    val signatureController = SignatureController(this)
    /** The signature picked while the pages were not shown yet. */
    var pendingSignInfo: SignatureModel? = null
    var readOnlyMode = false

    /**
     * Another version's step that places [pendingSignInfo] once the pages are shown (`app/callback/DelayedRunnable` 13;
     * nothing here posts it): whether it was placed, the signatures placed, and a task waiting for the pages.
     */
    var pendingItemApplied = false
    val appliedItemIds = mutableListOf<Long>()
    var pendingTask: Runnable? = null
    val retryRunnable = Runnable { runPendingTask(false) }

    /** Runs [pendingTask] once the pages are shown, or at once when [force]d; it stays pending otherwise. */
    fun runPendingTask(force: Boolean) {
        val task = pendingTask ?: return
        if (!force && readerView == null) return
        pendingTask = null
        task.run()
    }

    fun showEditLayer(show: Boolean) {
        signOutContainer?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** The edit bar shown; which of another version's panels [panel] names can't be read from its one call (3). */
    fun showBottomPanel(panel: Int) {
        editBottomView?.visibility = View.VISIBLE
    }

    val pdfReaderView: PDFReaderView?
        get() = readerView

    var pdfCore: ZjPDFCore?
        get() = core
        set(value) {
            core = value
        }

    val bottomView: PdfEditBottomView?
        get() = editBottomView

    /** The edit bar's open panels closed (`app/ui/handlers/ActionDispatcher` 14). */
    fun closeEditPanels() {
        editBottomView?.clearSelection()
    }

    override val host: PDFPreviewActivity
        get() = this

    /** A save that has not answered in time is taken as failed. */
    val saveTimeout = Runnable {
        hideLoading()
        saveFinished.run()
    }

    /** After a save: the bar follows, and a save that left changes says it failed. */
    val saveFinished = Runnable {
        refreshToolbar(this)
        if (EditModeTracker.hasChanges()) Toast.makeText(this, R.string.edit_save_failed, Toast.LENGTH_SHORT).show()
    }

    /** Run once a save has written the file (the exit dialog's save then leaves). */
    private var afterSave: Runnable? = null

    override fun getLayoutId(): Int = R.layout.activity_pdf_edit

    override fun initViews() {
        EditModeTracker.reset()
        editToolbar = findViewById(R.id.ll_edit_toolbar)
        actionButton = findViewById(R.id.tv_edit_undo)
        saveButton = findViewById(R.id.tv_edit_save)
        redoButton = findViewById(R.id.tv_edit_redo)
        val bar = findViewById<PdfEditBottomView>(R.id.edit_bottom_view)
        editBottomView = bar
        textToolItem = bar.firstToolView
        editToolItem = bar.findViewById(R.id.tv_tool_edit)
        editToolItem?.setOnClickListener { setEditTool(if (toolInUse == TOOL_EDIT) 0 else TOOL_EDIT) }
        textOptionsLayout = bar.hiddenPanel
        textStylePanel = bar.colorPanel
        textOptionsBar = bar.colorPanel
        signToolItem = bar.signToolView
        signBottomView = findViewById(R.id.edit_sign_bottom_view)
        signBottomView?.actionListener = object : PdfEditSignBottomView.ActionListener {
            override fun canEdit(): Boolean = !readOnlyMode && core != null

            override fun onAddSignature() = SignEditActivity.start(this@PdfEditActivity)

            override fun onSignatureClick(signature: SignatureModel) {
                pendingSignInfo = signature
                if (readerView != null) signatureController.addNewSignature(signature)
            }
        }
        prepareEditing()
        editorListener = elvibex.office.viewer.filereader.viewer.pdf.PdfEditCallback(this)
        bottomPanel = bar
        bar.styleListener = this
        bar.fontsManager?.listener = FontsManagerView.FontListener { name -> applyTextStyle(BlockSelection.CHANGE_FONT, 0, name) }
        annotController = AnnotationController(this)
        super.initViews()
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        saveButton?.setOnClickListener { save(null) }
        bar.toolListener = PdfEditBottomView.ToolListener { tool ->
            if (tool == TOOL_TEXT) setEditTool(if (textToolItem?.isSelected == true) TOOL_TEXT else 0)
            if (tool == PdfEditBottomView.TOOL_SIGN) setEditTool(if (signToolItem?.isSelected == true) tool else 0)
        }
        val style = TextStyleConfig.get(this)
        textStylePanel?.colorListener = ColorPanelLayout.ColorListener { color ->
            if (toolInUse == TOOL_EDIT) return@ColorListener applyTextStyle(BlockSelection.CHANGE_COLOR, color, null)
            style.textColor = color
            selectedColorIndex = textStylePanel?.getColorIndex(color) ?: 0
            restyleEditedText()
        }
        textStylePanel?.onSizeChanged = onSize@{ size ->
            if (toolInUse == TOOL_EDIT) return@onSize applyTextStyle(BlockSelection.CHANGE_TEXT_SIZE, size.toInt(), null)
            style.textSize = size
            restyleEditedText()
        }
        textStylePanel?.selectColor(style.textColor, false)
        textStylePanel?.setTextSize(style.textSize)
        refreshToolbar(this)
        if (!StoragePermissionHelper.hasStoragePermission(this)) {
            // the file is written in place: wait for all-files access, then open the editor again
            StoragePermissionHelper.request(this)
            launch { PermissionCheckCoroutine(this@PdfEditActivity) }
        }
    }

    /** The add-text tool starts on when the editor was opened for it, the edit tool when it was opened to edit the PDF. */
    override fun onDocumentShown() {
        val layer = SignatureLayout(this)
        findViewById<ViewGroup>(R.id.rl_reader).addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        signOutContainer = layer
        readerView?.setSignatureChangeListener {
            EditModeTracker.setMode(2)
            refreshToolbar(this)
        }
        pendingSignInfo?.let { signatureController.addNewSignature(it) }
        annotController?.onToolChanged(toolInUse)
        when (intent.getIntExtra(EXTRA_ACTION, 0)) {
            ACTION_ADD_TEXT -> selectToolItem(textToolItem, true)
            ACTION_EDIT -> selectToolItem(editToolItem, true)
            ACTION_SIGN -> selectToolItem(signToolItem, true)
        }
    }

    /**
     * Tool 1 is add text; 2 draw, 3 shape, 5 note and 6 erase are the annotate tools ([annotController]); 4 signs
     * ([signatureController]); 7 edits the pages' own text and images.
     */
    override fun setEditTool(tool: Int) {
        super.setEditTool(tool)
        textToolItem?.isSelected = tool == TOOL_TEXT
        editToolItem?.isSelected = tool == TOOL_EDIT
        editBottomView?.setExpanded(tool == TOOL_TEXT)
        if (tool != TOOL_TEXT) textPageView?.selectFreeText(null)
        annotController?.onToolChanged(tool)
        signToolItem?.isSelected = tool == PdfEditBottomView.TOOL_SIGN
        signBottomView?.visibility = if (tool == PdfEditBottomView.TOOL_SIGN) View.VISIBLE else View.GONE
        if (tool == PdfEditBottomView.TOOL_SIGN) signBottomView?.loadSignatures() else signatureController.commitCurrentSignature()
        editState = if (tool == TOOL_EDIT) EditState.Active.TextEdit else EditState.Idle
        readerView?.setTextEditing(tool == TOOL_EDIT)
    }

    /** The engine's edits of the pages' own text and images that are steps of the reader's undo history. */
    private var textEditSteps = 0

    /** A page's own text or images were edited: there is something to save, and each edit recorded is an undo step. */
    override fun refreshEditor() {
        EditModeTracker.setMode(2)
        val recorded = core?.editorCanUndo() ?: 0
        while (textEditSteps < recorded) {
            readerView?.addShape(TextEditStep(readerView?.displayedViewIndex ?: 0))
            textEditSteps++
        }
        refreshToolbar(this)
    }

    /** An edit of a page's own text or images in the reader's undo history: the engine undoes and redoes it. */
    private inner class TextEditStep(override val pageIndex: Int) : AnnotationSource {
        override val bounds = Rect()
        override val annotationType = Annotation.AnnotationType.UNKNOWN

        override fun rollback(view: AnnotationView?) {
            textEditSteps--
            reread(core?.editorUndo() ?: -1)
        }

        override fun commit(view: AnnotationView?) {
            textEditSteps++
            reread(core?.editorRedo() ?: -1)
        }
    }

    /** The page's editor reads the page again, and the page is drawn again. */
    private fun reread(page: Int) {
        val reader = readerView ?: return
        for (i in 0 until reader.childCount) {
            val view = reader.getChildAt(i) as? PDFPageView ?: continue
            if (view.pageNumber != page) continue
            view.editor.clearPending(false)
            view.editor.setCore(core)
            view.redraw()
        }
    }

    override fun prepareEdit() = prepareEditing()

    override fun onStyle(action: BlockSelection) = applyTextStyle(action, 0, null)

    /** The block being edited takes the alignment tab's alignment (0 left to 3 justify). */
    override fun onAlign(tab: Int) {
        val editor = readerView?.selectionOwner ?: return
        val block = editor.activeBlock ?: return
        val alignment = ZjPDFCore.Alignment.fromAlign(tab) ?: return
        editor.enqueueTask(AlignBlockTask(editor, editor.pageIndex, block, alignment, editor.state))
    }

    /**
     * A control of the font panel, a colour or size of the style panel, or a font of the list ([font]) changes
     * the text being edited: the block picked, the selection, or the text typed at the caret. The editor's
     * style of it (which the editor's callback keeps as [selectInfo] and [selectedFont]) takes the change
     * ([value]: the colour, or the size) and the page's editor writes it into the page.
     */
    fun applyTextStyle(action: BlockSelection, value: Int, font: String?) {
        val editor = readerView?.selectionOwner ?: return
        val block = editor.activeBlock ?: return
        val step = if (action == BlockSelection.INCREASE_SIZE) 1f else if (action == BlockSelection.REDUCE_SIZE) -1f else 0f
        if (editor.state == EditMode.EDIT_TEXT) {
            val info = editor.activeFont ?: return
            when (action) {
                BlockSelection.BOLD -> info.bold = !info.bold
                BlockSelection.ITALIC -> info.italic = !info.italic
                BlockSelection.UNDERLINE -> info.underline = !info.underline
                BlockSelection.CHANGE_COLOR -> info.colorWithAlpha = value
                BlockSelection.CHANGE_FONT -> info.name = font
                BlockSelection.CHANGE_TEXT_SIZE -> info.size = value.toFloat()
                else -> info.size = (info.size + step).coerceIn(MIN_FONT_SIZE, MAX_FONT_SIZE)
            }
            editor.setEditorFont(action, info)
            return
        }
        val selecting = editor.state == EditMode.SELECT_TEXT
        val info = (if (selecting) editor.editSelectInfo else editor.adjustSelectInfo) ?: return
        if (!selecting && editor.state != EditMode.ADJUST_TEXT_BLOCK) return
        when (action) {
            BlockSelection.BOLD -> info.bold = !info.bold
            BlockSelection.ITALIC -> info.italic = !info.italic
            BlockSelection.UNDERLINE -> info.underline = !info.underline
            BlockSelection.CHANGE_COLOR -> {
                info.colorWithAlpha = value
                info.color = value and 0xFFFFFF
            }
            BlockSelection.CHANGE_FONT -> info.name = font
            BlockSelection.CHANGE_TEXT_SIZE -> {
                info.minSize = value.toFloat()
                info.maxSize = value.toFloat()
            }
            else -> {
                if (info.maxSize + step > MAX_FONT_SIZE || info.minSize + step < MIN_FONT_SIZE) return
                info.minSize += step
                info.maxSize += step
            }
        }
        if (selecting) editor.applyStyleChange(editor.pageIndex, block, action, info)
        else editor.applyBlockStyleChange(editor.pageIndex, block, action, info)
    }

    /**
     * Another version's restore once the screen is made again (`app/dispatch/PageDispatchRunnable` 14): a page to open
     * ([pendingTarget]), else [restoreType] 1 reading, 2 editing, 3 a tool ([restoreTool]), 4 a display mode
     * ([restorePreviewMode]). Nothing here saves one, so there is nothing to restore.
     */
    var pendingTarget: Int? = null
    var pendingTargetExtra: Any? = null
    var restoreType = 0
    var restoreTool = 0
    var restorePreviewMode = 0
    var restoringTool = false
    var restoringPreview = false
    fun prepareRestore(restoring: Boolean) {}
    fun openTarget(page: Int, extra: Any?) = goToPage(page)
    fun restoreReading() = setEditTool(0)
    fun restoreEditing() = prepareEditing()
    fun showToolPanel(show: Boolean) = showEditLayer(show)
    fun openTextTool() = selectToolItem(textToolItem, true)
    fun openDrawTool() = setEditTool(2)
    fun openShapeTool() = setEditTool(3)
    fun openNoteTool() = setEditTool(5)
    fun openEraseTool() = setEditTool(6)
    fun applyPreviewMode(mode: Settings.Display.PreviewMode, animate: Boolean, restore: Boolean) =
        applyViewMode(if (mode == Settings.Display.PreviewMode.PreviewModeSingle) ViewMode.PAGE else ViewMode.SCROLL)

    /** The sign tool, on. */
    fun openSignTool() = selectToolItem(signToolItem, true)

    /** Back from drawing a new signature: the list shows it. */
    override fun onResume() {
        super.onResume()
        if (toolInUse == PdfEditBottomView.TOOL_SIGN) signBottomView?.loadSignatures()
    }

    /** A signature's step (placed, moved, deleted): the document has changes, and the step can be undone. */
    fun addSignatureRecord(record: SignatureRecord) {
        readerView?.addShape(AnnotationItem.StampItem(record.page, Rect(), record))
        annotController?.refreshUndo()
        EditModeTracker.setMode(2)
        refreshToolbar(this)
    }

    /**
     * Undoes ([rollback]) or does again a signature's step, on the page its values were taken on: a signature
     * placed is taken off, one deleted put back, one moved put back where it was (or moved again).
     */
    fun updateSignatureStep(record: SignatureRecord, rollback: Boolean) {
        signatureController.commitCurrentSignature()
        val moved = record.operation == SignOperation.LOCATION
        val page = readerView?.findPageView(if (moved && rollback) record.oldPage else record.page, false) as? PageView
        when {
            moved -> if (page != null) signatureController.updateSignature(page, record, rollback)
            (record.operation == SignOperation.ADD) == rollback -> signatureController.removeSignature(record, "undo")
            page == null -> return
            rollback -> signatureController.restoreSignature(page, record)
            else -> signatureController.addSignatureFromRecord(page, record)
        }
    }

    /** The top of the bars below the pages on the screen (0 when none is shown). */
    fun bottomBarTop(): Int {
        val bar = (if (signBottomView?.visibility == View.VISIBLE) signBottomView else editBottomView) ?: return 0
        if (bar.visibility != View.VISIBLE) return 0
        val location = IntArray(2)
        bar.getLocationOnScreen(location)
        return location[1]
    }

    /** A wide screen (a tablet, or a phone turned): new signatures start smaller. */
    fun isWideLayout(): Boolean = resources.configuration.screenWidthDp >= 600

    /** The screen edits: its bar shown, the document marked as being edited unless it already has changes. */
    fun prepareEditing() {
        inEditMode = true
        editBottomView?.visibility = View.VISIBLE
        if (!EditModeTracker.hasChanges()) EditModeTracker.setMode(1)
    }

    /** The tool in use (0 none). */
    fun currentEditMode(): Int = toolInUse

    override fun updateToolbar() = refreshToolbar(this)

    fun refreshEditState() = refreshToolbar(this)

    fun refreshMenu() {
        editBottomView?.refreshTools()
    }

    fun selectToolItem(item: View?, selected: Boolean) {
        if (item == null) return
        item.isSelected = selected
        if (item == textToolItem) setEditTool(if (selected) TOOL_TEXT else 0)
        if (item == signToolItem) setEditTool(if (selected) PdfEditBottomView.TOOL_SIGN else 0)
        if (item == editToolItem) setEditTool(if (selected) TOOL_EDIT else 0)
    }

    fun toggleMenu(show: Boolean, menu: View?) {
        menu?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** The text dialog's step: 16 or 256 a text was added, changed or taken away; 8 or 128 its input was cleared. */
    fun setEditState(state: Int) {
        lastEditState = state
        if (state and (STATE_TEXT_ADDED or STATE_TEXT_CHANGED) != 0) EditModeTracker.setMode(2)
        refreshToolbar(this)
    }

    override fun onPageTap(v: PageView, x: Float, y: Float): Boolean {
        if (v is PDFPageView && annotController?.onPageTap(v, x, y) == true) return true
        // a tap on a signature placed picks it to change; elsewhere, the one being changed is placed
        val layer = v.getSignatureLayout()
        for (i in layer.childCount - 1 downTo 0) {
            val sign = layer.getChildAt(i) as? SignatureImageView ?: continue
            if (ViewBounds.transformedRect(sign).contains(x.toInt(), y.toInt())) return signatureController.attachSignatureToPage(sign, false)
        }
        if (signOutContainer?.getCurrentSignatureView() != null) return signatureController.commitCurrentSignature()
        if (toolInUse != TOOL_TEXT || v !is PDFPageView) return false
        v.setEditPoint(x, y)
        v.selectFreeText(null)
        openText(v, -1L, "")
        return true
    }

    override fun onFreeTextClick(view: PDFFreeTextEditView) {
        val page = view.parent as? PDFPageView ?: return
        page.selectFreeText(view)
        openText(page, view.box.id, view.box.text)
    }

    override fun onFreeTextMoved(view: PDFFreeTextEditView) {
        EditModeTracker.setMode(2)
        refreshToolbar(this)
    }

    /** The text dialog for the box id of page (below 0: a new box). */
    private fun openText(page: PDFPageView, id: Long, text: String) {
        textPageView = page
        pdfCore?.updateCurEditPDFPageView(page)
        val dialog = FreeTextDialog(this, this)
        dialog.annotationId = id
        dialog.initialText = text
        dialog.setOnDismissListener(DismissHandler(1, this))
        currentDialog = dialog
        dialog.show()
    }

    /** The new text was left empty: no box is added. */
    override fun onCancel() {
        textPageView?.selectFreeText(null)
    }

    /** The box being edited takes the style panel's colour and size. */
    private fun restyleEditedText() {
        val page = textPageView ?: return
        val box = page.getFreeTextAnnotationView() ?: return
        val style = TextStyleConfig.get(this)
        page.addFreeText(box.box.text, style.textColor, style.textSize, null, box.box.id)
        setEditState(STATE_TEXT_CHANGED)
    }

    /** Writes the edits into the file off the main thread; then runs [then]. */
    fun save(then: Runnable?) {
        val opened = core ?: return
        if (!EditModeTracker.hasChanges()) return
        signatureController.commitCurrentSignature()
        afterSave = then
        showLoading()
        handler.postDelayed(saveTimeout, SAVE_TIMEOUT_MS)
        val listener = SaveResultListener(this) { afterSave?.run() }
        launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    opened.save(filePath)
                    HighlightRect()
                } catch (e: Throwable) {
                    Logger.error("pdf save", e)
                    TextCharVisitor.Failed(e)
                }
            }
            listener.onSaveResult(result)
        }
    }

    /** The pages drawn again from the document, with the boxes still to save. */
    fun reloadPages() {
        val reader = readerView ?: return
        // the signatures saved are the pages' own now
        for (views in reader.pageSignatureViews.values) views.forEach { (it.parent as? ViewGroup)?.removeView(it) }
        reader.pageSignatureViews.clear()
        signatureController.signIds.clear()
        for (i in 0 until reader.childCount) {
            val page = reader.getChildAt(i) as? PDFPageView ?: continue
            page.syncFreeTexts()
            page.redraw()
        }
        textPageView = null
    }

    fun showLoading() {
        loadingView?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        loadingView?.visibility = View.GONE
    }

    /** Back with changes not saved asks whether to save them, leave them, or stay. */
    override fun interceptBack(): Boolean {
        if (super.interceptBack()) return true
        if (!EditModeTracker.hasChanges()) return false
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.edit_exit_title)
            .setMessage(R.string.edit_exit_message)
            .setPositiveButton(R.string.edit_save) { _, _ -> save { finish() } }
            .setNegativeButton(R.string.edit_exit_discard) { _, _ ->
                EditModeTracker.reset()
                ToastUtils.showIconToastSafe(this, getString(R.string.toast_discarded), 1)
                finish()
            }
            .setNeutralButton(R.string.dialog_cancel, null)
            .create()
        currentDialog = dialog
        dialog.show()
        return true
    }

    override fun onDestroy() {
        handler.removeCallbacks(saveTimeout)
        currentDialog?.dismiss()
        currentDialog = null
        if (isFinishing) EditModeTracker.reset()
        super.onDestroy()
    }

    companion object {
        const val TAG = "PdfEditActivity"
        @JvmField
        val classTag: String = PdfEditActivity::class.java.simpleName

        /** The tool the picker opened the editor for: 1 edit PDF, 2 add text. */
        const val EXTRA_ACTION = "edit_action"
        const val ACTION_EDIT = 1
        const val ACTION_ADD_TEXT = 2

        /** The picker's mode 4, the home's Sign PDF: the sign tool is on. */
        const val ACTION_SIGN = 4
        const val TOOL_TEXT = 1
        /** Not 4: the first commit's tool 4 is the sign tool (PageDispatchRunnable 14's restore opens it). */
        const val TOOL_EDIT = 7
        const val STATE_TEXT_ADDED = 16
        const val STATE_TEXT_CHANGED = 256
        /** The sizes the font panel's size steps keep to. */
        const val MIN_FONT_SIZE = 6f
        const val MAX_FONT_SIZE = 72f
        private const val SAVE_TIMEOUT_MS = 30_000L

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, path: String, password: String? = null, action: Int = 0) {
            context.startActivity(
                Intent(context, PdfEditActivity::class.java).putExtra(PDFPreviewActivity.EXTRA_FILE_PATH, path)
                    .putExtra(PDFPreviewActivity.EXTRA_PASSWORD, password).putExtra(EXTRA_ACTION, action)
            )
        }

        /** The save button follows whether there is anything to save. */
        @JvmStatic
        fun prepareEditing(activity: PdfEditActivity) = activity.prepareEditing()

        @JvmStatic
        fun refreshToolbar(activity: PdfEditActivity) {
            activity.saveButton?.isEnabled = EditModeTracker.hasChanges()
            activity.annotController?.refreshUndo()
        }
    }
}
