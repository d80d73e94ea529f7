package elvibex.office.viewer.filereader.pages

import app.dispatch.ActivityCallback
import elvibex.office.viewer.filereader.compress.CompressController
import android.app.Dialog
import android.app.Activity
import app.tasks.ActivityActionLambda
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ActionDialogFragment
import app.cache.model.FileModel
import app.cache.repo.DBDataRepo
import app.dialog2.FileNameDialog
import android.widget.Toast
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil
import app.home2.HomeItemType
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog
import elvibex.office.viewer.filereader.pages.dialog.FileActionListener
import app.dialog2.FileOptionsDialog
import popup.FileActionPopup
import elvibex.office.viewer.filereader.pages.list.FileListAdapter
import elvibex.office.viewer.filereader.process.ProcessFileUtil
import elvibex.office.viewer.filereader.utils.FileDescriptionUtils
import elvibex.office.viewer.filereader.utils.RecycleBinUtils
import helper.ResultHelper
import host.ConvertHost
import permission.StoragePermissionHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sorting.FileComparatorFactory
import sortsettings.SortContentSetting
import sortsettings.SortOrderSetting
import app.editlog.FileKeys

/**
 * The files of one type (0 all, 1 PDF, 2 Word, 3 Excel, 4 PPT, 5 TXT) from the file index: open,
 * sort, favorite, rename, share, file info, and delete or move to the recycle bin.
 */
