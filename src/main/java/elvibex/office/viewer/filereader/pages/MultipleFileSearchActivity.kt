/*
 * Searches the category index for files of folderId whose lowercased names contain the trimmed,
 * lowercased query. Taps toggle a row's selection, and a locked PDF must pass askPdfPassword
 * before it is added. The password given is kept per path. On confirm, two parallel string lists
 * (paths and passwords, with an empty string where there is none) are returned as the activity
 * result. The permission button requests storage access and restarts an autoCheckPermission
 * coroutine, which onDestroy cancels.
 */
package elvibex.office.viewer.filereader.pages

import adapters.DocumentAdapter
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.model.FileModel
import app.flow2.SearchEditorListener
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil
import elvibex.office.viewer.filereader.pages.list.FileSelectAdapter
import host.ConvertHost
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import permission.StoragePermissionHelper
import java.util.Locale

/**
 * The several-file picker's search: the index's files of the kind [folderId] whose names hold the query;
 * the rows tapped are picked in order (a locked PDF asks for its password) and handed back on confirm.
 */
class MultipleFileSearchActivity : ConvertHost() {

    /**
     * EXTRA_PATHS and EXTRA_PASSWORDS are public because MultipleFileSelectActivity reads this
     * screen's result with them.
     */
    companion object {
        const val EXTRA_PATHS = "paths"
        const val EXTRA_PASSWORDS = "passwords"
        private const val KEY_FOLDER = "folder"
        private const val KEY_SORT = "sort"

        /**
         * The picker calls this directly for startActivityForResult. fromPending adds CLEAR_TOP,
         * which clears the activities above an instance already running in the task.
         */
        fun intent(context: Context, folderId: Int, sortMode: Int, fromPending: Boolean): Intent =
            Intent(context, MultipleFileSearchActivity::class.java).putExtra(KEY_FOLDER, folderId).putExtra(KEY_SORT, sortMode)
                .apply { if (fromPending) addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }

        fun launch(context: Context, folderId: Int, sortMode: Int, fromPending: Boolean) =
            context.startActivity(intent(context, folderId, sortMode, fromPending))
    }

    /**
     * Holds the permission poll, so a second tap cancels the earlier poll before starting another.
     */
    var checkJob: Job? = null
    /**
     * Falls back to 1 when the launch intent has no folder extra.
     */
    var folderId = 1
    var sortMode = 0
    var searchView: EditText? = null
    // another version's results footer, inline or floating (app/dispatch/DispatchRunnable 12); nothing sets them here
    var resultListView: androidx.recyclerview.widget.RecyclerView? = null
    var floatingFooter: View? = null
    var inlineFooter: View? = null
    var footerShadow: View? = null
    var shadowHidden = false
    private var adapter: FileSelectAdapter? = null
    private var emptyView: View? = null
    /**
     * Maps a path to the password given when it was picked, or to an empty string. Entries stay
     * after a deselect, but confirm only reads the paths that are still picked.
     */
    private val passwords = HashMap<String, String>()

    override fun getLayoutId() = R.layout.activity_multiple_file_search

    override fun initData() {
        folderId = intent.getIntExtra(KEY_FOLDER, 1)
        sortMode = intent.getIntExtra(KEY_SORT, 0)
        // The callback reads adapter back, so it only acts once initData has assigned it.
        adapter = FileSelectAdapter(this, object : DocumentAdapter.OnItemClickListener {
            override fun onItemClick(item: FileModel) {
                val selection = adapter ?: return
                // An already picked row is deselected at once, without a prompt.
                if (item.isSelected) {
                    selection.removeFromSelection(item)
                    selection.refresh()
                } else {
                    // The file is added only inside the callback. An unlocked file calls back with
                    // null (stored as ""). A locked PDF calls back only with the right password,
                    // so a cancelled dialog leaves the file unpicked.
                    askPdfPassword(item) { pw ->
                        passwords[item.path] = pw ?: ""
                        selection.addToSelection(item)
                        selection.refresh()
                    }
                }
            }
        }, true)
    }

    override fun initViews() {
        searchView = findViewById(R.id.et_search_text)
        emptyView = findViewById(R.id.cl_empty)
        findViewById<RecyclerView>(R.id.rv_data).let {
            it.layoutManager = LinearLayoutManager(this)
            adapter?.attachTo(it)
        }
        searchView?.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchView?.setOnEditorActionListener(SearchEditorListener(this))
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Both lists are built from the same selectedModels list, so index i of the passwords
            // belongs to index i of the paths, in the adapter's order.
            val picked = adapter?.selectedModels.orEmpty()
            setResult(RESULT_OK, Intent()
                .putStringArrayListExtra(EXTRA_PATHS, picked.mapTo(ArrayList()) { it.path })
                .putStringArrayListExtra(EXTRA_PASSWORDS, picked.mapTo(ArrayList()) { passwords[it.path] ?: "" }))
            finish()
        }
        findViewById<View>(R.id.bt_no_permission_go).setOnClickListener {
            // Passes one request value on Android 11 and later and another below it.
            StoragePermissionHelper.request(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 4096 else 2048, this)
            checkJob?.cancel()
            checkJob = launch { autoCheckPermission() }
        }
        // The banner is hidden below Android 11 and when all-files access is granted; it shows
        // only on Android 11 and later without that access.
        findViewById<View>(R.id.no_permission_top).visibility =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || android.os.Environment.isExternalStorageManager()) View.GONE else View.VISIBLE
    }

    /** The search's close (`ActionClickRouter` 10): it leaves, as the back arrow does. */
    fun onCloseClick() = onBackPressed()

    /** Lists the files whose names hold the search text (none for an empty one), picked ones kept picked. */
    fun performSearch() {
        // Example: "  Report " becomes "report", which matches "Q3_REPORT.pdf".
        val query = searchView?.text?.toString().orEmpty().trim().lowercase(Locale.ROOT)
        // An empty query gives an empty list, so the empty view shows instead of the whole
        // category.
        val files = if (query.isEmpty()) emptyList()
        else LoadFileDataUtil.getFilesByCategory(this, folderId, false).filter { it.name.lowercase(Locale.ROOT).contains(query) }
        adapter?.setFileModels(files)
        emptyView?.visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Stops the permission poll before the activity is torn down.
     */
    override fun onDestroy() {
        checkJob?.cancel()
        super.onDestroy()
    }
}
