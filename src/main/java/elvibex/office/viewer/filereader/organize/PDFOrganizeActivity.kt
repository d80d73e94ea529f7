package elvibex.office.viewer.filereader.organize

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.convert.ChildBox
import app.ui.handlers.ActionHandler2
import app.util.ToastUtils
import app.editlog.Analytics
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import drag.ItemDragCallback
import drag.ItemDragListener
import executor.AppExecutors
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.organize.scroll.FastScrollRecyclerView
import elvibex.office.viewer.filereader.split.view.PDFSplitCustomSelectActivity
import click.ClickUtils
import filedoc.open.DocumentOpener
import host.ConvertHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.pdfeditor.ZjPDFCore
import storage.AppDirs
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

/**
 * The organize screen: the PDF's pages in a grid. A tap selects a page, a long press drags it to another place;
 * the bottom bar inserts a blank page after the selected ones (or at the end), or the pages of another PDF, and
 * saves the pages in their new order as a new PDF, which opens.
 */
class PDFOrganizeActivity : ConvertHost(), ItemDragListener {
    /** A page of the grid: page [index] of the document [source] (an index of [documents]), or a blank one of [size]. */
    class Page(val source: Int, val index: Int, val size: PDRectangle? = null) {
        var selected = false
        val isBlank get() = source < 0
    }

    var path: String? = null
    var password: String? = null
    var name: String? = null
    val documents = ArrayList<Pair<String, String?>>()
    val cores = ArrayList<ZjPDFCore>()
    val pages = ArrayList<Page>()
    @JvmField var recyclerView: FastScrollRecyclerView? = null
    @JvmField val pageAdapter = PageAdapter()
    var itemTouchHelper: ItemTouchHelper? = null
    var isSaving = false

    /** The select-all button of another version's organize bar (`app/rate/MultiClickListener` 6); this screen has none. */
    var selectAllIcon: ImageView? = null

    /** The compare guide's motion (`ClickDispatcher` 8 runs it to its end once the guide is seen); this screen shows none. */
    var motionLayout: MotionLayout? = null

