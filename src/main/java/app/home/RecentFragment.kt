/*
 * Shows the recently opened files in a swipeable pager with one page per file type and runs the
 * file actions (share, rename, delete, recycle, compress) started from that list. bindViews finds
 * the views, builds a RecentPagerAdapter over allFiles, links tabs to pages and then calls
 * reloadFileList. reloadFileList reads and sorts the files, decides once per reset whether the
 * tabs are shown, pushes the list to the adapter and updates the header icons through
 * refreshEmptyState. The global ProcessState flags are shared with other screens: actions set
 * them, and onAttachActivity consumes recentChanged to force a full reload. Dialog and helper
 * callbacks receive this fragment so their results come back to the same list.
 */
package app.home

import app.adapter.FileListAdapter
import adapter.RecentPagerAdapter
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.compress.CompressController
import elvibex.office.viewer.filereader.pages.RecentSelectActivity
import elvibex.office.viewer.filereader.view.PermissionBannerView
import app.editlog.Analytics
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseFragment
import lib.common.base.activity.BaseActivity
import app.iap.IapBilling
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import elvibex.office.viewer.filereader.data.AppState
import app.cache.repo.DBDataRepo
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog
import app.dialog2.EmptyBinConfirmDialog
import app.dialog2.FileNameDialog
import app.dialog2.FileOptionsDialog
import app.dialog2.InsufficientSpaceDialog
import app.dialog2.ActionListener
import app.dialog2.Refreshable
import app.dialog2.SpaceWarningListener
import file.FileOpenHelper
import elvibex.office.viewer.filereader.process.ProcessState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil as RecentFiles
import logging.Logger as CrashLogger
import app.cache.model.FileModel
import state.AppState as OperationState
import permission.StoragePermissionHelper
import elvibex.office.viewer.filereader.data.AppPrefs
import app.prefs.BuildFlags
import app.remote.RemoteConfig
import elvibex.office.viewer.filereader.data.util.SortByOpenedTimeDesc
import androidx.appcompat.app.sdpermission.BaseSdPermissionActivity2 as StorageAccessActivity
import strings.StringLookup as StringCodec
import app.util.ToastUtils
import app.base.ActionDialogFragment
import app.editlog.FileKeys
import elvibex.office.viewer.filereader.utils.RecycleBinUtils as FileRecycler
import app.editlog.SystemBarUtils as ScreenUtils
import app.editlog.Analytics as Tracker

/**
 * Implements the adapter, dialog and space-warning listener interfaces so the pager pages and
 * action dialogs can call back into the same fragment and its shared file list.
 */
