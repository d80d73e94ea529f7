package elvibex.office.viewer.filereader.scan

import app.dispatch.ActivityCallback
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adjust.repo.AdjustItem
import app.adjust.repo.PictureCache
import app.cache.model.FileModel
import app.cleanup.ScanCacheManager
import app.convert.ImageItem
import app.dialog.SaveProgressDialog
import app.editlog.Analytics
import app.filter.JpgSaveCoroutine
import app.scan.PointLists
import app.ui.handlers.AdjustClickHandler
import app.ui.handlers.AdjustDialogCallback
import app.ui.handlers.FilterResultCallback
import app.ui.handlers.ImageAdjustSelectionHandler
import app.ui.handlers.ImageAdjustStateHandler
import app.ui.handlers.ScanPhotoChangeHandler
import convert.data.opt.ImageProcessTask
import convert.data.opt.ProcessingSession
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.Img2PDFConvertActivity
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.process.ProcessFileUtil
import elvibex.office.viewer.filereader.scan.adapter.FilterAdapter
import elvibex.office.viewer.filereader.scan.adapter.PagesAdapter
import elvibex.office.viewer.filereader.scan.view.CropView
import host.ConvertHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Vector
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref

/**
 * The scan's adjust screen: the pages (PictureCache's queue) one at a time, each shown cropped, filtered and
 * turned; the page strip picks one. Crop edits the four corners on the photo (auto puts back the ones found,
 * or the whole photo), rotate turns the page, the filter strip picks a filter for the page or, with apply to
 * all, for every page. Add takes another photo or imports more, retake replaces the page, delete removes it.
 * Save writes every page as a JPEG, then one PDF of them (the image-to-PDF writer) in the app's folder,
 * indexed and opened in the reader.
 */
class ImageAdjustActivity : ConvertHost() {
    /** Where the pages came from: 1 the camera, 3 the gallery. */
    var sourceType: Int = 1
    var entranceType: Int = 0
    var isRetake: Boolean = false
    var adShown: Boolean = false
    var autoApply: Boolean = false

    /** Set when another version's button-row dialog closes on this screen (`ActionClickRouter` 2); nothing here reads it. */
    var adjusted = false
    var currentIndex: Int = 0
    @JvmField var editing: Boolean = false
    /** A page's crop was changed by the auto toggle (`app/ui/handlers/ActionClickListener` 0). */
    var hasChanged: Boolean = false

    var pageView: AppCompatImageView? = null
    var cropView: CropView? = null
    var titleView: AppCompatTextView? = null
    var loadingView: View? = null
    var cropBar: View? = null
    var autoCropView: AppCompatTextView? = null
    var filterBar: View? = null
    var filterToggle: View? = null
    var applyAllView: View? = null
    var resetButton: View? = null
    /** The save button, and whether the pages are ready: `app.ui.handlers.CallbackInvoker` 0 sets them. */
    var doneButton: View? = null
    /** Another version's row whose width follows a label's (`app/ui/handlers/ViewActionRunnable` 0); this screen has none. */
    var widthContainerView: View? = null
    var widthSourceView: View? = null
    // another version's pager of the pages (app/callback/ActionRunnable 1); this screen shows one page, nothing sets it
    var viewPager: androidx.viewpager2.widget.ViewPager2? = null
    // another version's preview of the page in a mode (app/callback/DeferredActionRunnable 1); nothing sets it
    @JvmField var preview: app.factory.AdjustPreview? = null
    var pagesReady: Boolean = false
    var pageAdapter: PagesAdapter? = null
    val adjustAdapter: PagesAdapter? get() = pageAdapter
    /** The page strip and its adapter (app/dispatch/ActivityRunnable 1 scrolls to the page shown). */
    val thumbAdapter: PagesAdapter? get() = pageAdapter
    val thumbRecycler: RecyclerView? get() = findViewById(R.id.rv_pages)
    @JvmField var filterAdapter: FilterAdapter? = null
    var progressDialog: SaveProgressDialog? = null

