package elvibex.office.viewer.filereader.pages

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import app.cache.model.FileModel
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil
import elvibex.office.viewer.filereader.pages.list.FileListAdapter

/**
 * Finds files of the index by name (ignoring case) among the files of [listType]; the list follows
 * what is typed, and a name that matches nothing shows the empty state.
 */
class FileSearchActivity : FileListActivity() {

    var searchMode = 0
    var keyword = ""
    var searchView: AppCompatEditText? = null

    override fun getLayoutId(): Int = R.layout.activity_file_search

    override fun initData() {
        super.initData()
        searchMode = intent.getIntExtra(EXTRA_MODE, 0)
    }

    override fun initViews() {
        searchView = findViewById<AppCompatEditText>(R.id.et_search).also {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) = performSearch()
            })
            it.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) performSearch()
                actionId == EditorInfo.IME_ACTION_SEARCH
            }
        }
        super.initViews()
    }

    /** The results again (`app/ui/handlers/ActionDispatcher` 9). */
    fun refreshResults() = performSearch()

    fun performSearch() {
        keyword = searchView?.text?.toString()?.trim().orEmpty()
        loadFiles()
    }

    override fun optionsListener(): app.dialog2.FileOptionsDialog.FileOptionsListener = FileSearchFileActionListener(this, this)

    /** The results as the options sheet's listener refreshes them: one page here, the list. */
    val pagerAdapter: ResultPages? get() = fileListAdapter?.let { ResultPages(listOf(it)) }

    class ResultPages(val pages: List<FileListAdapter?>) {
        val currentIndex = 0
    }

    /** Nothing typed yet: no empty state either. */
    override fun showItems() {
        super.showItems()
        if (keyword.isEmpty()) emptyView?.visibility = View.GONE
    }

    override suspend fun queryFiles(): ArrayList<FileModel> {
        val key = keyword
        if (key.isEmpty()) return ArrayList()
        return LoadFileDataUtil.getFilesByType(this, listType, true).filterTo(ArrayList()) { it.name.contains(key, ignoreCase = true) }
    }

    companion object {
        const val EXTRA_MODE = "mode"

        /** Opens the search; [mode] tells which screen asked, [type] the kind of file searched (0 all). */
        @JvmStatic
        fun start(context: Context, mode: Int, type: Int) {
            context.startActivity(
                Intent(context, FileSearchActivity::class.java).putExtra(EXTRA_MODE, mode).putExtra(EXTRA_TYPE, type)
            )
        }
    }
}