class RecentFragment : BaseFragment(),
    FileListAdapter.FileActionListener,
    FileNameDialog.OnNameConfirmListener,
    SpaceWarningListener,
    ActionListener,
    Refreshable,
    EmptyBinConfirmDialog.Callback {
    var ivAddFile: AppCompatImageView? = null
    var ivScan: AppCompatImageView? = null
    var ivCompress: AppCompatImageView? = null
    var tabs: TabLayout? = null
    var viewPager: ViewPager2? = null
    var pmBanner: PermissionBannerView? = null
    var headerToolView: View? = null

    /**
     * Set to the dialog in flight by onFileDialogConfirmed and onConfirm just before work is
     * handed to the permission flow or the rename helper.
     */
    var pendingDialog: ActionDialogFragment? = null
    var compressController: CompressController? = null

    var adapter: RecentPagerAdapter? = null
    /**
     * Holds a file type number: 0 (ALL_FILTER) or 1..5 select the tab of the same position, and
     * refreshEmptyState treats 2 with 7 and 3 with 8 as one type.
     */
    var currentFilter = ALL_FILTER
    /**
     * True only when the loaded list mixes type groups; it decides whether tabs are visible and
     * whether a pending tab request moves the pager.
     */
    var hasFiles: Boolean = false
    /**
     * Guards the type scan in reloadFileList; callers set it to false before reloading whenever
     * the set of files may have changed.
     */
    var isFileListLoaded = false
    var spaceWarningDialog: InsufficientSpaceDialog? = null

    val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Replaced by a new sorted list on each reload, so the adapter must be given the new reference
     * every time.
     */
    var allFiles = arrayListOf<FileModel>()

    var canSwitchTab = true
    /**
     * Lets the first computed tab display be logged even when the tab row was already visible.
     */
    var isFirstLoad = true
    override fun refresh() {}
    override fun getLayoutId(): Int = R.layout.fragment_recent

    @SuppressLint("NotifyDataSetChanged")
    override fun onAttachActivity(hostActivity: FragmentActivity) {
        super.onAttachActivity(hostActivity)
        // Asks MainActivity to load files when the load repository reports it has not loaded yet.
        if (LoadFileRepo.getInstance(activity as MainActivity).isLoaded.get() == false) {
            (activity as? MainActivity)?.loadFiles()
        }

        // A one-shot tab request: it is applied only when tabs are shown, then reset to -100
        // either way so it is not reapplied. For example, pendingTab 3 with mixed types sets
        // currentFilter 3 and moves to page 3; pendingTab 7 sets currentFilter 7 but opens page 0.
        val targetTab = BuildFlags.pendingTab
        if (targetTab >= 0) {
            if (hasFiles) {
                currentFilter = targetTab

                // filter types 1..5 are tab positions, anything else opens the "all" tab
                viewPager?.setCurrentItem(
                    when (targetTab) {
                        1 -> 1
                        2 -> 2
                        3 -> 3
                        4 -> 4
                        5 -> 5
                        else -> 0
                    },
                    false
                )
            }

            BuildFlags.pendingTab = -100
        }

        // The flag is consumed here, and isFileListLoaded is cleared so the reload also recomputes
        // whether the tabs are needed.
        if (ProcessState.recentChanged) {
            ProcessState.recentChanged = false
            isFileListLoaded = false
            reloadFileList()
        }

        refreshPermissionBanner()
        Analytics.logEvent(StringCodec.decode("", ""), StringCodec.decode("", ""))
    }

    /**
     * Clearing the flag on pause means only changes flagged after leaving this screen trigger a
     * reload on the next attach.
     */
    override fun onPauseFragment(activity: FragmentActivity) {
        ProcessState.recentChanged = false
    }

    override fun bindViews(activity: FragmentActivity) {
        val tvTitle: AppCompatTextView? = requireView().findViewById(R.id.tv_title)
        ivScan = requireView().findViewById(R.id.iv_scan)
        ivCompress = requireView().findViewById(R.id.iv_compress)
        viewPager = requireView().findViewById(R.id.view_pager)
        tabs = requireView().findViewById(R.id.tab_layout)
        pmBanner = requireView().findViewById(R.id.permission_banner)
        ivAddFile = requireView().findViewById(R.id.iv_add_file)
        headerToolView = requireView().findViewById(R.id.view_header)
        // Sizes the header spacer to the status bar height so the content below starts under the
        // status bar.
        headerToolView?.layoutParams?.height = ScreenUtils.getStatusBarHeight(activity)

        // The grant button is found inside the banner and handed to it; a click asks the banner to
        // request permission with the host activity.
        pmBanner?.let { banner ->
            val bannerActivity = requireActivity()
            val grantButton = banner.findViewById<View>(R.id.btn_permission)
            banner.grantButton = grantButton
            grantButton?.setOnClickListener { banner.requestPermission(bannerActivity) }
        }
        refreshPermissionBanner()

        ivScan?.setOnClickListener {
            (activity as? MainActivity)?.openScan()
        }

        ivCompress?.setOnClickListener {
            // Creates the compress controller on first use, wiring its callbacks before start.
            getCompressor()?.start()
        }

        // The start page is derived from currentFilter here but applied only after the adapter is
        // attached below, so the pager has pages to move to.
        val tabIndex = when (currentFilter) {
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            5 -> 5
            else -> 0
        }

        tabs?.addOnTabSelectedListener(TabSelectedListener(this@RecentFragment))

        ivAddFile?.setOnClickListener {
            (activity as? MainActivity)?.openFileBrowser()
        }

        viewPager?.registerOnPageChangeCallback(PageChangeListener(this@RecentFragment))

        // The adapter first gets the current allFiles reference; later reloads replace both
        // allFiles and adapter.fileList.
        adapter = RecentPagerAdapter(activity, allFiles, this)
        viewPager?.adapter = adapter

        viewPager?.setCurrentItem(tabIndex, false)

        val tabLayout = tabs
        val pager = viewPager
        if (tabLayout != null && pager != null) {
            // Labels pages 0..5 as all, PDF, DOCX, XLSX, PPTX and TXT; any other position falls
            // back to the all label.
            TabLayoutMediator(tabLayout, pager) { tab, position ->
                val ctx = activity
                tab.setText(
                    when (position) {
                        0 -> ctx.getString(R.string.tab_all)
                        1 -> ctx.getString(R.string.tab_pdf)
                        2 -> ctx.getString(R.string.tab_docx)
                        3 -> ctx.getString(R.string.tab_xlsx)
                        4 -> ctx.getString(R.string.tab_pptx)
                        5 -> ctx.getString(R.string.tab_txt)
                        else -> ctx.getString(R.string.tab_all)
                    }
                )
            }.attach()
        }
        reloadFileList()
        updateAddFileButtonVisibility()
    }


    /**
     * The add-file button is visible only when a context exists, the user is not premium, billing
     * is ready and the remote entry is enabled; any failing check hides it with GONE.
     */
    fun updateAddFileButtonVisibility() {
        val ctx: Context? = context
        val canShowAddFile = ctx != null &&
                !IapBilling.getInstance(ctx).isPremium() &&
                IapBilling.getInstance(ctx).isReady() &&
                RemoteConfig.getInstance().isEntryEnabled()
        ivAddFile?.visibility = if (canShowAddFile) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing while detached; otherwise it rebuilds allFiles from the non-empty recent files
     * sorted by opened time, newest first.
     */
    fun reloadFileList() {
        activity?.let { act ->
            val sorted = ArrayList(RecentFiles.getNonEmptyFiles(act)).also { sorted ->
                try {
                    // If sorting throws, the error is logged and the list keeps the order it was
                    // read in.
                    sorted.sortWith(Comparator(SortByOpenedTimeDesc))
                } catch (e: Throwable) {
                    CrashLogger.log("", e)
                }
            }

            allFiles = sorted

            if (!isFileListLoaded) {
                isFileListLoaded = true

                // tabs are only shown when the list holds more than one file type (2/7 and 3/8 count as one)
                hasFiles = false
                // The first file's type becomes the reference and is never updated. For types [1,
                // 1, 2], the third file differs from 1, so hasFiles becomes true; for [2, 7, 7], 2
                // and 7 form one group, so hasFiles stays false.
                var prevType: Int = -1
                sorted.forEach { file ->
                    if (prevType == -1) prevType = file.type
                    else {
                        if ((prevType == 1 && file.type != prevType) ||
                            (
                                    (prevType == 2 || prevType == 7) &&
                                    (file.type != 2 && file.type != 7)) ||
                            (
                                    (prevType == 3 || prevType == 8) &&
                                    (file.type != 3 && file.type != 8)) ||
                            (prevType == 4 && file.type != prevType) ||
                            (prevType == 5 && file.type != prevType) ||
                            (
                                    prevType != 1 &&
                                    prevType != 2 &&
                                    prevType != 7 &&
                                    prevType != 3 &&
                                    prevType != 8 &&
                                    prevType != 4 &&
                                    prevType != 5 &&
                                            file.type != prevType)
                        ) {
                            hasFiles = true
                            // This only skips to the next element; the loop keeps running, but
                            // hasFiles cannot go back to false.
                            return@forEach
                        }
                    }
                }

                if (hasFiles) {
                    // The tab-shown event is logged on the first scan or when the tabs change from
                    // hidden to visible, not on every reload.
                    if (isFirstLoad || tabs?.visibility != View.VISIBLE) {
                        Tracker.logFlag(StringCodec.decode("", ""), false)
                        Tracker.logEvent(StringCodec.decode("", ""), StringCodec.decode("", ""))
                    }
                    tabs?.setVisibility(View.VISIBLE)
                    viewPager?.setUserInputEnabled(true)
                } else {
                    // With a single type group, tabs are hidden, the pager snaps to the all page
                    // and swiping is disabled, so the type pages cannot be reached.
                    tabs?.setVisibility(View.GONE)
                    viewPager?.setCurrentItem(0, false)
                    viewPager?.setUserInputEnabled(false)
                }

                isFirstLoad = false
            }

            // The adapter receives the new list on every reload, even when the type scan was
            // skipped.
            adapter?.fileList = allFiles
            adapter?.notifyDataSetChanged()

            refreshEmptyState()

            // When the app state asks for it, MainActivity is told to load files again after the
            // list is shown.
            if (AppState.needReloadFiles) {
                (activity as? MainActivity)?.loadFiles()
            }
        }
    }

    /**
     * Marks the history, recent, favorite, tools and search screens as changed, then syncs the
     * favorite store with the model: isFavorite true adds the file, false removes it.
     */
    fun openFile(file: FileModel) {
        val activityContext = activity
        val context = activityContext as? BaseActivity ?: return

        ProcessState.historyChanged = true
        ProcessState.recentChanged = true
        ProcessState.favoriteChanged = true

        ProcessState.toolsChanged = true
        ProcessState.searchChanged = true

        if (file.isFavorite) {
            FileKeys.logFileEvent(10, 1, file)
            DBDataRepo.getInstance(context).addFavoriteFile(file)
        } else {
            FileKeys.logFileEvent(10, 2, file)
            DBDataRepo.getInstance(context).removeFavoriteFile(file)
        }
    }

    /**
     * Returns null unless attached to an AppCompatActivity, and reuses one controller per
     * fragment. Start triggers a file load, finish forces a full reload with a fresh type scan,
     * and cancel only refreshes the header icons.
     */
    fun getCompressor(): CompressController? {
        val act = activity as? AppCompatActivity ?: return null
        if (compressController == null) {
            val controller = CompressController(act)
            controller.onCompressStart = {
                (activity as? MainActivity)?.loadFiles()
            }
            controller.onCompressFinish = {
                isFileListLoaded = false
                reloadFileList()
            }
            controller.onCompressCancel = {
                refreshEmptyState()
            }
            compressController = controller
        }
        return compressController
    }

    /**
     * On API 30 and later the all-files access check is used; older versions ask
     * StoragePermissionHelper. With permission the banner is hidden; without it a show event is
     * logged with a code per branch and the banner is shown.
     */
    fun refreshPermissionBanner() {
        val context = requireContext()
        val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            StoragePermissionHelper.hasStoragePermission(context)
        }

        if (hasPermission) {
            pmBanner?.setVisibility(View.GONE)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Tracker.logPermissionShow(
                    requireContext(),
                    256
                )
            } else {
                Tracker.logPermissionShow(
                    requireContext(),
                    16
                )
            }
            pmBanner?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Styles only the first TextView found among the tab view's direct children; a null tab or a
     * tab without a view leaves it unchanged.
     */
    fun setTabTextAppearance(tab: TabLayout.Tab?, isSelected: Boolean) {
        tab?.let {
            val tabView: ViewGroup = it.view ?: return
            for (i in 0 until tabView.childCount) {
                val child = tabView.getChildAt(i)
                if (child is TextView) {
                    val textView = child
                    if (isSelected) textView.setTextAppearance(R.style.TextAppearance_App_TabSelected)
                    else textView.setTextAppearance(R.style.TextAppearance_App_TabUnselected)
                    break
                }
            }
        }
    }

    /**
     * Filters allFiles by currentFilter, merging 2 with 7 and 3 with 8. For example, filter 7 over
     * types [1, 2, 7] keeps two files. Scan and compress are hidden when the filtered list is
     * empty.
     */
    fun refreshEmptyState() {
        val files = if (currentFilter == ALL_FILTER) allFiles else allFiles.filter { file ->
            when (currentFilter) {
                2, 7 -> file.type == 2 || file.type == 7
                3, 8 -> file.type == 3 || file.type == 8
                else -> file.type == currentFilter
            }
        }

        val isEmpty = files.isEmpty()

        if (isEmpty) {
            ivScan?.visibility = View.GONE
            ivCompress?.visibility = View.GONE
        } else {
            ivScan?.visibility = View.VISIBLE
            ivCompress?.visibility = View.VISIBLE
        }
    }

    override fun onItemSelected(fileModelClick: FileModel) {
        openFile(fileModelClick)
    }

    /**
     * Resetting the flag makes the reload recompute tab visibility as well as refresh the list.
     */
    override fun onRefreshRequested() {
        isFileListLoaded = false
        reloadFileList()
    }

    /**
     * Logs the event, then opens the options dialog for this file, with a FileActionListener that
     * calls back into this fragment.
     */
    override fun onOpenFile(fileModelClick: FileModel) {
        FileKeys.logFileEvent(10, 3, fileModelClick)
        FileKeys.logEvent(10, 40)

        val activityContext = activity
        val context = activityContext as? BaseActivity ?: return

        val fileOptionsDialog = FileOptionsDialog(
            context, 1, fileModelClick,
            app.home.FileActionListener(context, this@RecentFragment)
        )
        fileOptionsDialog.initDialog()
        fileOptionsDialog.show()
    }

    /**
     * Runs only when the host is a StorageAccessActivity; the static pending callback is installed
     * before the action dialog is dismissed and the storage dialog for the path is shown.
     */
    override fun onFileDialogConfirmed(dialog: FileActionDialog, isSaf: Boolean, path: String) {
        val act = activity as? StorageAccessActivity ?: return
        pendingDialog = dialog
        StorageAccessActivity.pendingCallback = ToggleFragmentCallback(isSaf, this@RecentFragment, act)
        dialog.dismiss()
        act.showSdPermissionDialog(path)
    }

    /**
     * Runs in the activity's coroutine scope. It marks the affected screens as changed before
     * moving the files, then refreshes the stored recycle count and dismisses the dialog whatever
     * the outcome.
     */
    override fun onFileRecycleConfirm(dialog: FileActionDialog, fileModels: List<FileModel>) {
        val activityContext = activity
        val context = activityContext as? BaseActivity ?: return

        context.launch {
            OperationState.isProcessing = true
            ProcessState.browseChanged = true

            ProcessState.favoriteChanged = true
            ProcessState.recentChanged = true

            ProcessState.recycleChanged = true
            ProcessState.storageChanged = true

            // Moving files runs on the IO dispatcher; the list of moved files comes back to the
            // launching context.
            val fileModelSuccessList = withContext(Dispatchers.IO) {
                FileRecycler.moveToRecycleBin(context, fileModels)
            }

            val recentFiles = RecentFiles.getRecycleFilesCount(context)
            AppPrefs.getInstance(context).setRecycleFileCount(recentFiles)

            OperationState.isProcessing = false
            dialog.dismiss()
            // Only the files that were actually moved are removed from the adapter; an empty
            // result shows the failure toast instead.
            if (fileModelSuccessList.isNotEmpty()) {
                adapter?.removeFiles(fileModelSuccessList)
                refreshEmptyState()

                Tracker.log(StringCodec.decode("", ""))

                ToastUtils.showRecycleSuccess(context) {
                    (context as? MainActivity)?.loadFiles()
                }
            } else {
                ToastUtils.showFailed(context)
            }
        }
    }

    override fun onAction() {}

    /**
     * Opens RecentSelectActivity with the current filter and the chosen file.
     */
    override fun onRenameFile(fileModelClick: FileModel) {
        activity?.let { act ->
            RecentSelectActivity.start(act, currentFilter, fileModelClick)
        }
    }

    /**
     * The processing flag is raised before the rename, and LoadResultCallback receives this
     * fragment, the model and the activity for the result.
     */
    override fun onConfirm(dialog: ActionDialogFragment, fileModel: FileModel, newName: String) {
        val activityContext = activity
        val context = activityContext as? BaseActivity ?: return

        pendingDialog = dialog
        OperationState.isProcessing = true
        FileOpenHelper.renameFile(
            context, fileModel, newName,
            LoadResultCallback(this@RecentFragment, fileModel, context)
        )
    }

    override fun onShareFile(fileModelClick: FileModel) {
        FileKeys.logFileEvent(10, 0, fileModelClick)

        val activityContext = activity
        val context = activityContext as? BaseActivity ?: return

        // Falls back to shareFileWith when the plain share call returns false.
        if (!FileOpenHelper.shareFile(context, fileModelClick)) {
            FileOpenHelper.shareFileWith(
                context, fileModelClick, 22
            )
        }
    }

    /**
     * Removes the files and reloads; isFileListLoaded is not reset here, so tab visibility is not
     * recomputed.
     */
    override fun onConfirmed(removeFileModelList: ArrayList<FileModel>) {
        Analytics.logEvent(StringCodec.decode("", ""), StringCodec.decode("", ""))

        val activityContext = activity
        val context = activityContext as? BaseActivity ?: return
        FileOpenHelper.removeFiles(context, removeFileModelList)
        reloadFileList()
    }

    /**
     * Saves compressor state only if a controller was already created.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        compressController?.saveState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Restores only when the saved boolean is true; getCompressor creates the controller first
        // if this fragment has none yet.
        if (savedInstanceState != null && savedInstanceState.getBoolean(StringCodec.decode("", ""), false)) {
            getCompressor()?.restoreState(savedInstanceState)
        }
    }

    override fun showNotEnoughSpace(dialog: FileActionDialog, availableSpace: String, requireSpace: String) {
        // Returns without closing anything when either size is empty; otherwise any earlier
        // warning is dismissed so only one is shown at a time.
        if (availableSpace.isEmpty() || requireSpace.isEmpty()) return
        dialog.dismiss()
        spaceWarningDialog?.dismiss()
        val warningDialog = InsufficientSpaceDialog.newInstance(
            availableSpace,
            requireSpace
        )
        spaceWarningDialog = warningDialog
        warningDialog.show(childFragmentManager)
    }

    override fun onFileDeleteConfirm(dialog: FileActionDialog, fileModels: List<FileModel>) {
        val activityContext = activity
        val context = activityContext as? BaseActivity ?: return

        // The processing flag is raised before deletion; CompositeCallback gets the dialog, this
        // fragment and the activity for the result.
        OperationState.isProcessing = true
        FileOpenHelper.deleteFiles(
            context, fileModels, false,
            CompositeCallback(0, dialog, this@RecentFragment, context)
        )
    }

    companion object {
        /**
         * Also serves as the all-files tab position.
         */
        const val ALL_FILTER = 0
    }
}
