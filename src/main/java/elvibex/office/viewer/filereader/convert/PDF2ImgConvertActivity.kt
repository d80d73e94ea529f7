package elvibex.office.viewer.filereader.convert

import app.factory.PageBitmap
import app.ui.handlers.ActionClickListener
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ToastUtils
import elvibex.office.viewer.filereader.view.FakeLoadingProgressBar
import dialogs.input.PasswordDialog
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.adapter.PdfPageChooseAdapter
import app.imageadapter.PageSelectAdapter
import source.ThumbnailPageSource
import elvibex.office.viewer.filereader.convert.data.ConvertResult
import elvibex.office.viewer.filereader.convert.data.PageItem
import elvibex.office.viewer.filereader.convert.data.PdfPageConvertDataRepository
import elvibex.office.viewer.filereader.convert.vm.PdfPageViewModel
import kotlinx.coroutines.launch
import java.io.File

/**
 * PDF to image, the page chooser: the PDF's pages as thumbnails drawn by the engine; the page's tick (or a long
 * press) chooses it, a tap on the page opens it large, the top tick chooses every page or none. Convert asks for
 * the format and converts the chosen pages in page order while the progress dialog counts them; back asks
 * whether to stop. The images open on the success screen. A locked PDF asks for its password first.
 */
class PDF2ImgConvertActivity : PDF2ImgConvertBaseActivity(), PdfPageChooseAdapter.PageSelectListener,
    PasswordDialog.Listener, PageSelectAdapter.OnPageClickListener {

    var pageAdapter: PdfPageChooseAdapter? = null
    var selectAllView: ImageView? = null
    var convertButton: View? = null
    var loadingView: View? = null
    /** Another version's result panel and fake progress, restarted by `app/dispatch/DispatchTask` 22; nothing here sets them. */
    var resultGroup: View? = null
    var progressBar: FakeLoadingProgressBar? = null
    var planTime = 0L
    var finishRunnable: Runnable? = null
    private var passwordDialog: PasswordDialog? = null
    private val repository = PdfPageConvertDataRepository

    fun getViewModel() = ViewModelProvider(this)[PdfPageViewModel::class.java]

    override fun getLayoutId() = R.layout.ip_activity_pdf2img_convert

    /** The convert: the format is asked first (`app/ui/handlers/ActionHandler2` 11). */
    fun startConvert() = showOptionsDialog()

    /** The dispatchers' names (`app/ui/handlers/ActionDispatcher` 12): the adapter, the select-all tick, the selection's payload. */
    fun pageAdapter() = pageAdapter!!
    /** `app/engine/UiEventHandler` 9: the pages and the selection. */
    fun imageViewModel() = repository
    val selectAllIcon: ImageView? get() = selectAllView
    val payloads = MutableLiveData<ArrayList<Any>>(arrayListOf(SELECTION_CHANGED))
    val isBusy: Boolean get() = convertProcessDialog.isShowing

    override fun initData() {
        repository.pages.value = null
        repository.selectedPages.value = null
    }

    override fun initViews() {
        val path = filePath ?: return finish()
        findViewById<TextView>(R.id.tv_title).text = File(path).name
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        loadingView = findViewById(R.id.loading_view)
        val adapter = PdfPageChooseAdapter(this, getViewModel(), this).apply { documentPath = path }
        pageAdapter = adapter
        findViewById<RecyclerView>(R.id.rv_pages).apply {
            layoutManager = GridLayoutManager(context, 2)
            this.adapter = adapter
        }
        selectAllView = findViewById<ImageView>(R.id.iv_select_all).apply { setOnClickListener(ActionClickListener(15, this@PDF2ImgConvertActivity)) }
        convertButton = findViewById<View>(R.id.tv_convert).apply { setOnClickListener { showOptionsDialog() } }

        repository.pages.observe(this) { pages ->
            adapter.pages.clear()
            pages?.let { adapter.pages.addAll(it) }
            adapter.notifyDataSetChanged()
            loadingView?.visibility = if (pages == null) View.VISIBLE else View.GONE
            showSelection()
        }
        repository.selectedPages.observe(this) {
            showSelection()
            adapter.notifyItemRangeChanged(0, adapter.itemCount, SELECTION_CHANGED)
        }
        repository.passwordRequired.observe(this) { if (it) askPassword() }
        repository.loadFailed.observe(this) {
            if (it) {
                ToastUtils.show(this, getString(R.string.pdf_open_failed), null)
                finish()
            }
        }
        launch { loadPages() }
    }

    /** Opens the PDF with the password known so far and lists its pages; a locked one asks for its password. */
    private suspend fun loadPages() {
        repository.pdfDocument?.onDestroy()
        repository.loadPdfAndInitPageInfo(this, filePath ?: return, password)
        val count = repository.pdfDocument?.countPages() ?: 0
        if (count > 0) repository.pages.value = List(count) { PageItem(it) }
    }

    private fun showSelection() {
        val pages = repository.pages.value.orEmpty()
        val chosen = !repository.selectedPages.value.isNullOrEmpty()
        val all = pages.isNotEmpty() && pages.all { it.isSelected }
        selectAllView?.setImageResource(if (all) R.drawable.ic_select_pdftoimg else R.drawable.ip_ic_selection)
        convertButton?.isEnabled = chosen
        convertButton?.alpha = if (chosen) 1f else 0.3f
    }

    override fun onPageSelected(position: Int) {
        val page = pageAdapter?.pages?.getOrNull(position) ?: return
        if (page.isSelected) repository.deselectPage(page) else repository.selectPage(page)
    }

    /** The other version's page picker (`app/engine/DeferredInit`'s last branch): its source, and a tap or a long press chooses as here. */
    fun pageItems() = ThumbnailPageSource(findViewById(R.id.rv_pages))

    override fun onPageClick(position: Int) = onPageSelected(position)

    override fun onPageLongClick(position: Int) = onPageSelected(position)

    /** The preview chooses in the same selection, which this screen shows when it is back. */
    override fun onPreviewOpened() {}

    override fun getSourceItems(): List<PageItem>? = repository.selectedPages.value?.sortedBy { it.index }

    override fun getResultItems(): MutableList<ConvertResult> = repository.operateResult

    /** Another version's converting flag, which app/callback/ViewActionFunction 11 clears on stopping; the built screen's is its progress dialog. */
    var isConverting = false

    /** Back while converting asks whether to stop; stopping leaves no image of this conversion. */
    override fun interceptBack(): Boolean {
        if (!convertProcessDialog.isShowing) return false
        showConfirmDialog(false) { PageBitmap(14, this)() }
        return true
    }

    private fun askPassword() {
        if (passwordDialog != null) return
        loadingView?.visibility = View.GONE
        passwordDialog = PasswordDialog().also {
            it.listener = this
            it.showFragment(supportFragmentManager)
        }
    }

    override fun onTextSubmit(password: String) {
        if (repository.pdfDocument?.authenticatePassword(password) == true) {
            this.password = password
            pageAdapter?.documentKey = password
            passwordDialog?.handled = true
            passwordDialog?.dismiss()
            passwordDialog = null
            launch { loadPages() }
        } else {
            passwordDialog?.markError(null)
        }
    }

    /** The password dialog's cancel button. */
    override fun onPositive() = finish()

    /** The help link shown after wrong passwords. */
    override fun onNegative() {
        passwordDialog?.dismiss()
        finish()
    }

    override fun onCancel2() = finish()

    override fun onDismiss() {
        if (passwordDialog?.handled == false) finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            repository.pdfDocument?.onDestroy()
            repository.pdfDocument = null
        }
    }

    companion object {
        private const val SELECTION_CHANGED = "selection"

        /** Opens the chooser on the PDF at [path]. The path goes in last: its key is the password's, and the path is read. */
        @JvmStatic
        fun start(context: Context, path: String, password: String?) {
            context.startActivity(
                Intent(context, PDF2ImgConvertActivity::class.java)
                    .putExtra(PDF2ImgConvertBaseActivity.PASSWORD_EXTRA, password)
                    .putExtra(PDF2ImgConvertBaseActivity.PATH_EXTRA, path)
            )
        }
    }
}
