package elvibex.office.viewer.filereader.viewer.pdf

import mode.ViewMode
import elvibex.office.viewer.filereader.shortcut.ShortcutHelper
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.cache.model.FileModel
import app.editor.BlockSelection
import app.editor.EditMode
import app.editor.EditorListener
import dialogs.input.PasswordDialog
import elvibex.office.viewer.filereader.R
import lib.pdfeditor.PDFPageView
import lib.pdfeditor.PDFReaderView
import lib.pdfeditor.PageAdapter
import lib.pdfeditor.PageView
import lib.pdfeditor.ReaderView
import lib.pdfeditor.SearchResult
import lib.pdfeditor.SearchTask
import search.SearchRunnable
import lib.pdfeditor.SelectionHelper
import lib.pdfeditor.ZjPDFCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.base.ActionDialogFragment
import app.dialog2.FileNameDialog
import app.pdf.ActionRunnable
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog
import elvibex.office.viewer.filereader.pages.dialog.FileActionListener
import elvibex.office.viewer.filereader.pages.dialog.FileMoreBottomDialog
import elvibex.office.viewer.filereader.process.ProcessFileUtil
import elvibex.office.viewer.filereader.process.markFileOpened
import elvibex.office.viewer.filereader.utils.FileDescriptionUtils
import elvibex.office.viewer.filereader.utils.RecycleBinUtils
import elvibex.office.viewer.filereader.viewer.pdf.view.FontsManagerView
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView
import file.FileOpenHelper
import host.ConvertHost
import logging.Logger
import sheets.PageJumpDialog
import java.io.File

/**
 * The PDF reader: opens the document it is given (a file, or a content address from another app),
 * asks for its password when it has one, and shows its pages continuous or one by one, with the page
 * number, a page jump, night colours and text search with the hits highlighted; the file can be
 * shared, renamed, deleted or moved to the recycle bin from here. The editor ([PdfEditActivity]) is
 * this reader with its edit tools.
 */
