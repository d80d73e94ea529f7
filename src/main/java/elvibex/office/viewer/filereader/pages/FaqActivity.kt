package elvibex.office.viewer.filereader.pages

import app.listeners.PageClickDispatcher
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FaqAdapter
import app.model.ActionItem
import app.model.SectionItem
import app.model.TextItem
import app.ui.handlers.ActionCallback
import app.tasks2.MultiTaskRunnable
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.utils.FileUtils
import feedback.FeedbackHelper
import lib.common.base.activity.BaseActivity

/**
 * The FAQ: the questions people ask, by topic; the one a screen sends them for ([EXTRA_TYPE]: 1 a file
 * not found, 2 the app not working, 3 opening from another app, 4 a password, 5 a file that can't be
 * opened, 6 a large file) is open and in view. An answer that did not help leads to the feedback form,
 * as does the contact line at the end.
 */
class FaqActivity : BaseActivity() {

    var faqType = -1
    @JvmField var recyclerView: RecyclerView? = null
    var textView: AppCompatTextView? = null
    var adapter: FaqAdapter? = null

    /** The position to bring into view once the list is laid out; -1 when none. */
    @JvmField var pendingPosition = -1

    override fun getLayoutId(): Int = R.layout.activity_faq

    override fun initData() {
        faqType = intent.getIntExtra(EXTRA_TYPE, -1)
    }

    override fun initViews() {
        textView = findViewById(R.id.tv_title)
        @Suppress("DEPRECATION")
        findViewById<View>(R.id.iv_back).setOnClickListener(PageClickDispatcher(9, this))
        val faqAdapter = FaqAdapter(this)
        adapter = faqAdapter
        faqAdapter.listener = ActionCallback(1, this)
        faqAdapter.clickListener = app.click.ClickHandler { _, expanded -> if (expanded) FileUtils.logEvent("faq", "open") }
        faqAdapter.menuListener = app.menu.MenuHandler { FileUtils.logEvent("faq", "helpful") }
        val contact = layoutInflater.inflate(R.layout.item_help_footer, faqAdapter.footer, false)
        contact.setOnClickListener { onActionClicked() }
        faqAdapter.footer.addView(contact)

        val items = ArrayList<Any>()
        items.add(TextItem(getString(R.string.faq_header)))
        for ((section, types) in SECTIONS) {
            items.add(SectionItem(getString(section)))
            for (type in types) {
                val (question, answer) = QUESTIONS.getValue(type)
                if (type == faqType) pendingPosition = items.size
                items.add(ActionItem(R.drawable.ic_faq_question, getString(question), getText(answer), type == faqType))
            }
        }
        faqAdapter.items = items
        val list: RecyclerView = findViewById(R.id.rv_faq)
        recyclerView = list
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = faqAdapter
        list.post(MultiTaskRunnable(10, faqAdapter, this))
    }

    /** The contact line: the feedback form. */
    fun onActionClicked() = ActionCallback(1, this).invoke()

    companion object FaqLauncher {
        const val EXTRA_TYPE = "faq_type"
        const val EXTRA_FROM_SETTINGS = "faq_from_settings"

        private val QUESTIONS = mapOf(
            1 to (R.string.faq_find_q to R.string.faq_find_a),
            2 to (R.string.faq_problem_q to R.string.faq_problem_a),
            3 to (R.string.faq_open_with_q to R.string.faq_open_with_a),
            4 to (R.string.faq_password_q to R.string.faq_password_a),
            5 to (R.string.faq_cannot_open_q to R.string.faq_cannot_open_a),
            6 to (R.string.faq_large_q to R.string.faq_large_a)
        )
        private val SECTIONS = listOf(
            R.string.faq_section_files to listOf(1, 3),
            R.string.faq_section_open to listOf(4, 5, 6),
            R.string.faq_section_other to listOf(2)
        )

        @JvmStatic
        fun start(context: Context, type: Int, fromSettings: Boolean) {
            context.startActivity(
                Intent(context, FaqActivity::class.java).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_FROM_SETTINGS, fromSettings)
            )
        }

        @JvmStatic
        fun launch(context: Context, type: Int, fromSettings: Boolean) = start(context, type, fromSettings)
    }
}
