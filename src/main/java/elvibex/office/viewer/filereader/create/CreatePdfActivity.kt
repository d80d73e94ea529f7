package elvibex.office.viewer.filereader.create

import app.listeners.PageClickDispatcher
import app.listeners.PdfActionLambda
import app.listeners.PdfTaskLambda
import app.dispatch.ViewClickHandler
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.os.Build
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.cache.model.FileModel
import app.dispatch.SelectionState
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.Img2PDFChooseActivity
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.process.ProcessFileUtil
import host.ConvertHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.pdfeditor.TemplateType
import listitems.ColorAdapter
import listitems.LabelAdapter
import listitems.TemplateAdapter
import logging.Logger
import model.ColorItem
import model.LabelType
import permission.StoragePermissionHelper
import pickers.BottomSheetOptions
import storage.AppDirs
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Create a PDF: the paper size, the page template (Blank, lined, Cornell, notes; a page of the template
 * list), the page colour and the number of pages, or pictures (a page each); Create writes the PDF in the
 * app's folder, indexes it and opens it in the reader.
 */
class CreatePdfActivity : ConvertHost() {

    companion object {
        @JvmField
        val companion = this
        const val EXTRA_MODE = "mode"

        /** The size a page takes when no paper size is chosen: A4, in millimetres. */
        private val ORIGIN = PointF(210f, 297f)

        fun start(context: Context, entrySource: Int) {
            context.startActivity(Intent(context, CreatePdfActivity::class.java).putExtra(EXTRA_MODE, entrySource))
        }

        /** Writes [count] pages of [template] in [color] (an ARGB), [size] millimetres each, into [out]. */
        fun writePdf(context: Context, size: PointF, template: TemplateType, color: Int, count: Int, out: File) {
            if (!PDFBoxResourceLoader.isReady()) PDFBoxResourceLoader.init(context.applicationContext)
            val box = PDRectangle(size.x * 72 / 25.4f, size.y * 72 / 25.4f)
            PDDocument().use { doc ->
                repeat(count) {
                    val page = PDPage(box).also { doc.addPage(it) }
                    PDPageContentStream(doc, page).use { draw(it, box, template, color) }
                }
                doc.save(out)
            }
        }

        /** Writes a page of [size] millimetres in [color] a picture of [pictures], each fitted inside the margins. */
        fun writePicturesPdf(context: Context, size: PointF, color: Int, pictures: List<String>, out: File) {
            if (!PDFBoxResourceLoader.isReady()) PDFBoxResourceLoader.init(context.applicationContext)
            val box = PDRectangle(size.x * 72 / 25.4f, size.y * 72 / 25.4f)
            PDDocument().use { doc ->
                for (path in pictures) {
                    val bitmap = BitmapFactory.decodeFile(path) ?: continue
                    val page = PDPage(box).also { doc.addPage(it) }
                    PDPageContentStream(doc, page).use { s ->
                        draw(s, box, TemplateType.Blank, color)
                        val scale = minOf((box.width - 48) / bitmap.width, (box.height - 48) / bitmap.height)
                        val w = bitmap.width * scale
                        val h = bitmap.height * scale
                        s.drawImage(JPEGFactory.createFromImage(doc, bitmap), (box.width - w) / 2, (box.height - h) / 2, w, h)
                    }
                }
                doc.save(out)
            }
        }

        private fun draw(s: PDPageContentStream, box: PDRectangle, template: TemplateType, color: Int) {
            val w = box.width
            val h = box.height
            s.setNonStrokingColor((color shr 16) and 0xff, (color shr 8) and 0xff, color and 0xff)
            s.addRect(0f, 0f, w, h)
            s.fill()
            if (template == TemplateType.Blank) return
            s.setStrokingColor(176, 190, 197)
            s.setLineWidth(0.5f)
            val top = if (template == TemplateType.Notes) h - 90 else h - 60
            val bottom = if (template == TemplateType.Cornell) h * 0.2f else 36f
            var y = top
            while (y > bottom) {
                s.moveTo(24f, y); s.lineTo(w - 24, y)
                y -= 24
            }
            when (template) {
                // the cue column and the summary below the notes
                TemplateType.Cornell -> {
                    s.moveTo(w * 0.3f, h - 36); s.lineTo(w * 0.3f, bottom)
                    s.moveTo(24f, bottom); s.lineTo(w - 24, bottom)
                }
                // the title's line and the margin
                TemplateType.Notes -> {
                    s.moveTo(24f, h - 60); s.lineTo(w - 24, h - 60)
                    s.moveTo(60f, h - 60); s.lineTo(60f, 36f)
                }
                else -> {}
            }
            s.stroke()
        }
    }

