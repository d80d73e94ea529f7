package elvibex.office.viewer.filereader.viewer.wps

import app.dispatch.ActivityRunnable
import app.dispatch.ActivityCallback
import android.content.Context
import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.net.Uri
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.spw.fc.poifs.crypt.OOXMLDecryptor
import com.zaldadex.pdfscanner.baselib.utils.FileUtil
import app.flow.GuideState
import dialogs.input.PasswordDialog
import elvibex.office.viewer.filereader.viewer.wps.scroll.WPSViewerScrollHandleInter
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.AppState
import elvibex.office.viewer.filereader.viewer.BaseViewerActivity
import elvibex.office.viewer.filereader.viewer.data.ViewFileType
import elvibex.office.viewer.filereader.viewer.data.ViewType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.poi.EncryptedDocumentException
import sheets.LoadErrorDialog
import java.io.File

/**
 * The office viewer: Word (doc, docx), RTF and TXT as pages of text, PowerPoint one page a slide,
 * Excel and CSV as sheets with their tabs. The file is read off the main thread ([OfficeReader]); a
 * protected docx/xlsx/pptx asks for its password and is read from a decrypted copy; a file that is not
 * what its name says gets the load-error dialog. Pages scroll continuously or one at a time, pinch
 * zooms the text, a tap enters full screen, and the text can be searched.
 */
class WPSViewerActivity : BaseViewerActivity(), PasswordDialog.Listener {

    var document: OfficeReader.Document? = null
    var loadJob: Job? = null
    @JvmField var isLoading = false
    /** Another version's reload waiting for a conversion's end (`app/dispatch/StateResetAction` 0 clears it); nothing here sets it. */
    @JvmField var pendingRefresh = false
    /** Another version's page preview, shown by `app/dispatch/DispatchTask` 0 with a log of [describeState]; nothing here sets it. */
    var previewDialog: o9.BaseDialog? = null

    fun describeState() = "loading=$isLoading"
    var isLoaded = false
    // another version's lock on taps (app/dispatch/DispatchRunnable 0 lifts it); nothing sets it here
    var isClickLocked = false
    @JvmField var inSearchMode = false
    var passwordDialog: PasswordDialog? = null

    var documentView: View? = null
    var pageList: RecyclerView? = null
    var pageAdapter: PageAdapter? = null
    var snapHelper: PagerSnapHelper? = null
    var pageNumView: AppCompatTextView? = null
    /** The notice bar `ShowNoticeAction` and `ToggleOverlayAction` hide; this viewer's layout has none, so nothing sets it. */
    var noticeView: TextView? = null
    var sheetView: View? = null
    var sheetTable: SheetTableView? = null
    var sheetTabs: LinearLayout? = null
    var currentSheet = 0

    var searchBar: View? = null
    /** Another version's scroll handle and search state (app/dispatch/ViewClickHandler 0 opens that search); none here. */
    @JvmField var scrollHandle: WPSViewerScrollHandleInter? = null
    @JvmField var searchState: GuideState? = null
    /** Another version's floating button, hidden or locked by `app/dispatch/CodeDispatchRunnable` 0 and 5; none here. */
    @JvmField var floatingView: View? = null
    /** Another version's render path (app/dispatch/ViewUpdateTask 0, its engine's pages drawn): its progress controller and reader control; none here. */
    @JvmField var isRendered = false
    @JvmField var progressController: ProgressController? = null
    @JvmField var readerControl: ReaderControl? = null

    interface ProgressController {
        var finished: Boolean
        fun update()
    }

    /** Another version's page render (`app/dispatch/SwitchTask` 0 refreshes it); none here. */
    @JvmField var renderTask: RenderTask? = null

    interface RenderTask {
        fun refresh()
    }

    interface ReaderControl {
        fun setLoaded(loaded: Boolean)
    }
    var searchInput: EditText? = null
    var searchQuery = ""
    var searchHits: List<Int> = emptyList()
    var searchIndex = -1

    var textScale = 1f
    var scaleDetector: ScaleGestureDetector? = null
    var tapDetector: GestureDetector? = null

    override fun getLayoutId(): Int = R.layout.activity_wps_viewer