    /** The screen's action, its save button (`app/ui/handlers/ViewActionRunnable` 14 clicks it). */
    val actionButton: View? get() = findViewById(R.id.tv_save)
    private val pickPdf = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri -> uri?.let { insertFile(it) } }

    override fun getLayoutId(): Int = R.layout.activity_organize

    override fun initData() {
        path = intent.getStringExtra(EXTRA_PATH)
        password = intent.getStringExtra(EXTRA_PASSWORD)
        name = intent.getStringExtra(EXTRA_NAME) ?: path?.let { File(it).name }
    }

    override fun initViews() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = name
        itemTouchHelper = ItemTouchHelper(ItemDragCallback(this))
        recyclerView = findViewById<FastScrollRecyclerView>(R.id.rv_pages).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = pageAdapter
            itemTouchHelper?.attachToRecyclerView(this)
        }
        findViewById<View>(R.id.tv_insert_blank).setOnClickListener { insertBlank() }
        findViewById<View>(R.id.tv_insert_file).setOnClickListener { pickPdf.launch(arrayOf("application/pdf")) }
        findViewById<View>(R.id.tv_save).let { ClickUtils.setClickListener(ActionHandler2(6, this), it) }
        val file = path ?: return finish()
        launch { if (!addDocument(file, password)) finish() }
    }

    fun isBusy() = isSaving

    /** Another version's mode (32 its organize mode, `app/callback/ClickActionListener` 4); this screen has one, nothing reads it. */
    @JvmField var mode = 0

    fun setMode(mode: Int) {
        this.mode = mode
    }

    /** Set once another version's organize screen has its pages (`app/dispatch/ActivityCallback` 5); this one loads them in [initViews]. */
    var isReady = false

    /** What that screen does once ready; the pages here show as they load, nothing is left to do. */
    fun onReady() {}

    /** The bottom bar shown or hidden (a View visibility), as `app/rate/MultiClickListener` 6 asks. */
    fun updateBottomBar(visibility: Int) {
        (findViewById<View>(R.id.tv_insert_blank).parent as View).visibility = visibility
    }

    /** Another version's page loader (app/editlog/ActionCallback 1 posts a picked document on its handler); nothing sets it here. */
    class PageLoader(@JvmField val handler: Handler)

    var pageLoader: PageLoader? = null

    /** When that loading began (ActionCallback 1 logs the time it took); nothing sets it here. */
    @JvmField var startTime = 0L

    /** The page preview's pages and selection, which `app/rate/MultiClickListener` 6 selects all of. */
    fun viewModel() = ChildBox

    /** Whether pages were moved or added since the screen opened; another version's exit saves them then (`ActionClickRouter` 7). */
    class ChangeState(val changed: Boolean)

    val changeState = MutableLiveData(ChangeState(false))

    /** Where the screen was opened from, as that exit reports it; nothing here sets it. */
    var fromPage = 0

    /** The screen's state, under the name `ActionClickRouter` 7 reads [changeState] by. */
    fun organizeViewModel() = this

    /** Opens the PDF and puts its pages at the end of the grid; false when it can't be opened. */
    private suspend fun addDocument(file: String, password: String?): Boolean {
        val core = withContext(Dispatchers.IO) { PDFSplitCustomSelectActivity.open(this@PDFOrganizeActivity, file, password) } ?: return false
        documents.add(file to password)
        cores.add(core)
        val start = pages.size
        repeat(core.countPages()) { pages.add(Page(cores.size - 1, it)) }
        pageAdapter.notifyItemRangeInserted(start, pages.size - start)
        return true
    }

    fun insertFile(uri: Uri) {
        launch {
            val copy = withContext(Dispatchers.IO) {
                runCatching {
                    File(cacheDir, "organize_${System.currentTimeMillis()}.pdf").also { out ->
                        contentResolver.openInputStream(uri)!!.use { input -> out.outputStream().use { input.copyTo(it) } }
                    }
                }.getOrNull()
            }
            if (copy != null && addDocument(copy.path, null)) changeState.value = ChangeState(true)
            else ToastUtils.show(this@PDFOrganizeActivity, getString(R.string.organize_open_failed), 1)
        }
    }

    /** A blank page, of the size of the page before it, after each selected page; at the end when none is selected. */
    fun insertBlank() = insertBlank(pages.indices.filter { pages[it].selected }, 1)

    private fun insertBlank(selected: List<Int>, count: Int) {
        val after = selected.ifEmpty { listOf(pages.size - 1) }
        for (at in after.sortedDescending()) {
            repeat(count) { pages.add(at + 1, Page(-1, -1, pages.getOrNull(at)?.let { pageSize(it) } ?: PDRectangle.A4)) }
        }
        pages.forEach { it.selected = false }
        pageAdapter.notifyDataSetChanged()
        changeState.value = ChangeState(true)
    }

    // `app/ui/handlers/SwitchFunction1` 7, another version's insert of [count] pages picked elsewhere; which pages can't
    // be read from its lines, so blank ones go in: after the selected [positions] (insertMode 1) or before them, or at the end
    var insertMode = 0

    fun organizeAdapter() = pageAdapter

    fun insertPages(count: Int, positions: List<Int>) = insertBlank(if (insertMode == 1) positions else positions.map { it - 1 }, count)

    fun addPages(selectedFiles: Int, count: Int) = insertBlank(emptyList(), count)

    private fun pageSize(page: Page): PDRectangle =
        page.size ?: cores[page.source].getPageSize(page.index).let { PDRectangle(it.x, it.y) }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        pages.add(toPosition, pages.removeAt(fromPosition))
        pageAdapter.notifyItemMoved(fromPosition, toPosition)
        changeState.value = ChangeState(true)
    }

    override fun onDrop() {}

    override fun onDragEnd() {}

    /** What the save writes: the pages in their order, and the new PDF in the app's folder. */
    class SaveRequest(val pages: List<Page>, val target: File)

    /** Set once the save is done; another version's save button then leaves (`ActionHandler2` 6). */
    var isFinished = false
    @JvmField val taskCounter = AtomicInteger()
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField val loadingRunnable = Runnable { setProgressState(1) }
    /** Another version's wait while the pages load (app/dispatch/ActivityRunnable 21 shows it). */
    var loadingDialog: app.dialog.LoadingDialog? = null

    /** The disk thread the save runs on, as `app/callback/ClickActionListener` 4 names it. */
    @JvmField val executor: Executor = AppExecutors.getInstance(this).io
    private var saveTarget: File? = null

    fun finishEditing() = finish()

    /** The pages, as another version's view model hands them (`ActionHandler2` 6 reads their count). */
    inner class PagesModel {
        val pages = MutableLiveData<List<Page>>(this@PDFOrganizeActivity.pages)
    }

    fun getViewModel() = PagesModel()

    /** 1 while saving: the save button waits. */
    fun setProgressState(state: Int) {
        findViewById<View>(R.id.tv_save).isEnabled = state != 1
    }

    fun buildRequest() = SaveRequest(ArrayList(pages), AppDirs.newFile(this, File(name ?: "organize").nameWithoutExtension + "_organized", "pdf"))
        .also { saveTarget = it.target }

    /** The save's end (the save button is `ActionHandler2` 6, through `organizetask`): the new PDF is indexed and opened. */
    fun onSaved(saved: Boolean) {
        isSaving = false
        if (taskCounter.decrementAndGet() == 0) handler.removeCallbacks(loadingRunnable)
        setProgressState(0)
        val target = saveTarget ?: return
        if (!saved) {
            target.delete()
            ToastUtils.show(this, getString(R.string.organize_save_failed), 1)
            return
        }
        isFinished = true
        LoadFileRepo.getInstance(this).upsertLoadedFile(target)
        DocumentOpener.processFile(this, target.path, "", 9, false)
        finish()
    }

    fun write(order: List<Page>, target: File) {
        val sources = ArrayList<PDDocument>()
        try {
            documents.forEach { (file, password) -> sources.add(PDDocument.load(File(file), password ?: "")) }
            PDDocument().use { out ->
                for (page in order) {
                    if (page.isBlank) out.addPage(PDPage(page.size)) else out.importPage(sources[page.source].getPage(page.index))
                }
                out.save(target)
            }
        } finally {
            sources.forEach { it.close() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cores.forEach { it.onDestroy() }
    }

    inner class PageAdapter : RecyclerView.Adapter<PageAdapter.Holder>() {
        /** The pages shown, as `app/dispatch/PostRunnable` 3 reads them. */
        @JvmField val items: List<Page> = pages

        fun isAllSelected() = pages.isNotEmpty() && pages.all { it.selected }

        fun selectedPages() = pages.withIndex().filter { it.value.selected }.map { it.index to it.value }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val image: ImageView = view.findViewById(R.id.iv_page)
            val number: TextView = view.findViewById(R.id.tv_number)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_split_page, parent, false))

        override fun getItemCount() = pages.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val page = pages[position]
            holder.number.text = (position + 1).toString()
            holder.itemView.isSelected = page.selected
            holder.image.setImageBitmap(null)
            holder.itemView.setOnClickListener {
                page.selected = !page.selected
                notifyItemChanged(holder.bindingAdapterPosition)
            }
            holder.itemView.setOnLongClickListener { itemTouchHelper?.startDrag(holder); true }
            if (page.isBlank) return
            val core = cores[page.source]
            val width = resources.displayMetrics.widthPixels / 4
            launch {
                val bitmap: Bitmap? = withContext(Dispatchers.IO) { PDFSplitCustomSelectActivity.renderPage(core, page.index, width) }
                if (holder.bindingAdapterPosition >= 0 && pages.getOrNull(holder.bindingAdapterPosition) === page) holder.image.setImageBitmap(bitmap)
            }
        }
    }

    companion object {
        fun selectedPages(adapter: PageAdapter) = adapter.selectedPages()

        /** Logs an action of the screen: [event], with where it was opened from and the action's number. */
        fun reportAction(activity: PDFOrganizeActivity, event: String, from: Int, file: String?, extra: String?, action: Int) =
            Analytics.logEvent(Analytics.instance, event, "${from}_$action")

        const val EXTRA_PATH = "path"
        const val EXTRA_PASSWORD = "password"
        const val EXTRA_NAME = "name"

        /** Organizes the pages of the PDF at [path]; [password] opens it when locked. */
        fun start(context: Context, path: String, password: String?, name: String) {
            context.startActivity(
                Intent(context, PDFOrganizeActivity::class.java).putExtra(EXTRA_PATH, path)
                    .putExtra(EXTRA_PASSWORD, password).putExtra(EXTRA_NAME, name)
            )
        }
    }
}
