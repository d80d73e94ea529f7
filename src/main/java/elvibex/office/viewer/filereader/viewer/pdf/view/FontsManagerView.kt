package elvibex.office.viewer.filereader.viewer.pdf.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.TaskWrapper
import app.fonts.AttributeReader
import app.fonts.DecorViewCallback
import app.fonts.FontActionContext
import app.fonts.FontCatalog
import app.fonts.FontDownloader
import app.fonts.FontItem
import app.fonts2.SystemFontIndex
import app.pdf.adapter.IndexAdapter
import app.pdf.signedit.SignEditTarget
import app.sheet.TouchListener
import app.ui.DeferredCell
import elvibex.office.viewer.filereader.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.pdfeditor.ZjPDFCore
import java.util.Locale

/**
 * The editor's font list: the standard fonts the PDF library ships, the fonts installed on the device
 * ([SystemFontIndex]) and the catalog's families ([FontCatalog], fetched on a tap), in the order of their
 * names, with an A-Z index beside it. A tap on a font that is there hands it to [listener] (the editor
 * applies it to the text being edited); the font of that text is marked ([showFont]).
 */
class FontsManagerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), FontActionContext, SignEditTarget, DeferredCell.Listener {

    fun interface FontListener {
        fun onFontSelected(name: String)
    }

    @JvmField
    var listener: FontListener? = null

    /** The font of the text being edited, as the editor's callback shows it, and the font at the caret it keeps. */
    @JvmField
    var font: String? = null

    @JvmField
    var fontInfo: ZjPDFCore.FontInfo? = null

    /** The A-Z index, its letters and its adapter. */
    @JvmField
    var recyclerView: RecyclerView? = null

    @JvmField
    val indexItems = ArrayList<String>()

    @JvmField
    var indexAdapter: IndexAdapter? = null

    val fontList: RecyclerView
    val adapter = DeferredCell(this)
    private var loaded = false
    private var loadJob: Job? = null

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.layout_fonts_manager, this, true)
        fontList = findViewById(R.id.rv_fonts)
        fontList.layoutManager = LinearLayoutManager(context)
        fontList.adapter = adapter
        val index = findViewById<RecyclerView>(R.id.rv_font_index)
        index.layoutManager = LinearLayoutManager(context)
        indexAdapter = IndexAdapter(indexItems)
        index.adapter = indexAdapter
        index.setOnTouchListener(TouchListener(this, 1))
        recyclerView = index
    }

    /** Shows the list, reading the fonts the first time (the device's off the main thread). */
    fun show() {
        visibility = View.VISIBLE
        if (loaded) return
        loaded = true
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) { SystemFontIndex.buildInvertedIndexIfNeeded() }
            val items = ArrayList<FontItem>()
            for (name in STANDARD_FONTS) items.add(FontItem(name, name, null))
            for (name in SystemFontIndex.fontPathsByName.keys) items.add(FontItem(name, name, null))
            for (family in FontCatalog.loadFamilies(context)) {
                val label = context.getString(family.row.nameRes)
                items.add(FontItem(label, label, family))
            }
            items.sortBy { it.label.lowercase(Locale.ROOT) }
            adapter.items = items
            indexItems.clear()
            items.mapTo(LinkedHashSet()) { it.label.take(1).uppercase(Locale.ROOT) }.filterTo(indexItems) { it.isNotEmpty() }
            adapter.notifyDataSetChanged()
            indexAdapter?.notifyDataSetChanged()
            font?.let { showFont(it, true, false) }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (loadJob?.isActive == true) {
            loadJob?.cancel()
            loaded = false
        }
        loadJob = null
    }

    /** Marks the font [name] as the one in use; [scroll] brings it into view ([smooth]ly). */
    fun showFont(name: String, scroll: Boolean, smooth: Boolean) {
        adapter.current = name
        adapter.notifyDataSetChanged()
        val position = adapter.items.indexOfFirst { it.name == name }
        if (!scroll || position < 0) return
        if (smooth) fontList.smoothScrollToPosition(position) else fontList.scrollToPosition(position)
    }

    /** The text being edited is in the font [name]: the list marks it and brings it into view. */
    fun applyFont(name: String?) {
        if (name == null) return
        showFont(name, true, false)
    }

    /** The list goes to the first font under the index letter [letter]. */
    fun onIndexSelected(letter: String) {
        val position = adapter.items.indexOfFirst { it.label.startsWith(letter, ignoreCase = true) }
        if (position >= 0) (fontList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
    }

    override fun onPrimaryClick(item: FontItem) {
        showFont(item.name, false, false)
        listener?.onFontSelected(item.name)
    }

    /** A catalog family not on the device is fetched. */
    override fun onSecondaryClick(item: FontItem) {
        val family = item.family ?: return
        FontCatalog.launchFamilyTask(family, this, TaskWrapper(this))
        post { adapter.notifyDataSetChanged() }
    }

    override fun onSuccess(downloader: FontDownloader) {
        downloader.family.setState(DecorViewCallback.INSTALLED)
        adapter.notifyDataSetChanged()
    }

    override fun onFailure(downloader: FontDownloader, reason: AttributeReader) {
        downloader.family.setState(DecorViewCallback.FAILED)
        adapter.notifyDataSetChanged()
        Toast.makeText(context, R.string.font_unavailable, Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val MODE_DEFAULT = 0

        /** The standard fonts the PDF library ships; the editor writes them without embedding a file. */
        val STANDARD_FONTS = listOf("Courier", "Helvetica", "Times-Roman")
    }
}
