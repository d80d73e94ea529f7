/*
 * Shows one storage folder as a list of its subfolders, each carrying its own visible entries,
 * followed by its supported documents, built on the IO dispatcher and handed to
 * DirectoriesAdapter. initData picks the start folder, and initViews wires the list before showing
 * it. showDir records currentDir before each load so that only the latest request fills the list.
 * A folder click calls showDir again, and a file goes to ProcessFileUtil's password-checked open.
 * Back climbs parent folders until rootDir.
 */
package elvibex.office.viewer.filereader.pages

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.model.FileModel
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil
import elvibex.office.viewer.filereader.pages.list.DirectoriesAdapter
import elvibex.office.viewer.filereader.process.ProcessFileUtil
import host.ConvertHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import strings.StringLookup
import java.io.File

/**
 * One folder of the storage: its folders, each with the number of entries it shows, then its
 * documents. A folder opens in place; back goes up to the folder the screen started in.
 */
class StorageActivity : ConvertHost(), DirectoriesAdapter.OnItemClickListener {

    /** A folder entry with the entries it shows. */
    class FileNode(val file: File?, val children: List<File>?)

    var rootDir: File? = null
    var currentDir: File? = null
    var adapter: DirectoriesAdapter? = null
    var recyclerView: RecyclerView? = null
    var emptyView: View? = null
    var titleView: AppCompatTextView? = null

    override fun getLayoutId(): Int = R.layout.activity_storage

    override fun initData() {
        val path = intent.getStringExtra(StringLookup.decode("", ""))
        // A missing or empty path falls back to the external storage directory.
        rootDir = if (path.isNullOrEmpty()) Environment.getExternalStorageDirectory() else File(path)
    }

    override fun initViews() {
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        titleView = findViewById(R.id.tv_title)
        emptyView = findViewById(R.id.tv_empty)
        recyclerView = findViewById<RecyclerView>(R.id.rv_list).also {
            it.layoutManager = LinearLayoutManager(this)
            adapter = DirectoriesAdapter(this, this)
            it.adapter = adapter
        }
        rootDir?.let { showDir(it) }
    }

    fun showDir(dir: File) {
        currentDir = dir
        titleView?.text = dir.name
        launch {
            val list = withContext(Dispatchers.IO) { sortedPrivateDataList(ArrayList(visibleEntries(dir).map { nodeOf(it) })) }
            // If showDir ran again while this folder was being listed, currentDir no longer
            // matches and this stale result is dropped. For example, open A and then B quickly,
            // and A's list arrives after B's call.
            if (currentDir != dir) return@launch
            adapter?.items = list
            adapter?.notifyDataChanged()
            emptyView?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            recyclerView?.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun onItemClick(item: FileModel) {
        if (item.isFolder()) showDir(item.file) else ProcessFileUtil.openFileWithPasswordCheck(this, item, 0)
    }

    override fun interceptBack(): Boolean {
        val dir = currentDir ?: return false
        val parent = dir.parentFile
        // At the start folder or the filesystem root, returning false leaves back to the host
        // instead of climbing.
        if (dir == rootDir || parent == null) return false
        showDir(parent)
        return true
    }

    companion object {

        /**
         * Only folders carry a child list, so a file's node holds null, and each subfolder is
         * listed one level deep here.
         */
        fun nodeOf(file: File) = FileNode(file, if (file.isDirectory) visibleEntries(file) else null)

        /** The folders and documents a folder shows; hidden entries stay out. */
        fun visibleEntries(dir: File): List<File> =
            dir.listFiles()?.filter {
                // Dot-prefixed names stay out, and folders always pass while files pass only with
                // a supported type. An unreadable folder, where listFiles gives null, yields an
                // empty list.
                !it.name.startsWith(".") &&
                    (it.isDirectory || LoadFileDataUtil.isSupportedType(FileModel.fromFile(it)))
            } ?: emptyList()

        @JvmStatic
        fun start(context: Context, path: String) {
            context.startActivity(Intent(context, StorageActivity::class.java).putExtra(StringLookup.decode("", ""), path))
        }
    }
}
