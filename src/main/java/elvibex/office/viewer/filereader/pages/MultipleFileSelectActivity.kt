/*
 * Picks files of pickMode for a merge. toggle adds or removes a file in both the adapter and the
 * view model's selectedFiles list. That list is the ordered source for the count in refreshViews
 * and for confirmSelection. confirmSelection copies the files, and any non-empty passwords, into
 * MergeSelection's shared collections and opens the merge preview. Search picks come back through
 * onActivityResult, are looked up in LoadFileRepo and appended while under maxCount and not
 * already picked; then ResumeLoadCoroutine runs.
 */
package elvibex.office.viewer.filereader.pages

import adapters.DocumentAdapter
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.model.FileModel
import app.flow2.LoadDataCoroutine
import app.flow2.ResumeLoadCoroutine
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.merge.view.PDFMergePreviewActivity
import elvibex.office.viewer.filereader.pages.list.FileSelectAdapter
import host.ConvertHost
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import permission.StoragePermissionHelper
import selection.MergeSelection
import viewmodel.FileSelectViewModel

/**
 * The tools' several-file picker (the merge's): the index's files of [pickMode], the picked ones first and
 * marked in the order picked; a locked PDF asks for its password when picked. The search screen
 * ([MultipleFileSearchActivity]) picks more. Confirm hands the files, in order, to the merge screen
 * through [MergeSelection], with the passwords asked.
 */
class MultipleFileSelectActivity : ConvertHost() {

