/*
 * Loads the PDF named by EXTRA_PATH and EXTRA_PASSWORD through PdfOrganizeLoadCoroutine and shows
 * its pages in a horizontal list that snaps to one page per swipe. The adapter reads the pages
 * from ChildBox.items, and the index label takes its total from the same list. ChildBox is closed
 * when the screen is destroyed. A load count of zero or less closes the screen with a toast;
 * otherwise the list jumps to the requested page.
 */
package elvibex.office.viewer.filereader.organize

import app.listeners.PageClickDispatcher
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.convert.ChildBox
import app.convert.PdfOrganizeLoadCoroutine
import app.imageadapter.PdfOrganizePagePreviewAdapter
import elvibex.office.viewer.filereader.R
import host.ConvertHost
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import source.PageSource

/**
 * An organized PDF's pages one at a time, side by side: a page zooms with two fingers or a double tap, and once
 * zoomed the part shown is drawn again sharp (PdfOrganizePagePreviewAdapter).
 */
class PdfOrganizePagePreviewActivity : ConvertHost() {
    var recyclerView: RecyclerView? = null
    var pageAdapter: PdfOrganizePagePreviewAdapter? = null
    private var indexView: TextView? = null

    override fun getLayoutId() = R.layout.activity_organize_page_preview

    override fun initData() {}

    override fun initViews() {
        findViewById<View>(R.id.iv_back).setOnClickListener(PageClickDispatcher(6, this))
        indexView = findViewById(R.id.tv_page_index)
        val list = findViewById<RecyclerView>(R.id.rv_pages)
        recyclerView = list
        val layout = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        list.layoutManager = layout
        // The snap helper stops each swipe on one whole page, so the first fully visible item is
        // the page on screen.
        PagerSnapHelper().attachToRecyclerView(list)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Runs only once scrolling stops. Mid-snap the position can be -1, which showIndex
                // ignores.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) showIndex(layout.findFirstCompletelyVisibleItemPosition())
            }
        })
        // Without a path there is nothing to load, so the screen closes.
        val path = intent.getStringExtra(EXTRA_PATH) ?: return finish()
        launch {
            // The loader is given the flow's collector, and each count it emits reaches collect
            // below.
            flow { PdfOrganizeLoadCoroutine(this@PdfOrganizePagePreviewActivity, path, intent.getStringExtra(EXTRA_PASSWORD))(this) }
                .collect { count ->
                    if (count <= 0) {
                        Toast.makeText(this@PdfOrganizePagePreviewActivity, R.string.organize_open_failed, Toast.LENGTH_SHORT).show()
                        finish()
                        return@collect
                    }
                    val adapter = PdfOrganizePagePreviewAdapter(this@PdfOrganizePagePreviewActivity, PageSource(list), ChildBox.items)
                    pageAdapter = adapter
                    list.adapter = adapter
                    // A page out of range is clamped: page 7 of a 5-page PDF becomes index 4, the
                    // last page.
                    val page = intent.getIntExtra(EXTRA_PAGE, 0).coerceIn(0, count - 1)
                    list.scrollToPosition(page)
                    showIndex(page)
                }
        }
    }

    private fun showIndex(page: Int) {
        // Converts the zero-based index to one-based for display: index 0 of 12 pages shows as 1
        // of 12.
        if (page >= 0) indexView?.text = getString(R.string.organize_page_of, page + 1, ChildBox.items.size)
    }

    override fun onDestroy() {
        super.onDestroy()
        ChildBox.close()
    }

    companion object {
        const val EXTRA_PATH = "path"
        const val EXTRA_PASSWORD = "password"
        const val EXTRA_PAGE = "page"

        fun start(context: Context, path: String, password: String?, page: Int) {
            context.startActivity(
                Intent(context, PdfOrganizePagePreviewActivity::class.java).putExtra(EXTRA_PATH, path)
                    .putExtra(EXTRA_PASSWORD, password).putExtra(EXTRA_PAGE, page)
            )
        }
    }
}