    /** A file handed over by another app (ACTION_VIEW) becomes the path the viewer reads. */
    override fun initData() {
        val data = intent.data
        if (intent.getStringExtra(EXTRA_FILE_PATH).isNullOrEmpty() && data != null) {
            AppState.fromOutside = true
            val path = if (data.scheme == null || data.scheme == "file") data.path else copyToCache(data)
            if (path != null) intent.putExtra(EXTRA_FILE_PATH, path)
        }
        super.initData()
    }

    /** A content address is copied into the cache under its name, so the reader works on a file. */
    private fun copyToCache(uri: Uri): String? = try {
        val name = FileUtil.getFileName(this, uri) ?: uri.lastPathSegment ?: "document"
        val file = File(File(cacheDir, "opened").also { it.mkdirs() }, File(name).name)
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        file.path
    } catch (e: Exception) {
        null
    }

    override fun initViews() {
        super.initViews()
        documentView = findViewById(R.id.fl_content)
        pageNumView = findViewById(R.id.tv_page_num)
        sheetView = findViewById(R.id.ll_sheet)
        sheetTable = findViewById(R.id.sheet_table)
        sheetTabs = findViewById(R.id.ll_sheet_tabs)
        searchBar = findViewById(R.id.ll_search)
        searchInput = findViewById(R.id.et_search)
        searchButton?.setOnClickListener { showSearchBar(true) }
        findViewById<View>(R.id.iv_search_close).setOnClickListener { showSearchBar(false) }
        findViewById<View>(R.id.iv_search_prev).setOnClickListener { search(-1) }
        findViewById<View>(R.id.iv_search_next).setOnClickListener { search(1) }
        searchInput?.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                search(1)
                true
            } else false
        }

        val list: RecyclerView = findViewById(R.id.rv_pages)
        pageList = list
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = updatePageInfo()
        })
        scaleDetector = ScaleGestureDetector(this, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                zoomText(textScale * detector.scaleFactor)
                return true
            }
        })
        tapDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                if (isLoaded && !inSearchMode) onSingleTap()
                return isLoaded
            }
        })
        loadDocument(null)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val content = documentView
        if (content != null && isLoaded) {
            val at = IntArray(2).also { content.getLocationOnScreen(it) }
            if (ev.rawY >= at[1] && ev.rawY <= at[1] + content.height) {
                scaleDetector?.onTouchEvent(ev)
                tapDetector?.onTouchEvent(ev)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun onLoadJobCompleted() {
        isLoading = false
    }

    /** Reads the file off the main thread; a protected one is decrypted with [password] first. */
    fun loadDocument(password: String?) {
        val file = File(filePath)
        isLoading = true
        showLoadingDialog()
        loadJob = launch {
            val result = withContext(Dispatchers.IO) { runCatching { readDocument(file, password) } }
            ActivityCallback(0, this@WPSViewerActivity).invoke(null)
            result.fold({ onLoadFinished(it) }, { onLoadFailed(it) })
        }
    }

    private fun readDocument(file: File, password: String?): OfficeReader.Document {
        if (!OOXMLDecryptor.isEncrypted(file)) return OfficeReader.read(file)
        if (password == null) throw PasswordRequired(false)
        val copy = File(File(cacheDir, "decrypted").also { it.mkdirs() }, file.name)
        try {
            return when (OOXMLDecryptor.decryptToFile(file, password, copy)) {
                OOXMLDecryptor.Result.SUCCESS -> OfficeReader.read(copy, file.name)
                OOXMLDecryptor.Result.WRONG_PASSWORD -> throw PasswordRequired(true)
                else -> throw EncryptedDocumentException("can't decrypt ${file.name}")
            }
        } finally {
            copy.delete()
        }
    }

    /** The document is ready to be read by [OfficeReader]'s caller only with the right password. */
    class PasswordRequired(val wrong: Boolean) : Exception()

    fun onLoadFinished(doc: OfficeReader.Document) {
        if (isFinishing || isDestroyed) return
        passwordDialog?.let {
            it.handled = true
            it.dismissAllowingStateLoss()
        }
        passwordDialog = null
        document = doc
        if (doc.sheets.isNotEmpty()) {
            pageList?.visibility = View.GONE
            sheetView?.visibility = View.VISIBLE
            showSheetTabs()
            showSheet(0)
        } else {
            sheetView?.visibility = View.GONE
            pageList?.visibility = View.VISIBLE
            pageAdapter = PageAdapter(doc.pages, viewFileType == ViewFileType.PPT).also { it.textScale = textScale }
            pageList?.adapter = pageAdapter
            onViewTypeChanged(getViewType())
        }
        completeLoading()
    }

    fun onLoadFailed(error: Throwable) {
        if (isFinishing || isDestroyed) return
        hideLoading()
        if (error is PasswordRequired) {
            val dialog = passwordDialog
            if (error.wrong && dialog != null) {
                dialog.markError(null)
            } else {
                passwordDialog = PasswordDialog().also {
                    it.listener = this
                    it.showFragment(supportFragmentManager)
                }
            }
            return
        }
        showLoadErrorDialog(
            when (error) {
                is OfficeReader.WrongFormatException -> LoadErrorDialog.TYPE_FORMAT
                is org.apache.poi.UnsupportedFileFormatException -> LoadErrorDialog.TYPE_FORMAT
                is EncryptedDocumentException -> LoadErrorDialog.TYPE_PROTECTED
                is OutOfMemoryError -> LoadErrorDialog.TYPE_TOO_LARGE
                else -> LoadErrorDialog.TYPE_UNREADABLE
            }
        )
    }

    override fun onTextSubmit(password: String) {
        if (!isLoading) loadDocument(password)
    }

    /** The password dialog's cancel button. */
    override fun onPositive() {
        if (document == null) finish()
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
        if (passwordDialog?.handled == false && document == null && !isLoading) finish()
    }

    // ---- Sheets ----

    fun showSheetTabs() {
        val tabs = sheetTabs ?: return
        tabs.removeAllViews()
        document?.sheets?.forEachIndexed { index, sheet ->
            val tab = layoutInflater.inflate(R.layout.item_sheet_tab, tabs, false) as TextView
            tab.text = sheet.name
            tab.setOnClickListener { showSheet(index); searchQuery = "" } // the next search looks in this sheet
            tabs.addView(tab)
        }
    }

    fun showSheet(index: Int) {
        val sheets = document?.sheets ?: return
        if (index !in sheets.indices) return
        currentSheet = index
        for (i in 0 until (sheetTabs?.childCount ?: 0)) sheetTabs?.getChildAt(i)?.isSelected = i == index
        sheetTable?.textScale = textScale
        sheetTable?.showRows(sheets[index].rows, searchQuery)
    }

    // ---- Pages ----

    override fun getPageCount(): Int {
        val manager = pageList?.layoutManager as? LinearLayoutManager ?: return 0
        return maxOf(manager.findFirstVisibleItemPosition(), 0) + 1
    }

    override fun getTotalPages(): Int = document?.pages?.size ?: 0

    override fun onPageSelected(index: Int) {
        (pageList?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(index, 0)
        pageList?.post(ActivityRunnable(0, this))
    }

    override fun isPagingEnabled(): Boolean = document?.pages?.isNotEmpty() == true

    fun updatePageInfo() {
        val total = getTotalPages()
        pageNumView?.visibility = if (total > 1 && !toolbarHidden) View.VISIBLE else View.GONE
        pageNumView?.text = getString(R.string.page_number, getPageCount(), total)
    }

    /** The loading bar or dialog has run to its end: the document shows, its name for a moment. */
    override fun onPageLoaded() {
        isLoaded = true
        hideLoading()
        fileNameView?.visibility = View.VISIBLE
        handler.postDelayed(hintRunnable, 3000L)
        viewModeButton?.visibility =
            if (viewFileType != ViewFileType.EXCEL && getTotalPages() > 1) View.VISIBLE else View.GONE
        updatePageInfo()
    }

    override fun hideLoading() {
        loadingLayout?.visibility = View.GONE
        loadingDialog?.let { if (it.isAdded) it.dismissAllowingStateLoss() }
        loadingDialog = null
    }

    val layoutMode: Int
        get() = if (getViewType() == ViewType.PAGE_BY_PAGE) 2 else 1

    override fun onViewTypeChanged(type: ViewType) {
        switchLayout(type == ViewType.PAGE_BY_PAGE)
        viewModeButton?.setImageResource(
            if (type == ViewType.CONTINUOUS) R.drawable.ic_vertical_page else R.drawable.ic_landscape_page
        )
    }

    /** Page by page: the pages side by side, one at a time; else one under the other. */
    fun switchLayout(pageByPage: Boolean) {
        val list = pageList ?: return
        val current = getPageCount() - 1
        snapHelper?.attachToRecyclerView(null)
        snapHelper = null
        list.layoutManager = LinearLayoutManager(
            this, if (pageByPage) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false
        )
        if (pageByPage) snapHelper = PagerSnapHelper().also { it.attachToRecyclerView(list) }
        pageAdapter?.pageByPage = pageByPage
        list.adapter = pageAdapter
        if (current > 0) onPageSelected(current)
    }

    override fun onAdDismissed() {
        adLayout?.visibility = View.GONE
    }

    fun zoomText(scale: Float) {
        val clamped = scale.coerceIn(0.5f, 3f)
        if (clamped == textScale) return
        textScale = clamped
        pageAdapter?.let {
            it.textScale = clamped
            it.notifyDataSetChanged()
        }
        if (document?.sheets?.isNotEmpty() == true) showSheet(currentSheet)
        showZoomToast(clamped)
    }

    /** Night colours: the document's colours inverted. */
    fun applyNightColors(night: Boolean) {
        val content = documentView ?: return
        if (night) {
            val invert = ColorMatrix(floatArrayOf(-1f, 0f, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f, 0f, 0f, -1f, 0f, 255f, 0f, 0f, 0f, 1f, 0f))
            content.setLayerType(View.LAYER_TYPE_HARDWARE, Paint().apply { colorFilter = ColorMatrixColorFilter(invert) })
        } else {
            content.setLayerType(View.LAYER_TYPE_NONE, null)
        }
    }

    // ---- Search ----

    fun showSearchBar(show: Boolean) {
        inSearchMode = show
        searchBar?.visibility = if (show) View.VISIBLE else View.GONE
        toolbar?.visibility = if (show) View.GONE else View.VISIBLE
        if (show) {
            hideMenus()
            searchInput?.requestFocus()
            searchInput?.let { showKeyboard(it) }
        } else {
            searchInput?.setText("")
            highlight("", -1)
        }
    }

    fun getFileTypeName(): String = viewFileType.name

    fun hideMenus() {
        activeDialog?.dismiss()
    }

    /** Goes to the next ([step] 1) or previous (-1) page or row holding the text typed. */
    fun search(step: Int) {
        val query = searchInput?.text?.toString()?.trim() ?: ""
        if (query.isEmpty()) return
        if (query != searchQuery) {
            val doc = document ?: return
            searchHits = if (doc.sheets.isNotEmpty()) {
                doc.sheets[currentSheet].rows.indices.filter { r ->
                    doc.sheets[currentSheet].rows[r].any { it.contains(query, true) }
                }
            } else doc.pages.indices.filter { doc.pages[it].contains(query, true) }
            searchIndex = if (step > 0) -1 else 0
        }
        if (searchHits.isEmpty()) {
            highlight(query, -1)
            showToast(R.drawable.ic_toast_warning, getString(R.string.search_no_result))
            return
        }
        searchIndex = (searchIndex + step + searchHits.size) % searchHits.size
        highlight(query, searchHits[searchIndex])
    }

    private fun highlight(query: String, target: Int) {
        searchQuery = query
        if (document?.sheets?.isNotEmpty() == true) {
            showSheet(currentSheet)
            if (target >= 0) sheetTable?.scrollToRow(target)
        } else {
            pageAdapter?.let {
                it.query = query
                it.notifyDataSetChanged()
            }
            if (target >= 0) onPageSelected(target)
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        if (inSearchMode) showSearchBar(false) else super.onBackPressed()
    }

    companion object {
        /** The document read again (`app/dispatch/StateResetAction` 0); a protected one asks for its password again. */
        @JvmStatic
        fun refreshDocument(activity: WPSViewerActivity) = activity.loadDocument(null)

        @JvmStatic
        fun start(context: Context, path: String) {
            context.startActivity(Intent(context, WPSViewerActivity::class.java).putExtra(EXTRA_FILE_PATH, path))
        }
    }
}