open class PDFPreviewActivity : ConvertHost(), PasswordDialog.Listener, FileMoreBottomDialog.Listener,
    FileNameDialog.OnNameConfirmListener, FileActionListener {

    object SearchFlags {
        @JvmField
        var flag = false
    }

    @JvmField val handler = Handler(Looper.getMainLooper())
    var core: ZjPDFCore? = null
    @JvmField var readerView: PDFReaderView? = null
    var filePath: String = ""
    var fileName: String = ""

    var titleView: TextView? = null
    @JvmField var pageNumberView: TextView? = null
    var loadingView: View? = null
    /** The open (app/pdf/ActionRunnable's last branch) hides [loadingView] under this name. */
    val progressView: View?
        get() = loadingView

    /** The open (app/pdf/ActionRunnable's last branch): the names given, the page and offsets to restore (no saved
     * state is handed to it here), the password given ([EXTRA_PASSWORD]) and whether one was needed (1) or not (-1). */
    var fileNameExtra: String? = null
    var fileNameFallback: String? = null
    var savedPage = -1
    var savedOffsetX = 0
    var savedOffsetY = 0
    var password = ""
    var passwordState = 0
    // another version's cover over the reader (app/callback/ActionRunnable 18 hides it); nothing sets it here
    var overlayView: View? = null

    /** Another version's page scroll handle (`app/ui/handlers/SwitchFunction1` 12); this reader has none. */
    var scrollHandle: ScrollHandle? = null

    /** Whether a drag of the handle may turn the page. */
    class ScrollHandle {
        var navigable = true

        fun setMayNavigateToOtherPage(may: Boolean) {
            navigable = may
        }
    }
    var viewModeButton: View? = null
    var invertColorButton: View? = null
    var toolbar: View? = null
    /** Another version's page job and pending preview, which the last branch of app/flow/ActionClickListener stops; nothing here starts them. */
    @JvmField var pageTask: lib.pdfeditor.PageTask? = null
    @JvmField var previewTask: app.pdf.signedit.PreviewTask? = null

    var searchBar: View? = null
    @JvmField var searchInput: EditText? = null
    var clearButton: View? = null
    var searchPrevButton: View? = null
    var searchNextButton: View? = null
    @JvmField var searchTask: SearchTask? = null
    @JvmField var searchBoxIndex = -1
    @JvmField var searchPending = false

    /** Another version's search state, which its search close resets (`app/callback/ClickActionListener` 8); nothing here sets it. */
    @JvmField var searchStarted = false
    @JvmField var searchStartTime = 0L
    @JvmField var pendingSearch: SearchRunnable? = null
    /** Another version's pending page preview (`app/dispatch/DispatchTask` 23 clears it); nothing here sets it. */
    var isPreviewPending = false

    var passwordDialog: PasswordDialog? = null
    var pageJumpDialog: PageJumpDialog? = null

    /** True in the editor; its bottom bar, and the tool in use (0 none). */
    @JvmField
    var inEditMode = false
    @JvmField
    var editBottomView: PdfEditBottomView? = null
    var toolInUse = 0
    /** Hears the pages' text editors (the editor's [PdfEditCallback]). */
    var editorListener: EditorListener? = null

    /** Hears the reader for a page's text editor. */
    interface PreviewListener

    /** What the editor is doing: nothing, or editing the pages' own text (its edit tool). */
    sealed class EditState {
        object Idle : EditState()
        sealed class Active : EditState() {
            object TextEdit : Active()
        }
    }

    @JvmField
    var editState: EditState = EditState.Idle

    /** Another version's document mode (`app/ui/handlers/ViewActionRunnable` 20 marks the editor's edit begun in the first); nothing sets one here. */
    sealed class DocumentMode {
        object Primary : DocumentMode()
    }

    @JvmField
    var documentMode: DocumentMode? = null

    /** A page's own text or images were edited. */
    open fun refreshEditor() {}

    /** The text editor's state, and the style of the text it edits as the editor's callback hands it on. */
    @JvmField
    var currentMode: EditMode = EditMode.NONE
    /** The style of the first text picked since the editor left a block. */
    @JvmField
    var baseFontInfo: ZjPDFCore.FontInfo? = null
    /** The style at the caret (the editor's own object: a style change goes into it). */
    @JvmField
    var selectedFont: ZjPDFCore.FontInfo? = null
    /** The style of the block or selection picked (the editor's own object: a style change goes into it). */
    @JvmField
    var selectInfo: ZjPDFCore.SelectInfo? = null
    /** The alignment of the block last aligned (-1 none), and the one before. */
    @JvmField
    var selectedIndex = -1
    @JvmField
    var lastIndex = -1
    /** The space kept below [bottomPanel] while editing. */
    @JvmField
    var bottomInset = 0
    @JvmField
    var bottomPanel: View? = null
    /** The editor's last status line (logged), until the edit it tells of is over. */
    var editStatus: String? = null

    /** The screen starts editing text. */
    open fun prepareEdit() {}

    /** The edit the status told of is over. */
    fun clearEditState() {
        editStatus = null
    }

    fun showInfo(message: String) {
        editStatus = message
        Logger.log("PdfEdit", message)
    }

    /** The font list of the bottom bar. */
    fun fontPanel(): FontsManagerView = editBottomView!!.fontsManager!!

    /** No font of the list is marked. */
    fun resetSelection() {
        editBottomView?.fontsManager?.showFont("", false, false)
    }

    /** The pages' editors show no focus. */
    fun hideSelectionHandles() {
        val reader = readerView ?: return
        for (i in 0 until reader.childCount) (reader.getChildAt(i) as? PDFPageView)?.hideFocus()
    }

    /** [view] keeps [inset] below its content. */
    fun applyInset(inset: Int, view: View) {
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, inset)
    }

    open fun setEditTool(tool: Int) {
        toolInUse = tool
    }

    /** A tap on the page v at (x, y) of the view; true when it was used (the editor's tools). */
    open fun onPageTap(v: PageView, x: Float, y: Float): Boolean = false

    /** The document is on the screen. */
    open fun onDocumentShown() {}

    override fun getLayoutId(): Int = R.layout.activity_pdf_preview

    override fun initData() {
        SearchResult.current = null
        SelectionHelper.items.clear()
    }

    override fun initViews() {
        toolbar = findViewById(R.id.cl_toolbar)
        titleView = findViewById(R.id.tv_name)
        pageNumberView = findViewById(R.id.tv_page_num)
        loadingView = findViewById(R.id.pb_loading)
        viewModeButton = findViewById(R.id.iv_view_mode)
        invertColorButton = findViewById(R.id.iv_invert_color)
        searchBar = findViewById(R.id.ll_search)
        searchInput = findViewById(R.id.et_search)
        clearButton = findViewById(R.id.iv_search_clear)
        searchPrevButton = findViewById(R.id.iv_search_prev)
        searchNextButton = findViewById(R.id.iv_search_next)

        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.iv_bar_search).setOnClickListener { showSearchBar(true) }
        findViewById<View>(R.id.iv_search_close).setOnClickListener { showSearchBar(false) }
        findViewById<View>(R.id.iv_share).setOnClickListener { fileModel()?.let { onShare(it) } }
        findViewById<View>(R.id.iv_more).setOnClickListener {
            fileModel()?.let { FileMoreBottomDialog.Factory.create(this, FileMoreBottomDialog.DEFAULT_MODE, it, this) }
        }
        viewModeButton?.setOnClickListener { setContinuous(!isContinuous()) }
        invertColorButton?.setOnClickListener { setNightMode(!isNightMode()) }
        clearButton?.setOnClickListener { searchInput?.setText("") }
        searchPrevButton?.setOnClickListener { search(-1) }
        searchNextButton?.setOnClickListener { search(1) }
        searchInput?.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                search(1)
                true
            } else false
        }
        pageNumberView?.setOnClickListener { showPageJump() }
        openDocument()
    }

    /** Reads the document the intent names off the main thread, then asks for a password or shows it. */
    private fun openDocument() {
        loadingView?.visibility = View.VISIBLE
        val uri = documentUri()
        if (uri == null) {
            showError()
            return
        }
        launch {
            val opened = withContext(Dispatchers.IO) {
                try {
                    val path = localPath(uri)
                    filePath = path
                    fileName = displayName(uri) ?: File(path).name
                    ZjPDFCore(this@PDFPreviewActivity, path)
                } catch (e: Throwable) {
                    Logger.error("pdf open", e)
                    null
                }
            }
            loadResult = opened
            onLoadFinished(opened)
        }
    }

    /** The document read, or null where it could not be (`app/callback/ListenerAdapter` hands it on at the loading's end). */
    var loadResult: ZjPDFCore? = null

    fun onLoadFinished(opened: ZjPDFCore?) {
        if (opened == null) return showError()
        core = opened
        titleView?.text = fileName
        // a copy of another app's document is not the user's file to rename or delete
        if (!isUserFile()) findViewById<View>(R.id.iv_more).visibility = View.GONE
        password = intent.getStringExtra(EXTRA_PASSWORD).orEmpty()
        // the password, an empty file (its message leads to the FAQ) and the show, as the first commit's runnable does them
        ActionRunnable(10, this, null).run()
    }

    private fun documentUri(): Uri? {
        intent.data?.let { return it }
        val path = intent.getStringExtra(EXTRA_FILE_PATH)
        return if (path.isNullOrEmpty()) null else Uri.fromFile(File(path))
    }

    /** A file address gives its path; any other is copied into the cache first. */
    private fun localPath(uri: Uri): String {
        if (uri.scheme == null || uri.scheme == "file") return uri.path ?: ""
        val dir = File(cacheDir, "view")
        dir.mkdirs()
        val name = displayName(uri)?.let { File(it).name }?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
        val copy = File(dir, name ?: "document.pdf")
        contentResolver.openInputStream(uri).use { input ->
            requireNotNull(input) { "no stream for $uri" }
            copy.outputStream().use { input.copyTo(it) }
        }
        return copy.path
    }

    private fun displayName(uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == "file") return uri.lastPathSegment
        return try {
            contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        } catch (e: Throwable) {
            null
        }
    }

    fun showError() {
        loadingView?.visibility = View.GONE
        Toast.makeText(this, R.string.pdf_open_failed, Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onTextSubmit(password: String) {
        val opened = core ?: return
        if (opened.authenticatePassword(password)) {
            passwordDialog?.handled = true
            passwordDialog?.dismiss()
            passwordDialog = null
            showDocument()
        } else {
            passwordDialog?.markError(null)
        }
    }

    /** The dialog's cancel button. */
    override fun onPositive() {
        if (core?.countPages() == 0) finish()
    }

    /** The help link shown after wrong passwords. */
    override fun onNegative() {
        passwordDialog?.dismiss()
        finish()
    }

    override fun onCancel2() {
        finish()
    }

    override fun onDismiss() {
        if (passwordDialog?.handled == false && core?.countPages() == 0) finish()
    }

    /** Puts the reader on the screen at the first page, and the document into the recent list. */
    fun showDocument() {
        val opened = core ?: return
        loadingView?.visibility = View.GONE
        ReaderView.continuousMode = isContinuous()
        val reader = object : PreviewReaderView(this) {
            override fun onMoveToChild(i: Int) {
                super.onMoveToChild(i)
                refreshPageInfo()
            }

            override fun onTapMainDocArea() {
                toggleToolbar()
            }

            override fun onTapPage(v: PageView, x: Float, y: Float): Boolean =
                onPageTap(v, x, y) || super.onTapPage(v, x, y)
        }
        reader.setAdapter(PageAdapter(this, opened))
        reader.setLinksEnable(true)
        reader.setNightMode(isNightMode())
        reader.setBackgroundColor(getColor(R.color.viewer_background))
        readerView = reader
        findViewById<android.view.ViewGroup>(R.id.rl_reader).addView(reader)
        searchInput?.addTextChangedListener(SearchTextWatcher(reader, this))
        updateModeButtons()
        refreshPageInfo()
        addToRecent()
        onDocumentShown()
    }

    /** Another version's settings: the display modes `app/dispatch/PageDispatchRunnable` 14 restores. */
    class Settings {
        class Display {
            enum class PreviewMode {
                PreviewModeDefault, PreviewModeSingle, PreviewModeDouble, PreviewModeCover, PreviewModeContinuous,
                PreviewModeOutline, PreviewModeFacing, PreviewModeThumbnail, PreviewModeGrid
            }
        }
    }

    /** Another version's preview-ready step (`app/dispatch/ViewActionTask` 19 calls it last); here [onDocumentShown] is. */
    fun onPreviewReady() {}

    private fun addToRecent() {
        if (isUserFile()) markFileOpened(FileModel.fromFile(File(filePath)), this)
    }

    fun isUserFile(): Boolean = File(filePath).isFile && !filePath.startsWith(cacheDir.path)

    /** The document's file, null before it is read. */
    fun fileModel(): FileModel? = if (File(filePath).isFile) FileModel.fromFile(File(filePath)) else null

    // --- the file ---

    override fun onShare(file: FileModel) {
        FileOpenHelper.shareFiles(this, arrayListOf(file), getString(R.string.share_title, getString(R.string.app_name), ""))
    }

    override fun onRename(file: FileModel) {
        val dialog = FileNameDialog()
        dialog.item = file
        dialog.listener = this
        dialog.showFragment(supportFragmentManager)
    }

    override fun onConfirm(dialog: ActionDialogFragment, item: FileModel, name: String) {
        ProcessFileUtil.renameFile(this, item, name) { success ->
            if (success) {
                dialog.dismissAllowingStateLoss()
                filePath = item.path
                fileName = item.name
                titleView?.text = fileName
                intent.putExtra(EXTRA_FILE_PATH, filePath)
            } else {
                Toast.makeText(this, R.string.rename_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private val shortcutHelper = ShortcutHelper()

    override fun onShortcut(file: FileModel) = shortcutHelper.pinShortcut(this, file)

    override fun onInfo(file: FileModel) {
        FileDescriptionUtils.showInfo(this, file)
    }

    override fun onRemoveFromRecent(file: FileModel) {
    }

    override fun onDelete(file: FileModel) {
        FileActionDialog.newInstance(listOf(file), this).showRecycleDialog(supportFragmentManager)
    }

    /** The file goes to the recycle bin and the reader closes. */
    override fun onFileRecycleConfirm(dialog: FileActionDialog, fileList: List<FileModel>) {
        launch {
            val recycled = withContext(Dispatchers.IO) { RecycleBinUtils.moveToRecycleBin(this@PDFPreviewActivity, fileList) }
            dialog.dismissDialog()
            if (recycled.isNotEmpty()) finish() else Toast.makeText(this@PDFPreviewActivity, R.string.pdf_file_failed, Toast.LENGTH_SHORT).show()
        }
    }

    /** The file is deleted for good and the reader closes. */
    override fun onFileDeleteConfirm(dialog: FileActionDialog, fileList: List<FileModel>) {
        ProcessFileUtil.deleteFiles(this, fileList, true) { deleted ->
            dialog.dismissDialog()
            if (deleted.isEmpty()) Toast.makeText(this, R.string.pdf_file_failed, Toast.LENGTH_SHORT).show()
        }
    }

    fun getCurrentPageView(): PageView? = readerView?.displayedView as? PageView

    fun pageCount(): Int = core?.countPages() ?: 0

    /** The preview's page indicator again (`app/ui/handlers/ViewActionRunnable` 19). */
    fun refreshPreview() = refreshPageInfo()

    /** The shown pages get the current search's hits again, and the indicator its page. */
    fun refreshPageViews() {
        readerView?.applyToChildren()
        refreshPageInfo()
    }

    /** Another version's page kept across a re-creation (`app/async/ActionDispatcher` 10 moves the reader to it); nothing sets it here. */
    object PageState {
        @JvmField var pageIndex = 0
    }

    /** The page indicator: "current / total". */
    fun refreshPageInfo() {
        val reader = readerView ?: return
        updateStatus("${reader.displayedViewIndex + 1} / ${pageCount()}")
    }

    fun updateStatus(text: String) {
        pageNumberView?.text = text
    }

    /** The toolbar shown again (the last branch of app/flow/ActionClickListener). */
    fun resetToolbar() {
        toolbar?.visibility = View.VISIBLE
    }

    fun toggleToolbar() {
        val bar = toolbar ?: return
        bar.visibility = if (bar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    fun goToPage(index: Int) {
        readerView?.setDisplayedViewIndex(index)
        refreshPageInfo()
    }

    fun showPageJump() {
        val total = pageCount()
        if (total <= 1) return
        val dialog = PageJumpDialog.newInstance(total, object : PageJumpDialog.Listener {
            override fun onJump(page: Int) {
                goToPage(page)
            }

            override fun onClose() {}
        })
        pageJumpDialog = dialog
        dialog.showDialog(supportFragmentManager)
    }

    // --- view settings ---

    private fun prefs() = getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun isContinuous(): Boolean = prefs().getBoolean(KEY_CONTINUOUS, true)

    fun isNightMode(): Boolean = prefs().getBoolean(KEY_NIGHT, false)

    fun setContinuous(continuous: Boolean) {
        prefs().edit().putBoolean(KEY_CONTINUOUS, continuous).apply()
        ReaderView.continuousMode = continuous
        val reader = readerView
        if (reader != null) {
            val page = reader.displayedViewIndex
            reader.refresh()
            reader.setDisplayedViewIndex(page)
        }
        updateModeButtons()
        Toast.makeText(this, if (continuous) R.string.view_mode_continuous else R.string.view_mode_page, Toast.LENGTH_SHORT).show()
    }

    /** The layout as another version's view-mode panel reads and sets it (`app/dispatch/ActivityCallback` 6). */
    fun currentViewMode(): ViewMode = if (isContinuous()) ViewMode.SCROLL else ViewMode.PAGE

    fun applyViewMode(mode: ViewMode) = setContinuous(mode == ViewMode.SCROLL)

    /** Another version's night-colours switch (`app/dispatch/ActivityCallback`'s last branch). */
    fun onToggleChanged(enabled: Boolean) = setNightMode(enabled)

    fun setNightMode(night: Boolean) {
        prefs().edit().putBoolean(KEY_NIGHT, night).apply()
        readerView?.setNightMode(night)
        updateModeButtons()
    }

    /** The toolbar's mode buttons follow the settings (app/dispatch/ActivityRunnable's last branch). */
    open fun updateToolbar() = updateModeButtons()

    private fun updateModeButtons() {
        (viewModeButton as? ImageView)?.setImageResource(if (isContinuous()) R.drawable.ic_vertical_page else R.drawable.ic_landscape_page)
        (invertColorButton as? ImageView)?.setImageResource(if (isNightMode()) R.drawable.ic_invert_color_off else R.drawable.ic_invert_color_on)
    }

    // --- search ---

    fun showSearchBar(show: Boolean) {
        searchBar?.visibility = if (show) View.VISIBLE else View.GONE
        val input = searchInput ?: return
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (show) {
            input.requestFocus()
            imm?.showSoftInput(input, 0)
        } else {
            searchTask?.cancel()
            searchPending = false
            SearchResult.current = null
            SelectionHelper.items.clear()
            readerView?.resetSearch()
            imm?.hideSoftInputFromWindow(input.windowToken, 0)
        }
    }

    /** Enables the next and previous buttons while there is text to look for. */
    fun refreshSearch(forward: Boolean, isTextChanged: Boolean) {
        val hasText = !searchInput?.text?.toString()?.trim().isNullOrEmpty()
        searchPrevButton?.isEnabled = hasText
        searchNextButton?.isEnabled = hasText
        if (isTextChanged && hasText) search(if (forward) 1 else -1)
    }

    /**
     * The next (direction 1) or previous (-1) hit: first on the page of the hit shown, then from the
     * next page on; a text with no hit says so.
     */
    fun search(direction: Int) {
        val opened = core ?: return
        val reader = readerView ?: return
        val text = searchInput?.text?.toString()?.trim() ?: ""
        if (text.isEmpty() || searchPending) return
        val shown = SearchResult.current
        if (shown != null && shown.text == text) {
            val next = searchBoxIndex + direction
            if (next in shown.searchBoxes.indices) {
                searchBoxIndex = next
                reader.scrollToBox(shown.pageNumber, shown.searchBoxes[next])
                reader.setCurrentSearchBoxIdx(next)
                return
            }
        }
        val start = if (shown != null && shown.text == text) shown.pageNumber + direction else reader.displayedViewIndex
        searchPending = true
        searchTask?.cancel()
        val task = object : SearchTask(opened) {
            override fun onTextFound(result: SearchResult?) {
                searchPending = false
                if (isFinishing || isDestroyed) return
                if (result == null) {
                    Toast.makeText(this@PDFPreviewActivity, R.string.search_no_result, Toast.LENGTH_SHORT).show()
                    return
                }
                SearchResult.current = result
                SelectionHelper.items.add(result)
                SelectionHelper.activeMode = result.pageNumber
                searchBoxIndex = if (direction > 0) 0 else result.searchBoxes.size - 1
                reader.scrollToBox(result.pageNumber, result.searchBoxes[searchBoxIndex])
                reader.setCurrentSearchBoxIdx(searchBoxIndex)
                reader.applyToChildren()
                refreshPageInfo()
            }
        }
        searchTask = task
        task.go(text, direction, start)
    }

    /** Back closes the search first. */
    override fun interceptBack(): Boolean {
        if (searchBar?.visibility == View.VISIBLE) {
            showSearchBar(false)
            return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        searchTask?.cancel()
        SearchResult.current = null
        core?.onDestroy()
        core = null
    }

    /** Another version's cached page number (`app.callback.TaskRunnable`'s last branch shows it); nothing here sets it. */
    object PageCache {
        @JvmField var page: Int = 0
    }

    companion object {
        /** The style panel's slider shows the size of the text picked ([size], below 0 when it has several). */
        @JvmStatic
        fun applyBlockStyle(activity: PDFPreviewActivity, selection: BlockSelection?, size: Float, color: Int) {
            if (size > 0f) activity.editBottomView?.colorPanel?.setTextSize(size)
        }

        /** Whether the block being edited can't be edited (its font is kept then). */
        @JvmStatic
        fun isBlockLocked(activity: PDFPreviewActivity): Boolean =
            activity.readerView?.selectionOwner?.activeBlock?.locked == true

        /** After a size step the block, grown or shrunk, is brought into view. */
        @JvmStatic
        fun resizeBlock(activity: PDFPreviewActivity, minSize: Float, maxSize: Float) {
            val editor = activity.readerView?.selectionOwner ?: return
            editor.activeBlock?.let { editor.pageView.revealEditRect(it.rectF) }
        }

        @JvmStatic
        fun showStatus(activity: PDFPreviewActivity, message: String) = activity.showInfo(message)

        const val EXTRA_FILE_PATH = "file_path"
        /** The password a list asked for before opening; a wrong one brings the dialog up. */
        const val EXTRA_PASSWORD = "password"
        private const val PREFS = "pdf_viewer"
        private const val KEY_CONTINUOUS = "continuous"
        private const val KEY_NIGHT = "night"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, path: String, password: String? = null) {
            context.startActivity(
                Intent(context, PDFPreviewActivity::class.java).putExtra(EXTRA_FILE_PATH, path).putExtra(EXTRA_PASSWORD, password)
            )
        }
    }
}