    /**
     * The named companion plus the Companion field keep MultipleFileSelectActivity.Companion
     * reachable from Java.
     */
    companion object MultipleFileSelectCompanion {
        @JvmField
        val Companion = this

        private const val KEY_PICK_MODE = "pick_mode"
        private const val KEY_PATH = "path"
        private const val KEY_PASSWORD = "password"
        private const val KEY_MAX_COUNT = "max_count"
        private const val KEY_OPERATION = "operation"
        /**
         * Matched in onActivityResult, so only the search screen's result is read.
         */
        private const val REQUEST_SEARCH = 1

        /** [fileModel]: a file that starts picked (with its [password]), as a file's options sheet starts it. */
        fun start(context: Context?, fileModel: FileModel?, password: String? = null, operationType: Int = 0) {
            // Always pick mode 1 with no cap on the count; a null context does nothing. The path
            // and password land in extras that initData reads.
            if (context != null) launch(context, 1, fileModel?.path, password, Int.MAX_VALUE, operationType, false)
        }

        fun launch(
            context: Context, pickMode: Int, path: String?, password: String?, maxCount: Int, operationType: Int,
            fromPending: Boolean
        ) {
            val intent = Intent(context, MultipleFileSelectActivity::class.java)
                .putExtra(KEY_PICK_MODE, pickMode).putExtra(KEY_PATH, path).putExtra(KEY_PASSWORD, password)
                .putExtra(KEY_MAX_COUNT, maxCount).putExtra(KEY_OPERATION, operationType)
            if (fromPending) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    /**
     * The permission-poll handle; it is cancelled on each button tap and in onDestroy.
     */
    var checkJob: Job? = null
    var pickMode = 1
    /**
     * toggle and onActivityResult stop adding once selectedFiles reaches this count.
     */
    var maxCount = Int.MAX_VALUE
    var operationType = 0
    var preselectedPath: String? = null
    var password: String? = null
    val fileCategory: Int get() = pickMode

    var fileAdapter: FileSelectAdapter? = null
    val displayedFiles = ArrayList<FileModel>()

    @JvmField var contentView: View? = null
    var recyclerView: RecyclerView? = null
    var bottomActionView: View? = null
    var listEndActionView: TextView? = null
    var bottomDivider: View? = null
    var hideDivider = false
    private var confirmButton: TextView? = null
    private var emptyView: View? = null
    private var noPermissionView: View? = null

    /**
     * ViewModelProvider returns the same instance for this activity on every call, so every caller
     * shares one selectedFiles list, and the list survives configuration changes.
     */
    fun getSelectViewModel() = ViewModelProvider(this)[FileSelectViewModel::class.java]

    override fun getLayoutId() = R.layout.activity_multiple_file_select

    override fun initData() {
        pickMode = intent.getIntExtra(KEY_PICK_MODE, 1)
        // The Int.MAX_VALUE default leaves the count uncapped.
        maxCount = intent.getIntExtra(KEY_MAX_COUNT, Int.MAX_VALUE)
        operationType = intent.getIntExtra(KEY_OPERATION, 0)
        preselectedPath = intent.getStringExtra(KEY_PATH)
        password = intent.getStringExtra(KEY_PASSWORD)
        fileAdapter = FileSelectAdapter(this, object : DocumentAdapter.OnItemClickListener {
            override fun onItemClick(item: FileModel) = toggle(item)
        }, true)
    }

    override fun initViews() {
        contentView = findViewById(R.id.fl_content)
        recyclerView = findViewById(R.id.rv_data)
        bottomActionView = findViewById(R.id.ll_bottom)
        listEndActionView = findViewById(R.id.tv_confirm_end)
        bottomDivider = findViewById(R.id.v_bottom_divider)
        confirmButton = findViewById(R.id.tv_confirm)
        emptyView = findViewById(R.id.cl_empty)
        noPermissionView = findViewById(R.id.no_permission_top)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // recyclerView was just looked up; the !! throws if the layout has no rv_data.
        fileAdapter?.attachTo(recyclerView!!)
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.iv_search).setOnClickListener {
            @Suppress("DEPRECATION")
            startActivityForResult(MultipleFileSearchActivity.intent(this, pickMode, 0, false), REQUEST_SEARCH)
        }
        confirmButton?.setOnClickListener { confirmSelection() }
        listEndActionView?.setOnClickListener { confirmSelection() }
        findViewById<View>(R.id.bt_no_permission_go).setOnClickListener {
            StoragePermissionHelper.request(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 4096 else 2048, this)
            checkJob?.cancel()
            checkJob = launch { autoCheckPermission() }
        }
        // On Android 11 and later this checks all-files access; below, it checks the runtime
        // storage permission.
        noPermissionView?.visibility = if (hasAccess()) View.GONE else View.VISIBLE
        launch { LoadDataCoroutine(this@MultipleFileSelectActivity).run() }
    }

    private fun hasAccess() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager()
    else StoragePermissionHelper.hasStoragePermission(this)

    private fun toggle(item: FileModel) {
        val selected = getSelectViewModel().selectedFiles
        if (item.isSelected) {
            fileAdapter?.removeFromSelection(item)
            // Removes by path, so the entry goes even if the stored model is a different instance.
            selected.removeAll { it.file?.path == item.path }
            fileAdapter?.refresh()
            refreshViews()
        } else if (selected.size < maxCount) {
            askPdfPassword(item) { pw ->
                fileAdapter?.addToSelection(item)
                // A null password is stored as "", so confirmSelection's isNotEmpty check skips
                // it.
                selected.add(FileSelectViewModel.SelectedFile().apply { file = item; password = pw ?: "" })
                fileAdapter?.refresh()
                refreshViews()
            }
        }
    }

    fun onFilesLoaded(files: List<FileModel>) {
        emptyView?.visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
    }

    /** The confirm buttons count the picked files; a merge takes two or more. */
    fun refreshViews() {
        val count = getSelectViewModel().selectedFiles.size
        for (button in listOf(confirmButton, listEndActionView)) {
            button?.text = getString(R.string.multiple_select_confirm, count)
            // Example: with one file picked the text shows 1 and both buttons are disabled; with
            // two they are enabled.
            button?.isEnabled = count >= 2
        }
    }

    fun confirmSelection() {
        val selected = getSelectViewModel().selectedFiles
        // Mirrors the buttons' enabled rule, so a call with fewer than two picks does nothing.
        if (selected.size < 2) return
        // MergeSelection is shared state, so it is cleared first; otherwise an earlier merge's
        // files and passwords would carry over.
        MergeSelection.files.clear()
        MergeSelection.passwords.clear()
        for (pick in selected) {
            // Picks with no file are skipped.
            val file = pick.file ?: continue
            MergeSelection.files.add(file)
            if (pick.password.isNotEmpty()) MergeSelection.passwords[file.path] = pick.password
        }
        PDFMergePreviewActivity.start(this, 2)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled search, or another request, leaves the selection unchanged.
        if (requestCode != REQUEST_SEARCH || resultCode != RESULT_OK || data == null) return
        val paths = data.getStringArrayListExtra(MultipleFileSearchActivity.EXTRA_PATHS) ?: return
        val passwords = data.getStringArrayListExtra(MultipleFileSearchActivity.EXTRA_PASSWORDS) ?: return
        val selected = getSelectViewModel().selectedFiles
        val repo = LoadFileRepo.getInstance(this)
        // i pairs each path with its password from the parallel list the search screen built.
        paths.forEachIndexed { i, path ->
            if (selected.size >= maxCount || selected.any { it.file?.path == path }) return@forEachIndexed
            // Paths the repo cannot find are dropped.
            val file = repo.findFile(path) ?: return@forEachIndexed
            selected.add(FileSelectViewModel.SelectedFile().apply { this.file = file; password = passwords[i] })
        }
        // The adapter is not touched here; ResumeLoadCoroutine runs after the list has been
        // extended.
        launch { ResumeLoadCoroutine(this@MultipleFileSelectActivity).run() }
    }

    override fun onDestroy() {
        checkJob?.cancel()
        super.onDestroy()
    }
}