open class FileListActivity : ConvertHost(), FileListAdapter.OnItemActionListener,
    FileNameDialog.OnNameConfirmListener, FileActionListener {

    var listType = 0
    var openFrom = 0
    var fileListAdapter: FileListAdapter? = null
    var permissionCheckJob: Job? = null
    var permissionRequested = false
    /** The list was asked to start again (`app/listeners/PdfTaskLambda`'s last branch, as the list restarts). */
    @JvmField var reloadRequested = false
    var loadJob: Job? = null
    var items = ArrayList<FileModel>()
    var sortContent = SortContentSetting.DATE
    var sortOrder = SortOrderSetting.DESCENDING
    var recyclerView: RecyclerView? = null
    var emptyView: View? = null
    var titleView: AppCompatTextView? = null
    var permissionView: View? = null
    var selectBar: View? = null

    /** The wait while the chosen files are made ready to merge (`app/ui/handlers/ActionClickListener` 10, `app/tasks/DeferredActionLambda` 2, 3). */
    var loadingDialog: app.dialog.LoadingDialog? = null

    /** The path of the file to select once the list is loaded; the screen then starts in select mode. */
    var initialSelection: String? = null

    override fun getLayoutId(): Int = R.layout.activity_file_list

    override fun initData() {
        listType = intent.getIntExtra(EXTRA_TYPE, 0)
        openFrom = intent.getIntExtra(EXTRA_FROM, 0)
    }

    override fun initViews() {
        titleView = findViewById(R.id.tv_title)
        titleView?.text = title()
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        findViewById<View>(R.id.iv_sort).setOnClickListener { showSortDialog() }
        selectBar = findViewById(R.id.ll_select_bar)
        findViewById<View>(R.id.tv_select_all)?.setOnClickListener {
            fileListAdapter?.toggleSelectAll()
            updateSelectBar()
        }
        findViewById<View>(R.id.tv_share_selected)?.setOnClickListener { ActivityCallback(7, this).invoke(null) }
        findViewById<View>(R.id.tv_delete_selected)?.setOnClickListener {
            val selected = fileListAdapter?.getSelectedItems().orEmpty()
            if (selected.isNotEmpty()) FileActionDialog.newInstance(selected, this).showRecycleDialog(supportFragmentManager)
        }
        emptyView = findViewById(R.id.tv_empty)
        permissionView = findViewById<View>(R.id.tv_allow_access)?.also {
            it.setOnClickListener { requestStorageAccess() }
        }
        recyclerView = findViewById<RecyclerView>(R.id.rv_list).also {
            it.layoutManager = LinearLayoutManager(this)
            fileListAdapter = FileListAdapter(this, items, this)
            it.adapter = fileListAdapter
        }
        loadFiles()
    }

    /**
     * Sends the user to grant storage access, and watches for the grant: the list then starts
     * again with the files found.
     */
    fun requestStorageAccess() {
        StoragePermissionHelper.request(this)
        permissionCheckJob?.cancel()
        permissionCheckJob = launch { AutoCheckPermissionRoutine(this@FileListActivity).run() }
    }

    open fun title(): String = getString(titleOf(listType))

    /** Reads the files of the list, marks the favorites and shows them sorted. */
    fun loadFiles() {
        loadJob?.cancel()
        loadJob = launch {
            val files = withContext(Dispatchers.IO) {
                val repo = DBDataRepo.getInstance(this@FileListActivity)
                repo.loadJob?.join()
                queryFiles().onEach { it.favoriteTimestamp = repo.getFavoriteId(it) }
            }
            items = files
            showItems()
            val path = initialSelection ?: return@launch
            initialSelection = null
            setSelectMode(true, items.firstOrNull { it.path == path })
        }
    }

    /** Another version's list action (`app/listeners/CaseDispatchFunction` 8, whose job can't be read): marked, and logged under the list's type. */
    var hasAction = false

    fun handleAction(action: Int) = FileKeys.log(listType, action)

    fun isSelectMode(): Boolean = fileListAdapter?.selectMode == true

    fun exitSelectMode() = setSelectMode(false)

    /** Enters select mode with only [fileModel] selected, or leaves it. */
    open fun setSelectMode(select: Boolean, fileModel: FileModel? = null) {
        fileListAdapter?.setSelectMode(select, fileModel)
        updateSelectBar()
    }

    fun updateSelectBar() {
        val select = isSelectMode()
        selectBar?.visibility = if (select) View.VISIBLE else View.GONE
        titleView?.text = if (select) getString(R.string.file_selected_count, fileListAdapter?.getSelectedCount() ?: 0) else title()
    }

    override fun interceptBack(): Boolean {
        if (!isSelectMode()) return false
        setSelectMode(false)
        return true
    }

    /** The files this list shows: those of [listType] in the index. Runs on an IO thread. */
    open suspend fun queryFiles(): ArrayList<FileModel> = LoadFileDataUtil.getFilesByType(this, listType, true)

    fun sortBy(content: SortContentSetting, order: SortOrderSetting) {
        sortContent = content
        sortOrder = order
        showItems()
    }

    open fun showItems() {
        items.sortWith(FileComparatorFactory.FileComparator(sortContent, sortOrder))
        fileListAdapter?.updateItems(items)
        emptyView?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        recyclerView?.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        permissionView?.visibility =
            if (items.isEmpty() && !StoragePermissionHelper.hasStoragePermission(this)) View.VISIBLE else View.GONE
    }

    fun showSortDialog() {
        val choices = arrayOf(
            SortContentSetting.NAME to SortOrderSetting.ASCENDING, SortContentSetting.NAME to SortOrderSetting.DESCENDING,
            SortContentSetting.DATE to SortOrderSetting.ASCENDING, SortContentSetting.DATE to SortOrderSetting.DESCENDING,
            SortContentSetting.SIZE to SortOrderSetting.ASCENDING, SortContentSetting.SIZE to SortOrderSetting.DESCENDING
        )
        val labels = intArrayOf(
            R.string.file_sort_name_asc, R.string.file_sort_name_desc, R.string.file_sort_date_asc,
            R.string.file_sort_date_desc, R.string.file_sort_size_asc, R.string.file_sort_size_desc
        ).map { getString(it) }.toTypedArray()
        AlertDialog.Builder(this)
            .setTitle(R.string.file_sort_title)
            .setSingleChoiceItems(labels, choices.indexOf(sortContent to sortOrder)) { dialog, which ->
                sortBy(choices[which].first, choices[which].second)
                dialog.dismiss()
            }
            .show()
    }

    fun renameFile(fileModel: FileModel) {
        val dialog = FileNameDialog()
        dialog.item = fileModel
        dialog.listener = this
        dialog.showFragment(supportFragmentManager)
    }

    override fun onItemClick(file: FileModel) {
        ProcessFileUtil.openFileWithPasswordCheck(this, file, 0)
    }

    /** A row's more: the options sheet (the first commit's `app/dialog2/FileOptionsDialog`) with this list's listener. */
    override fun onMoreClick(file: FileModel) {
        FileOptionsDialog(this, 0, file, optionsListener()).showDialog()
    }

    /** What the options sheet's items do on this list: the first commit's listener of the list. */
    open fun optionsListener(): FileOptionsDialog.FileOptionsListener = FileListFileActionListener(this, this)

    /** The options sheet's shortcut item (popup.FileActionPopup, one class with ShortcutHelper). */
    var fileActionPopup: FileActionPopup? = null

    /** The options sheet's compress: the compress screen on the file. */
    fun getCompressHelper() = CompressController(this)

    override fun onFavoriteChanged(file: FileModel) {
        val repo = DBDataRepo.getInstance(this)
        if (file.isFavorite) repo.addFavoriteFile(file) else repo.removeFavoriteFile(file)
    }

    override fun onItemSelected(file: FileModel) = updateSelectBar()

    override fun onConfirm(dialog: ActionDialogFragment, item: FileModel, name: String) {
        ProcessFileUtil.renameFile(this, item, name) { success ->
            if (success) {
                showItems()
            } else {
                Toast.makeText(this, R.string.rename_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onFileRecycleConfirm(dialog: FileActionDialog, fileList: List<FileModel>) {
        elvibex.office.viewer.filereader.process.ProcessState.recentChanged = true
        launch {
            val recycled = withContext(Dispatchers.IO) { RecycleBinUtils.moveToRecycleBin(this@FileListActivity, fileList) }
            dialog.dismissDialog()
            // the toast's View opens the recycle bin
            if (recycled.isNotEmpty()) ResultHelper.showRecycleResult(this@FileListActivity) { ActivityActionLambda(11, this@FileListActivity)() }
            removeItems(recycled)
        }
    }

    override fun onFileDeleteConfirm(dialog: FileActionDialog, fileList: List<FileModel>) {
        ProcessFileUtil.deleteFiles(this, fileList) { deleted ->
            dialog.dismissDialog()
            removeItems(deleted)
        }
    }

    fun removeItems(removed: List<FileModel>) {
        val paths = removed.mapTo(HashSet()) { it.path }
        items.removeAll { it.path in paths }
        showItems()
        if (isSelectMode()) setSelectMode(false)
    }

    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_FROM = "from"

        fun titleOf(type: Int): Int = when (type) {
            1 -> R.string.file_list_pdf
            2 -> R.string.file_list_word
            3 -> R.string.file_list_excel
            4 -> R.string.file_list_ppt
            5 -> R.string.file_list_txt
            else -> R.string.file_list_all
        }

        /**
         * Shows the files of [type]; [openFrom] tells which screen asked. With [restart] the asking
         * list closes, so that the new one takes its place.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, type: Int, openFrom: Int = 0, restart: Boolean = false) {
            context.startActivity(
                Intent(context, FileListActivity::class.java).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_FROM, openFrom)
            )
            if (restart && context is Activity) context.finish()
        }

        @JvmStatic
        fun start(context: Context, type: Int, restart: Boolean) = start(context, type, 0, restart)

        /** Shows the files of a home entry (all files, PDF, Word, Excel, PPT, TXT); [openFrom] as in [start]. */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, type: HomeItemType, openFrom: Int = 0) = start(
            context,
            when (type) {
                HomeItemType.PDF -> 1
                HomeItemType.WORD -> 2
                HomeItemType.EXCEL -> 3
                HomeItemType.PPT -> 4
                HomeItemType.TXT -> 5
                else -> 0
            },
            openFrom
        )
    }
}