    /** The save's progress, observed by [ImageAdjustStateHandler] (1). */
    val scanState = MutableLiveData<ScanState>()
    /** A filter chosen for every page or the AI filter: its tip, shown by [ImageAdjustStateHandler] (0). */
    val filterEvent = MutableLiveData<Int>()
    /** The page whose filter runs, and its job. */
    val selectionRef = Ref.ObjectRef<Pair<Long?, Any?>?>()
    val pageChanged: (Any?, Any?) -> Any? = ScanPhotoChangeHandler(this)

    override fun getLayoutId(): Int = R.layout.activity_image_adjust

    override fun initData() {
        sourceType = intent.getIntExtra(EXTRA_SOURCE, 1)
        entranceType = intent.getIntExtra(EXTRA_ENTRANCE, 0)
        if (PictureCache.current == null) PictureCache.current = PictureCache.queue.firstOrNull()
    }

    override fun initViews() {
        pageView = findViewById(R.id.iv_page)
        cropView = findViewById(R.id.crop_view)
        titleView = findViewById(R.id.tv_title)
        loadingView = findViewById(R.id.pb_loading)
        cropBar = findViewById(R.id.ll_crop_bar)
        autoCropView = findViewById<AppCompatTextView>(R.id.tv_crop_auto).apply { setOnClickListener { autoCrop() } }
        findViewById<View>(R.id.tv_crop_ok).setOnClickListener { setEditing(false) }
        filterBar = findViewById(R.id.ll_filter_bar)
        filterToggle = findViewById<View>(R.id.tv_filter).apply { setOnClickListener { toggleFilters() } }
        applyAllView = findViewById<View>(R.id.tv_apply_all).apply { setOnClickListener { it.isSelected = !it.isSelected } }
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        val done = AdjustClickHandler(this, 0)
        doneButton = findViewById<View>(R.id.tv_save).apply { setOnClickListener { done(it) } }
        val add = AdjustClickHandler(this, 1)
        // the pages added or retaken come back as the page on screen: crop editing ends on its own page first
        findViewById<View>(R.id.tv_add).setOnClickListener { setEditing(false); add(it) }
        findViewById<View>(R.id.tv_shoot).setOnClickListener { setEditing(false); ActivityCallback(1, this).invoke(null) }
        findViewById<View>(R.id.tv_retake).setOnClickListener { setEditing(false); CameraActivity.start(this, 2, entranceType) }
        findViewById<View>(R.id.tv_crop).setOnClickListener { setEditing(!editing) }
        findViewById<View>(R.id.tv_rotate).setOnClickListener { rotate() }
        findViewById<View>(R.id.tv_delete).setOnClickListener { deletePage() }
        val pages = PagesAdapter(this) { showPage(it) }
        pageAdapter = pages
        findViewById<RecyclerView>(R.id.rv_pages).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = pages
        }
        val select = ImageAdjustSelectionHandler(this, selectionRef)
        val filters = FilterAdapter(this) { filter ->
            select(filter)
            if (filter == 13 || applyAllView?.isSelected == true) filterEvent.value = filter
        }
        filterAdapter = filters
        findViewById<RecyclerView>(R.id.rv_filters).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = filters
        }
        scanState.observe(this) { ImageAdjustStateHandler(this, 1)(it) }
        filterEvent.observe(this) { ImageAdjustStateHandler(this, 0)(it) }
    }

    override fun onResume() {
        super.onResume()
        // pages taken or imported meanwhile: show the one added last
        val current = PictureCache.current
        if (current == null && PictureCache.queue.isEmpty()) {
            finish()
            return
        }
        showPage(PictureCache.queue.indexOf(current).coerceAtLeast(0))
    }

    fun showPage(index: Int) {
        if (PictureCache.queue.isEmpty()) return
        // the corners edited go to the page they were edited on, before another is shown
        if (editing) setEditing(false)
        currentIndex = index.coerceIn(0, PictureCache.queue.size - 1)
        PictureCache.current = PictureCache.queue[currentIndex]
        updatePages()
        refreshPreview()
    }

    /** The page strip and the title follow the pages. */
    fun updatePages() {
        pageAdapter?.notifyDataSetChanged()
        updateTitle()
    }

    fun updateTitle() {
        titleView?.text = getString(R.string.scan_page_of, currentIndex + 1, PictureCache.queue.size)
    }

    /** Shows the page on screen as far as it is made; where it is not, starts making it. */
    fun refreshPreview() {
        val item = PictureCache.current ?: return
        currentIndex = PictureCache.queue.indexOf(item).coerceAtLeast(0)
        updateTitle()
        val done = PictureCache.rotated[item.id]
        if (done != null) {
            pageView?.setImageBitmap(done)
            setLoading(false)
            return
        }
        PictureCache.previews[item.id]?.let { pageView?.setImageBitmap(it) }
        val running = selectionRef.element
        if (running?.first == item.id && (running.second as? Job)?.isActive == true) return
        setLoading(true)
        selectionRef.element = Pair(item.id, PictureCache.applyFilter(this, false, item.filter, FilterResultCallback(this, item.filter)))
    }

    /** `app/click/CallbackDispatcher` 1 (its lines don't show what it answers): the page is shown with its adjustment. */
    fun applyAdjustment() = refreshPreview()

    /** The filter strip's choice and the buttons follow the page on screen. */
    fun updateControls() {
        filterAdapter?.selected = PictureCache.current?.filter ?: 0
        filterAdapter?.refresh()
    }

    fun setLoading(loading: Boolean) {
        loadingView?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun setBusy(busy: Boolean) = setLoading(busy)

    /** `app/engine/UiEventHandler` 1 (the AI filter's run set back; its lines don't show more): the loading look follows. */
    fun updateAdjustState(running: Boolean) = setLoading(running)

    private fun toggleFilters() {
        val show = filterBar?.visibility != View.VISIBLE
        filterBar?.visibility = if (show) View.VISIBLE else View.GONE
        filterToggle?.isSelected = show
        if (show) updateControls()
    }

    /** Pages deleted: the filter strip closes (its thumbnails are of pages gone). */
    fun resetFilterSelection() {
        filterBar?.visibility = View.GONE
        filterToggle?.isSelected = false
        applyAllView?.isSelected = false
    }

    /** Crop editing: the corners on the whole photo; leaving keeps them and makes the page again. */
    fun setEditing(edit: Boolean) {
        val item = PictureCache.current ?: return
        if (edit == editing) return
        editing = edit
        cropBar?.visibility = if (edit) View.VISIBLE else View.GONE
        cropView?.visibility = if (edit) View.VISIBLE else View.GONE
        pageView?.visibility = if (edit) View.INVISIBLE else View.VISIBLE
        if (edit) {
            item.isEditing = true
            item.editPoints = PointLists.copy(item.cropPoints)
            launch {
                val photo = PictureCache.loadThumbnail(this@ImageAdjustActivity, item)
                if (photo != null) withContext(Dispatchers.Default) { app.crop.CropHelper.detectCorners(item, item.path, this@ImageAdjustActivity) }
                if (PointLists.same(item.editPoints, AdjustItem.DEFAULT_POINTS)) item.editPoints = PointLists.copy(item.cropPoints)
                cropView?.setImage(photo, item.editPoints)
                updateAutoCrop()
            }
        } else {
            item.isEditing = false
            val points = cropView?.points ?: item.editPoints
            if (!PointLists.same(points, item.cropPoints)) {
                item.cropPoints = PointLists.copy(points)
                item.cropEnabled = true
                PictureCache.previews.remove(item.id)
                PictureCache.scaled.remove(item.id)
                PictureCache.sized.clear()
                PictureCache.invalidate(item.id)
            }
            refreshPreview()
        }
    }

    /** Auto: the corners found on the photo; pressed again, the whole photo. */
    private fun autoCrop() {
        val item = PictureCache.current ?: return
        val view = cropView ?: return
        val found = item.detectedPoints ?: AdjustItem.DEFAULT_POINTS
        view.points = PointLists.copy(if (PointLists.same(view.points, found)) AdjustItem.DEFAULT_POINTS else found)
        updateAutoCrop()
    }

    /** The auto toggle's label: [auto] when the corners found are in use. */
    fun showAutoCropState(auto: Boolean) {
        autoCropView?.setText(if (auto) R.string.scan_crop_all else R.string.scan_crop_auto_short)
    }

    private fun updateAutoCrop() {
        val item = PictureCache.current ?: return
        val found = item.detectedPoints ?: AdjustItem.DEFAULT_POINTS
        autoCropView?.setText(if (PointLists.same(cropView?.points, found)) R.string.scan_crop_all else R.string.scan_crop_auto_short)
    }

    fun rotate() {
        val item = PictureCache.current ?: return
        item.rotation = (item.rotation + 90) % 360
        PictureCache.invalidate(item.id)
        PictureCache.adjusted.remove(item.id)
        PictureCache.sized.clear()
        refreshPreview()
    }

    private fun deletePage() {
        val item = PictureCache.current ?: return
        AlertDialog.Builder(this)
            .setMessage(R.string.scan_delete_page)
            .setPositiveButton(R.string.scan_delete) { _, _ ->
                AdjustDialogCallback(this, arrayListOf(item)) {
                    val index = PictureCache.queue.indexOf(item)
                    PictureCache.queue.remove(item)
                    PictureCache.clearCachedBitmaps(item)
                    if (PictureCache.queue.isEmpty()) {
                        PictureCache.current = null
                        finish()
                    } else {
                        showPage(index.coerceAtMost(PictureCache.queue.size - 1))
                    }
                }.onConfirm()
            }
            .setNegativeButton(R.string.dialog_cancel) { _, _ -> }
            .show()
    }

    /** A tap on the page (`app/ui/handlers/ActionHandler2` 0): what it does can't be read from its lines; nothing binds it. */
    fun onImageClick() {}

    fun getPageName(): String = "page_${currentIndex + 1}"

    fun getSourceName(): String = if (sourceType == 3) "gallery" else "camera"

    fun trackClick(action: String) = Analytics.logEvent("ajust", action)

    fun recordAction(action: String) = trackClick(action)

    /** The first-save tip of other versions: nothing to show here. */
    fun showGuide() {}

    fun updateGuide() {}

    /** Save: each page made and written as a JPEG in the scan's folder, then [onScanFinished] makes the PDF. */
    fun finishAdjust() {
        if (PictureCache.queue.isEmpty() || PictureCache.isProcessing.getAndSet(true)) return
        if (editing) setEditing(false)
        val dialog = SaveProgressDialog(this, this, false)
        progressDialog = dialog
        dialog.show()
        val pages = ArrayList(PictureCache.queue)
        val results = Vector<Any>()
        val filters = ConcurrentHashMap<Int, Any>()
        val session = ProcessingSession(this, pages, true, true,
            { scanState.value = ScanState.Loading(it * 0.9f) },
            { scanState.value = ScanState.Failed(it) },
            { images -> scanState.value = ScanState.Ready(pages, images.filterIsInstance<ImageItem>()) })
        launch {
            val dir = ScanCacheManager.getInstance().cacheDir(this@ImageAdjustActivity)
            for ((index, page) in pages.withIndex()) {
                val bitmap = PictureCache.rotated[page.id] ?: PictureCache.loadRotated(this@ImageAdjustActivity, page.id).first
                if (bitmap == null) {
                    if (page.filter == 13) page.status = 3
                    session.reportError(page, Throwable("page ${index + 1} not made"))
                    if (page.filter != 13) scanState.value = ScanState.Failed(page)
                    return@launch
                }
                val file = File(dir, "save_${page.id}_${System.currentTimeMillis()}.jpg")
                if (!withContext(Dispatchers.IO) { JpgSaveCoroutine(file.absolutePath, bitmap) }) {
                    scanState.value = ScanState.Failed(page)
                    return@launch
                }
                page.fileSize = file.length()
                results.add(ImageItem(page.id, file.absolutePath, index))
                filters[page.filter] = true
                session.reportProgress(index + 1, pages.size)
            }
            ImageProcessTask(pages[0], this@ImageAdjustActivity, filters, session, pages.size, results).run()
        }
    }

    /** A page could not be made while saving (the AI filter failed): it falls back to its default filter and is shown. */
    fun onPhotoProcessed(item: AdjustItem, failed: Boolean) {
        PictureCache.isProcessing.set(false)
        if (failed) {
            if (item.filter == 13) PictureCache.applyFilterTag(this, item)
            showPage(PictureCache.queue.indexOf(item).coerceAtLeast(0))
        }
    }

    /** The pages' JPEGs as one PDF in the app's folder, indexed and opened in the reader; the scan ends. */
    fun onScanFinished(images: List<ImageItem>?, items: ArrayList<AdjustItem>) {
        val paths = images.orEmpty().map { it.path }
        val name = "Scan_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        launch {
            val pdf = withContext(Dispatchers.IO) {
                Img2PDFConvertActivity.writePdf(this@ImageAdjustActivity, paths, name) {
                    runOnUiThread { progressDialog?.updateProgress(0.9f + it / 1000f, this@ImageAdjustActivity) }
                }
            }
            PictureCache.isProcessing.set(false)
            if (pdf == null) {
                progressDialog?.dismiss()
                scanState.value = ScanState.Ready(items, null)
                return@launch
            }
            LoadFileRepo.getInstance(this@ImageAdjustActivity).upsertLoadedFile(pdf)
            progressDialog?.dismiss()
            PictureCache.cancelAllTasks()
            ProcessFileUtil.openFile(this@ImageAdjustActivity, "", FileModel.fromFile(pdf))
            finish()
        }
    }

    override fun interceptBack(): Boolean {
        if (editing) {
            setEditing(false)
            return true
        }
        AlertDialog.Builder(this)
            .setMessage(R.string.scan_discard)
            .setPositiveButton(R.string.scan_discard_ok) { _, _ ->
                PictureCache.cancelAllTasks()
                finish()
            }
            .setNegativeButton(R.string.dialog_cancel) { _, _ -> }
            .show()
        return true
    }

    companion object {
        /** `app/ui/handlers/ActionHandler` 0: the page strip and the page shown follow the photos let go. */
        fun refresh(activity: ImageAdjustActivity, keepPage: Boolean, reason: Int) {
            activity.updatePages()
            activity.refreshPreview()
        }

        const val EXTRA_SOURCE = "source"
        const val EXTRA_ENTRANCE = "entrance"

        /** The save's progress: a share done (0..1), a page that could not be made, or every page written. */
        sealed class ScanState {
            class Loading(val progress: Float) : ScanState()
            class Failed(val item: AdjustItem) : ScanState()
            class Ready(val items: ArrayList<AdjustItem>, val images: List<ImageItem>?) : ScanState()
        }

        /** [sourceType]: 1 the pages came from the camera, 3 from the gallery. */
        @JvmStatic
        fun start(context: Context, sourceType: Int, entrance: Int) {
            context.startActivity(Intent(context, ImageAdjustActivity::class.java)
                .putExtra(EXTRA_SOURCE, sourceType).putExtra(EXTRA_ENTRANCE, entrance)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
        }

        /**
         * Pages from the gallery: each image copied into the scan's folder (a page's file is deleted with the
         * page, the gallery's is not); [retake] replaces the page on screen with the first. Then the adjust screen.
         */
        suspend fun importImages(context: Context, paths: List<String>, retake: Boolean) {
            val dir = ScanCacheManager.getInstance().cacheDir(context)
            val copies = withContext(Dispatchers.IO) {
                paths.mapIndexedNotNull { i, path ->
                    try {
                        File(path).copyTo(File(dir, "import_${System.currentTimeMillis()}_$i.${File(path).extension}"), true).absolutePath
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
            }
            if (copies.isEmpty()) return
            if (PictureCache.queue.isEmpty()) PictureCache.initialize(context)
            val pages = copies.map { AdjustItem(it).also { page -> PictureCache.refreshFilterState(page, context) } }
            val current = PictureCache.current
            if (retake && current != null && current in PictureCache.queue) {
                PictureCache.queue[PictureCache.queue.indexOf(current)] = pages[0]
                PictureCache.clearCachedBitmaps(current)
            } else {
                PictureCache.queue.addAll(pages)
            }
            PictureCache.current = pages[0]
            start(context, 3, 0)
        }
    }
}
