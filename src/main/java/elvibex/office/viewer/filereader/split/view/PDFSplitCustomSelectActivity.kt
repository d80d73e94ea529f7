/*
 * Shows every page of the PDF named in SplitState.plan as a three-column grid of thumbnails. A tap
 * toggles a page index in the adapter's selected set, and the select-all text switches between all
 * and none. initViews opens the document on the IO dispatcher through the companion's open. Only
 * after that call returns does it set the page count and clear isLoading, so until then the grid
 * is empty and select-all does nothing. confirm turns the picked pages into one part in SplitState
 * and moves on to PDFSplitPreviewActivity. The document is closed in onDestroy.
 */
package elvibex.office.viewer.filereader.split.view

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editlog.Analytics
import app.split.SplitPageSelection
import elvibex.office.viewer.filereader.R
import host.ConvertHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.pdfeditor.ZjPDFCore
import state.SplitState
import java.io.File

/** The split's custom plan: the pages in a grid; the ones tapped (or all) make one part. */
class PDFSplitCustomSelectActivity : ConvertHost() {
    /**
     * Null while loading, or when the file couldn't be opened; the page count then stays 0.
     */
    var core: ZjPDFCore? = null
    /**
     * Cleared once the open call returns, whether or not it succeeded.
     */
    var isLoading = true
    val adapter = PageAdapter()
    var selectAllView: TextView? = null
    var okView: TextView? = null
    // the other version's select-all (app.click.ClickDispatcher2 2) works on SplitPageSelection; none of it is shown here
    var selectionLocked = false
    var selectAllIcon: ImageView? = null

    fun selectionModel() = SplitPageSelection

    /** The payload the pages redraw their tick with (`app/ui/handlers/ActionHandler2` 1). */
    val selectionPayload = MutableLiveData<Any?>()

    /** A page as another version's selection reads it (`ActionHandler2` 1). */
    class Item(val isSelected: Boolean)

    /** The selection's new [count]: the bar shows it. */
    fun updateSelection(count: Int, any: Boolean) = updateSelection()

    fun reportEvent(event: String) = Analytics.logEvent(event)

    override fun getLayoutId(): Int = R.layout.activity_split_custom_select

    override fun initData() {}

    override fun initViews() {
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<RecyclerView>(R.id.rv_pages).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@PDFSplitCustomSelectActivity.adapter
        }
        selectAllView = findViewById(R.id.tv_select_all)
        selectAllView?.setOnClickListener {
            if (isLoading) return@setOnClickListener
            // If every page is picked, the selection is cleared; otherwise all indexes from 0 to
            // count - 1 are added, and indexes already present stay single in the set.
            if (adapter.selected.size == adapter.count) adapter.selected.clear() else adapter.selected.addAll(0 until adapter.count)
            adapter.notifyDataSetChanged()
            updateSelection()
        }
        okView = findViewById(R.id.tv_ok)
        okView?.setOnClickListener { confirm() }
        updateSelection()
        // Without a plan the screen closes before loading anything.
        val plan = SplitState.plan ?: return finish()
        launch {
            core = withContext(Dispatchers.IO) { open(this@PDFSplitCustomSelectActivity, plan.filePath, plan.password) }
            isLoading = false
            // A document that failed to open shows no pages.
            adapter.count = core?.countPages() ?: 0
            adapter.notifyDataSetChanged()
        }
    }

    fun updateSelection() {
        // Requiring count > 0 makes an empty document offer select-all, not select-none.
        val all = adapter.count > 0 && adapter.selected.size == adapter.count
        selectAllView?.text = getString(if (all) R.string.split_select_none else R.string.split_select_all)
        okView?.isEnabled = adapter.selected.isNotEmpty()
        okView?.text = getString(R.string.split_selected_pages, adapter.selected.size)
    }

    fun confirm() {
        val plan = SplitState.plan ?: return
        // An empty selection makes no part, matching the disabled OK button.
        if (adapter.selected.isEmpty()) return
        SplitState.mode = 1
        SplitState.items.clear()
        // Makes a single part with index 0, named after the file without its extension plus "_1",
        // with its pages in ascending order. For example, picks {4, 0, 2} of report.pdf become
        // report_1 with pages [0, 2, 4].
        SplitState.items.add(SplitState.Part(0, File(plan.fileName).nameWithoutExtension + "_1", adapter.selected.sorted()))
        PDFSplitPreviewActivity.start(this, 1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the document opened in initViews.
        core?.onDestroy()
    }

    inner class PageAdapter : RecyclerView.Adapter<PageAdapter.Holder>() {
        var count = 0
        /**
         * Zero-based page indexes; the grid shows them plus one.
         */
        val selected = HashSet<Int>()
        /**
         * Built again from count and selected on every read.
         */
        val items: List<Item> get() = List(count) { Item(it in selected) }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val image: ImageView = view.findViewById(R.id.iv_page)
            val number: TextView = view.findViewById(R.id.tv_number)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_split_page, parent, false))

        override fun getItemCount() = count

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.number.text = (position + 1).toString()
            holder.itemView.isSelected = position in selected
            holder.image.setImageBitmap(null)
            holder.itemView.setOnClickListener {
                // remove returns false when the page wasn't picked, and then it is added, so each
                // tap toggles the page.
                if (!selected.remove(position)) selected.add(position)
                notifyItemChanged(position)
                updateSelection()
            }
            // Before the document is open, the cells stay blank.
            val doc = core ?: return
            // A quarter of the screen width per thumbnail, for the three-column grid.
            val width = resources.displayMetrics.widthPixels / 4
            launch {
                val bitmap = withContext(Dispatchers.IO) { renderPage(doc, position, width) }
                // The holder may have been reused for another page while rendering, so the bitmap
                // is set only if it still shows this position.
                if (holder.bindingAdapterPosition == position) holder.image.setImageBitmap(bitmap)
            }
        }
    }

    companion object {
        /** The PDF at [path], opened with [password] when it is locked; null when it can't be opened. */
        fun open(context: Context, path: String, password: String?): ZjPDFCore? = try {
            val core = ZjPDFCore(context, path)
            // Keeps the document when it needs no password or the password is accepted. Otherwise
            // the document is destroyed and null is returned, as it is when opening throws.
            core.takeIf { !it.needsPassword() || it.authenticatePassword(password) } ?: run {
                core.onDestroy()
                null
            }
        } catch (e: Exception) {
            null
        }

        /** The page [page] drawn [width] pixels wide, its height kept in proportion. */
        fun renderPage(core: ZjPDFCore, page: Int, width: Int): Bitmap? {
            val size = core.getPageSize(page)
            // Keeps the page's proportions, and is at least 1 pixel. For example, width 270 and a
            // 595x842 page give 270 * 842 / 595 = 382.1, so 382.
            val height = (width * size.y / size.x).toInt().coerceAtLeast(1)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // Null when the page can't be drawn.
            return if (core.drawPage(bitmap, page, width, height, 0, 0, width, height, core.Cookie())) bitmap else null
        }
    }
}
