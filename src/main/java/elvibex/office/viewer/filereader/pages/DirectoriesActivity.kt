/*
 * Lists what the folders screen can open. loadStorage reads the storage root and a memory card
 * path off the main thread: if the card path names an existing folder, the list is just the root
 * and the card, else it is the root's visible entries. The entries become models, pass through
 * sortedPrivateDataList and replace the adapter's items; an empty result shows the empty view
 * instead of the list. A tap opens a folder in StorageActivity and a file through the
 * password-checking opener.
 */
package elvibex.office.viewer.filereader.pages

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.model.FileModel
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.pages.list.DirectoriesAdapter
import elvibex.office.viewer.filereader.process.ProcessFileUtil
import elvibex.office.viewer.filereader.utils.FileUtils
import host.ConvertHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The folders screen: the device storage and the memory card when both are there, else the
 * storage's own folders and documents. A folder opens in [StorageActivity].
 */
class DirectoriesActivity : ConvertHost(), DirectoriesAdapter.OnItemClickListener {

    var openFrom = 0
    var storageList = ArrayList<FileModel>()
    var adapter: DirectoriesAdapter? = null
    var recyclerView: RecyclerView? = null
    var emptyView: View? = null

    override fun getLayoutId(): Int = R.layout.activity_directories

    override fun initData() {
        openFrom = intent.getIntExtra(EXTRA_FROM, 0)
    }

    override fun initViews() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        emptyView = findViewById(R.id.tv_empty)
        recyclerView = findViewById<RecyclerView>(R.id.rv_list).also {
            it.layoutManager = LinearLayoutManager(this)
            adapter = DirectoriesAdapter(this, this)
            it.adapter = adapter
        }
        // Runs after the adapter exists, since the loaded list reaches the screen only through
        // adapter?.
        loadStorage()
    }

    fun loadStorage() {
        launch {
            storageList = withContext(Dispatchers.IO) {
                val root = Environment.getExternalStorageDirectory()
                val sdPath = FileUtils.getExternalSdCardPath(this@DirectoriesActivity)
                // A null or empty path, or one that does not exist on disk, counts as no card, so
                // the root's own entries are listed.
                val sdcard = if (sdPath.isNullOrEmpty()) null else File(sdPath).takeIf { it.exists() }
                val entries = if (sdcard != null) listOf(root, sdcard) else StorageActivity.visibleEntries(root)
                sortedPrivateDataList(ArrayList(entries.map { StorageActivity.nodeOf(it) }))
            }
            // The adapter takes the new list as a whole, so it is told the data changed rather
            // than given a range.
            adapter?.items = storageList
            adapter?.notifyDataChanged()
            emptyView?.visibility = if (storageList.isEmpty()) View.VISIBLE else View.GONE
            recyclerView?.visibility = if (storageList.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun onItemClick(item: FileModel) {
        if (item.isFolder()) StorageActivity.start(this, item.path) else ProcessFileUtil.openFileWithPasswordCheck(this, item, 0)
    }

    companion object {
        const val EXTRA_FROM = "from"

        /** Opens the folders screen; [from] tells which screen asked (1 the home screen, 2 a viewer). */
        @JvmStatic
        fun start(from: Int, context: Context) {
            // initData reads this back, with 0 when the extra is missing.
            context.startActivity(Intent(context, DirectoriesActivity::class.java).putExtra(EXTRA_FROM, from))
        }
    }
}