    @JvmField var permissionCheckJob: Job? = null
    @JvmField var permissionRequested = false
    @JvmField var entrySource = 0

    /** Pages picked for an action (app/listeners/ClickDispatcher 0 leaves it; nothing here enters it). */
    @JvmField var selectMode = false

    fun setSelectMode(select: Boolean) {
        selectMode = select
    }
    /** The pictures chosen: with some, the PDF is a page a picture. */
    val pictures = ArrayList<String>()
    private var picturesText: TextView? = null
    private val pickPictures = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val paths = result.data?.getStringArrayListExtra(Img2PDFChooseActivity.EXTRA_PATHS)
        if (result.resultCode == RESULT_OK && paths != null) {
            pictures.clear()
            pictures.addAll(paths)
            picturesText?.text = getString(R.string.create_pdf_pictures_count, pictures.size)
        }
    }
    private var labelAdapter: LabelAdapter? = null
    private var colorAdapter: ColorAdapter? = null
    private var templatePager: ViewPager2? = null
    private var countText: TextView? = null
    private var pageCount = 1
    val currentPage: Int get() = templatePager?.currentItem ?: 0
    // the template pager as `app/ui/handlers/DispatchTask` 2 sets it up; there it selects the page once laid out when set
    val pageViewPager get() = templatePager
    var delayPageSelection = false

    override fun getLayoutId() = R.layout.activity_create_pdf

    override fun initData() {
        entrySource = intent.getIntExtra(EXTRA_MODE, 0)
    }

    override fun initViews() {
        labelAdapter = LabelAdapter(false, LabelType.Option2, false)
        findViewById<RecyclerView>(R.id.rv_label).apply {
            layoutManager = LinearLayoutManager(this@CreatePdfActivity)
            adapter = labelAdapter
        }
        val colors = arrayListOf(
            ColorItem(R.color.create_page_white), ColorItem(R.color.create_page_cream),
            ColorItem(R.color.create_page_blue), ColorItem(R.color.create_page_green)
        )
        colorAdapter = ColorAdapter().apply {
            this.colors = colors
            selectedColor = colors[0]
            callback = SelectionState(0, this@CreatePdfActivity)
        }
        findViewById<RecyclerView>(R.id.rv_color).apply {
            layoutManager = LinearLayoutManager(this@CreatePdfActivity, RecyclerView.HORIZONTAL, false)
            adapter = colorAdapter
        }
        templatePager = findViewById(R.id.vp_template)
        applyColor(colors[0])
        countText = findViewById(R.id.tv_page_count)
        countText?.text = pageCount.toString()
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.iv_prev).setOnClickListener { selectPage(currentPage - 1) }
        findViewById<View>(R.id.iv_next).setOnClickListener(PageClickDispatcher(0, this))
        findViewById<View>(R.id.iv_count_minus).setOnClickListener { setCount(pageCount - 1) }
        findViewById<View>(R.id.iv_count_plus).setOnClickListener { setCount(pageCount + 1) }
        findViewById<View>(R.id.tv_create).setOnClickListener { create() }
        picturesText = findViewById<TextView>(R.id.tv_pictures).apply { setOnClickListener(ViewClickHandler(1, this@CreatePdfActivity)) }
    }

    /** The templates shown in the page colour [color], on the same template. */
    fun applyColor(color: ColorItem) {
        val page = currentPage
        templatePager?.adapter = TemplateAdapter(labelAdapter?.selectedPoint?.label ?: LabelType.None, color, ORIGIN, this)
        templatePager?.setCurrentItem(page, false)
    }

    // `app/ui/handlers/SwitchFunction1` 1 (a paper size chosen): the size list holds the choice, the template pages
    // are drawn at it; this screen has no orientation switch, and the original size is A4 already (see create)
    val pageConfig: LabelAdapter get() = labelAdapter!!
    val pageAdapter get() = templatePager?.adapter as? TemplateAdapter
    var orientationView: View? = null

    fun refreshPageSize() = labelAdapter?.notifyDataSetChanged()

    fun applyOriginalSize(fromPictures: Boolean) = Unit

    fun selectPage(page: Int) {
        val count = templatePager?.adapter?.itemCount ?: return
        if (page in 0 until count) templatePager?.currentItem = page
    }

    /**
     * Chooses the pictures (the image chooser, which hands them back); [checkPermission]: before Android 11, first
     * asks for the storage permission and, once it is granted, opens the screen again.
     */
    fun pickImages(checkPermission: Boolean) {
        if (checkPermission && Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !StoragePermissionHelper.hasPermission(this)) {
            PdfTaskLambda(0, this).invoke()
            return
        }
        pickPictures.launch(Intent(this, Img2PDFChooseActivity::class.java).putExtra(Img2PDFChooseActivity.EXTRA_FOR_CREATE, true))
    }

    private fun setCount(count: Int) {
        pageCount = count.coerceIn(1, 100)
        countText?.text = pageCount.toString()
    }

    /** The page count and the mode (1 blank pages, up to 100; 2 a page a picture), as another version's count picker reads them (`app/listeners/CaseDispatchFunction` 0). */
    val filesInFolder get() = pageCount
    val mode get() = if (pictures.isEmpty()) 1 else 2

    /** Another version's source choice (`createdialog.CreatePdfSourceDialog`): pictures are chosen. */
    class PickCallback(private val activity: CreatePdfActivity) {
        fun onPick() = activity.pickImages(true)
    }

    /** The count picker's answer becomes the page count. */
    class PickerCallback(private val activity: CreatePdfActivity) : BottomSheetOptions.Callback {
        override fun onPicked(value: Int) = activity.setCount(value)
    }

    // Another version's create flow (`app/ui/handlers/ActionHandler` 2; only a left-out class makes it): the page chosen,
    // the labels of the event log, the wait, and the job's end
    class PdfPage(val pageSize: LabelType, val pageColor: ColorItem, val margin: Int)

    val pdfPage get() = PdfPage(labelAdapter?.selectedPoint?.label ?: LabelType.None, colorAdapter!!.selectedColor, 0)
    val imageCount get() = if (pictures.isEmpty()) pageCount else pictures.size
    val layoutType get() = 1
    val fileName get() = "PDF_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
    var loadingDialog: android.app.Dialog? = null
    var permissionDialog: android.app.Dialog? = null
    var hasPermission = false
    @JvmField var isCreating = false
    @JvmField var progressView: View? = null
    val progressRunnable = Runnable { progressView?.visibility = View.VISIBLE }
    val handler = android.os.Handler(android.os.Looper.getMainLooper())

    fun getSourceLabel() = if (pictures.isEmpty()) "blank" else "pictures"
    fun getPageSizeLabel(original: Boolean) = pdfPage.pageSize.text.ifEmpty { if (original) "original" else "" }
    fun getColorLabel() = "color_" + (colorAdapter?.colors?.indexOf(colorAdapter?.selectedColor) ?: 0)

    /** The job's end: the new PDF is indexed and opened, or the failure told. */
    class CreateCallback(startTime: Long, private val activity: CreatePdfActivity) {
        fun onCreated(file: File?) {
            activity.handler.removeCallbacks(activity.progressRunnable)
            if (file != null) {
                LoadFileRepo.getInstance(activity).upsertLoadedFile(file)
                PdfActionLambda(activity, file.path).invoke()
                return
            }
            activity.isCreating = false
            activity.progressView?.visibility = View.GONE
            activity.openCreated(null)
        }
    }

    /** The create's end: the new PDF (already indexed) opens in place of this screen, or the failure is told. */
    private fun openCreated(file: File?) {
        if (file == null) {
            Toast.makeText(this, R.string.convert_failed, Toast.LENGTH_SHORT).show()
            return
        }
        ProcessFileUtil.openFile(this, "", FileModel.fromFile(file))
        finish()
    }

    /** After the storage permission's answer (app/dispatch/ActivityRunnable 4): the create it held back goes on, if the screen is in front. */
    val isForeground get() = lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)

    fun resumePendingWork() = create()

    private fun create() {
        if (isCreating) return
        isCreating = true
        val label = labelAdapter?.selectedPoint?.label ?: LabelType.None
        val size = if (label == LabelType.None) ORIGIN else label.point
        val template = TemplateType.values()[currentPage]
        val color = getColor(colorAdapter!!.selectedColor.color)
        val pictures = ArrayList(pictures)
        launch {
            val out = withContext(Dispatchers.IO) {
                val file = AppDirs.newFile(this@CreatePdfActivity, fileName, "pdf")
                try {
                    if (pictures.isEmpty()) writePdf(this@CreatePdfActivity, size, template, color, pageCount, file)
                    else writePicturesPdf(this@CreatePdfActivity, size, color, pictures, file)
                    LoadFileRepo.getInstance(this@CreatePdfActivity).upsertLoadedFile(file)
                    file
                } catch (e: Exception) {
                    Logger.logError("cpdf", e)
                    file.delete()
                    null
                }
            }
            isCreating = false
            openCreated(out)
        }
    }

    override fun onDestroy() {
        permissionCheckJob?.cancel()
        super.onDestroy()
    }
}
