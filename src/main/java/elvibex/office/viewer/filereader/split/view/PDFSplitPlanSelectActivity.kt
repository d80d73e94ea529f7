/*
 * Opens the PDF named by the intent extras on the IO dispatcher, shows one page at a time with
 * previous and next buttons, and keeps the chosen plan in PlanState: 0 cuts the document every few
 * pages, 1 lets the user choose pages. split records the file in SplitState. Plan 1 then hands
 * over to PDFSplitCustomSelectActivity, while plan 0 cuts the page range into chunks of the typed
 * step and opens PDFSplitPreviewActivity. If the document can't be opened, the screen closes.
 */
package elvibex.office.viewer.filereader.split.view

import app.listeners.PageClickDispatcher
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.split.PlanState
import app.ui.handlers.ActionClickListener
import elvibex.office.viewer.filereader.R
import host.ConvertHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.pdfeditor.ZjPDFCore
import state.SplitState
import java.io.File

/**
 * The split screen: the PDF's pages one at a time, and the plan: cut it every few pages, or choose the
 * pages one by one (PDFSplitCustomSelectActivity). The parts go to PDFSplitPreviewActivity, which writes them.
 */
class PDFSplitPlanSelectActivity : ConvertHost() {
    var path = ""
    var password: String? = null
    var name = ""
    var core: ZjPDFCore? = null
    var currentPage = 0
    var pageView: AppCompatImageView? = null
    var pageText: TextView? = null
    var stepInput: EditText? = null
    val viewModel: PlanState get() = PlanState

    override fun getLayoutId(): Int = R.layout.activity_split_plan_select

    override fun initData() {
        path = intent.getStringExtra(EXTRA_PATH) ?: ""
        // Without a password extra, it reuses the stored plan's password, but only if it is not
        // empty and belongs to the same file.
        password = intent.getStringExtra(EXTRA_PASSWORD) ?: SplitState.plan?.password?.takeIf { it.isNotEmpty() && SplitState.plan?.filePath == path }
        name = intent.getStringExtra(EXTRA_NAME) ?: File(path).name
        // Each visit starts on the fixed-step plan.
        PlanState.selectedPlan = 0
    }

    override fun initViews() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = name
        pageView = findViewById(R.id.iv_page)
        pageText = findViewById(R.id.tv_page)
        stepInput = findViewById(R.id.et_step)
        findViewById<View>(R.id.tv_prev).setOnClickListener(ActionClickListener(2, this))
        findViewById<View>(R.id.tv_next).setOnClickListener { showPage(currentPage + 1) }
        findViewById<View>(R.id.rb_fixed).setOnClickListener { getSplitViewModel(); PlanState.selectedPlan = 0; refreshPlan() }
        findViewById<View>(R.id.rb_custom).setOnClickListener(PageClickDispatcher(1, this))
        findViewById<View>(R.id.tv_split).setOnClickListener { split() }
        // Fills the step field with the step PlanState kept from before.
        setPlanStep(PlanState.step)
        refreshPlan()
        launch {
            core = withContext(Dispatchers.IO) { PDFSplitCustomSelectActivity.open(this@PDFSplitPlanSelectActivity, path, password) }
            // A document that fails to open closes the screen; otherwise the first page is shown.
            if (core == null) finish() else showPage(0)
        }
    }

    fun getSplitViewModel(): PlanState = PlanState

    fun setPlanStep(step: Int) {
        PlanState.step = step
        stepInput?.setText(step.toString())
    }

    fun refreshPlan() {
        findViewById<RadioButton>(R.id.rb_fixed).isChecked = PlanState.selectedPlan == 0
        findViewById<RadioButton>(R.id.rb_custom).isChecked = PlanState.selectedPlan == 1
        // The step field can be edited only for the fixed-step plan.
        stepInput?.isEnabled = PlanState.selectedPlan == 0
    }

    /** Shows the page [index] when the document has it. */
    fun showPage(index: Int) {
        val doc = core ?: return
        val count = doc.countPages()
        // Indexes out of range are ignored, so next on the last page does nothing.
        if (index < 0 || index >= count) return
        currentPage = index
        pageText?.text = getString(R.string.split_page_of, index + 1, count)
        val width = resources.displayMetrics.widthPixels / 2
        launch {
            val bitmap = withContext(Dispatchers.IO) { PDFSplitCustomSelectActivity.renderPage(doc, index, width) }
            // A slow render for a page already left behind doesn't replace the page now shown.
            if (currentPage == index) pageView?.setImageBitmap(bitmap)
        }
    }

    fun split() {
        // Nothing happens until the document has loaded.
        val count = core?.countPages() ?: return
        SplitState.plan = SplitState.Plan(path, name, null, password)
        // Each split starts with a new, empty set of selected keys.
        SplitState.selectedKeys = HashSet()
        if (PlanState.selectedPlan == 1) {
            startActivity(Intent(this, PDFSplitCustomSelectActivity::class.java))
            return
        }
        // Empty or non-numeric input counts as 0 and is rejected below.
        val step = stepInput?.text.toString().toIntOrNull() ?: 0
        if (step < 1) {
            stepInput?.error = getString(R.string.split_step_error)
            return
        }
        PlanState.step = step
        SplitState.mode = 0
        SplitState.items.clear()
        // chunked cuts the zero-based pages into runs of step. For example, 7 pages with step 3
        // give [0,1,2], [3,4,5] and [6], named base_1, base_2 and base_3.
        val base = File(name).nameWithoutExtension
        (0 until count).chunked(step).forEachIndexed { i, pages -> SplitState.items.add(SplitState.Part(i, "${base}_${i + 1}", pages)) }
        PDFSplitPreviewActivity.start(this, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the document opened in initViews.
        core?.onDestroy()
    }

    companion object {
        const val EXTRA_PATH = "path"
        const val EXTRA_PASSWORD = "password"
        const val EXTRA_NAME = "name"
        const val EXTRA_FROM = "from"

        /** Splits the PDF at [path] ([password] opens it when locked), started from the screen [from]. */
        fun start(context: Context?, path: String, password: String?, name: String, from: Int) {
            // A null context starts nothing.
            context ?: return
            context.startActivity(
                Intent(context, PDFSplitPlanSelectActivity::class.java).putExtra(EXTRA_PATH, path)
                    .putExtra(EXTRA_PASSWORD, password).putExtra(EXTRA_NAME, name).putExtra(EXTRA_FROM, from)
            )
        }
    }
}
