/*
 * Shows the device's recent files in a ViewPager2 whose pages list one file type each, with a
 * TabLayout that appears only when the files span more than one type. The fragment is the callback
 * target for the list adapter and the file dialogs, so open, favorite, rename, recycle and delete
 * all come back here. After they run, it sets ProcessState flags so other screens reload, and it
 * patches its own pages. refreshFileList reloads from LoadFileDataUtil into fileModels, the list
 * shared by the pager adapter and updateEmptyView. initView must run first so the views and
 * adapter exist before the first refresh.
 */
package elvibex.office.viewer.filereader.main

import ad.AdConfig
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.data.AppPrefs
import elvibex.office.viewer.filereader.data.LoadState
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.data.util.FileListUtil
import elvibex.office.viewer.filereader.pages.RecentSelectActivity
import elvibex.office.viewer.filereader.pages.RecycleBinActivity
import elvibex.office.viewer.filereader.pages.dialog.DeleteConfirmDialog
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog
import elvibex.office.viewer.filereader.pages.dialog.FileMoreBottomDialog
import elvibex.office.viewer.filereader.pages.dialog.RenameFileDialog
import elvibex.office.viewer.filereader.pages.dialog.RenameInputDialog
import elvibex.office.viewer.filereader.pages.dialog.RenameRequestListener
import elvibex.office.viewer.filereader.pages.list.FileListAdapter
import elvibex.office.viewer.filereader.pages.list.RecentPagerAdapter
import elvibex.office.viewer.filereader.process.ProcessFileUtil
import elvibex.office.viewer.filereader.process.ProcessState
import elvibex.office.viewer.filereader.utils.FileLogger
import elvibex.office.viewer.filereader.utils.FileUtils
import elvibex.office.viewer.filereader.utils.RecycleBinUtils
import elvibex.office.viewer.filereader.view.PermissionBannerView
import app.editlog.Analytics as EventLogger
import ui.BaseFragment
import helper.PermissionClickListener
import helper.ResultHelper
import host.ConvertHost
import host.DialogHost
import app.cache.model.FileModel
import state.AppState
import tabs.TabConfigurator

import android.annotation.SuppressLint
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View

import app.cache.repo.DBDataRepo
import androidx.appcompat.app.sdpermission.BaseSdPermissionActivity2
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import com.zaldadex.pdfscanner.baselib.utils.PermissionUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import kotlinx.coroutines.launch

class RecentFragment : BaseFragment(), FileListAdapter.OnItemActionListener,
    RenameInputDialog.FileRenameListener, RenameRequestListener, DeleteConfirmDialog.FileDeleteListener {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private var selectOptionView: AppCompatImageView? = null
    private var searchOptionView: AppCompatImageView? = null
    private var viewPager: ViewPager2? = null
    private var tabLayout: TabLayout? = null
    private var permissionBanner: PermissionBannerView? = null
    /**
     * Keeps the dialog that started a rename or an SD-card permission request, so the permission
     * callback can reopen it after the permission dialog has closed it.
     */
    private var pendingDialog: DialogHost? = null
    private var fileListAdapter: RecentPagerAdapter? = null
    /**
     * Type shown by the current page; 0 lists every file, and page n lists type n, so this also
     * equals the page index.
     */
    private var selectedType: Int = 0
    /**
     * Recomputed only while dataLoaded is false; true once two loaded files differ in type.
     */
    private var hasMultipleTypes: Boolean = false
    /**
     * Gates the tab-visibility decision in refreshFileList; reloadData and a pending
     * needRefreshRecent reset it so the next refresh decides again.
     */
    private var dataLoaded: Boolean = false
    private var renameDialog: RenameFileDialog? = null
    private var fileModels = ArrayList<FileModel>()
    private var isLoadingFirst: Boolean = true
    /**
     * True until refreshFileList has made its first tab decision, so the first time the tabs are
     * shown is also treated as newly showing.
     */
    private var isFirstTabCheck: Boolean = true

    companion object {
        const val defaultTabIndex = 0
    }


    /**
     * Works only when the host is a ConvertHost; otherwise the changed list is ignored and nothing
     * refreshes.
     */
    override fun onFilesChanged(list: List<FileModel>) {
        EventLogger.logEvent(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        )
        (activity as? ConvertHost)?.let {
            ProcessFileUtil.updateFileModels(it, list)
            refreshFileList()
        }
    }

    override fun getLayoutId() = R.layout.fragment_recent

    override fun onItemClick(fileModel: FileModel) {
        FileLogger.logFileEvent(10, 0, fileModel)
        (activity as? ConvertHost)?.let { ProcessFileUtil.openFileWithPasswordCheck(it, fileModel, 0) }
    }

    /**
     * 打开 更多操作按钮
     */
    override fun onMoreClick(fileModel: FileModel) {
        FileLogger.logFileEvent(10, 3, fileModel); FileLogger.logEvent(10, 40)
        (activity as? ConvertHost)?.let { FileMoreBottomDialog.Factory.create(it, 1, fileModel, FileMoreCallback(it, this)).show() }
    }

    /**
     * 点击喜爱按钮后的操作
     */
    override fun onFavoriteChanged(fileModel: FileModel) {
        (activity as? ConvertHost)?.let { host ->
            ProcessState.needRefreshFavorite = true
            ProcessState.needRefreshRecent = true
            ProcessState.needRefreshHome = true
            ProcessState.needRefreshFavoriteTab = true
            ProcessState.needRefreshFavoriteList = true
            // Branches on the model's isFavorite as it stands when called: true stores it as a
            // favorite, false removes it.
            if (fileModel.isFavorite) {
                FileLogger.logFileEvent(10, 1, fileModel); DBDataRepo.getInstance(host).addFavoriteFile(fileModel)
            } else {
                FileLogger.logFileEvent(10, 2, fileModel); DBDataRepo.getInstance(host).removeFavoriteFile(fileModel)
            }
        }
    }

    override fun onSdCardPermission(dialog: FileActionDialog, isRecycle: Boolean, path: String) {
        // Without a BaseSdPermissionActivity2 host, nothing happens and the action dialog stays
        // open.
        val host = activity as? BaseSdPermissionActivity2
        if (host != null) {
            pendingDialog = dialog
            // On grant, reopens the recycle or delete confirmation that was dismissed, chosen by
            // isRecycle; on denial the action is dropped.
            BaseSdPermissionActivity2.pendingCallback = {
                if (it) {
                    EventLogger.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    (pendingDialog as? FileActionDialog)?.let { fa ->
                        val fm = host.supportFragmentManager
                        if (isRecycle) fa.showRecycleDialog(fm) else fa.showDeleteDialog(fm)
                    }
                }
            }
            // The action dialog is closed before the permission dialog is shown, so only one is on
            // screen at a time.
            dialog.dismissDialog()
            host.showSdPermissionDialog(path)
        }
    }

    /**
     * 文件重命名完成后的操作
     */
    override fun onFileRename(
        dialog: DialogHost,
        fileModel: FileModel, newName: String
    ) {
        val act = activity as? ConvertHost ?: return
        pendingDialog = dialog
        // isBusy stays true until the rename callback runs and is cleared there whether the rename
        // succeeded or not.
        AppState.isBusy = true
        ProcessFileUtil.renameFile(act, fileModel, newName) { success ->
            if (success) {
                FileLogger.logEvent(10, 42)
                // Only the matching row of the page on screen is redrawn; other pages pick the new
                // name up on their next full refresh.
                fileListAdapter?.let { adapter ->
                    adapter.pageAdapters[adapter.currentPage]?.let { page -> page.refreshItem(page.indexOfItem(fileModel)) }
                }
            }
            // The result is shown only while the activity is alive, so a late callback never
            // touches a closing window.
            if (!act.isDestroyed && !act.isFinishing) {
                ResultHelper.showRenameResult(success, act)
            }
            AppState.isBusy = false
        }
    }

    override fun onRenameRequest(dialog: FileActionDialog, oldName: String, newName: String) {
        // An empty old or new name leaves the action dialog open and opens nothing.
        if (oldName.isNotEmpty() && newName.isNotEmpty()) {
            dialog.dismissDialog()
            // Any earlier rename dialog is closed first, so at most one is shown.
            renameDialog?.dismissDialog()
            renameDialog = RenameFileDialog().apply {
                initialName = oldName
                initialPath = newName
            }
            renameDialog?.show(parentFragmentManager)
        }
    }

    /**
     * Hides the select button when the current page has no files. Example: types [1,1,2] with
     * selectedType 3 filter to empty, so the button is GONE; with selectedType 0 all three count,
     * so it is VISIBLE.
     */
    private fun updateEmptyView() {
        val files = if (selectedType == 0) fileModels else fileModels.filter { it.type == selectedType }
        selectOptionView?.visibility = if (files.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag here means only flags raised after this fragment leaves the screen
        // cause a reload in onResume.
        ProcessState.needRefreshRecent = false
    }

    override fun onItemSelected(fileModel: FileModel) {
        activity?.let { RecentSelectActivity.start(it, selectedType, fileModel) }
    }

    // 移入回收站后刷新回收站数量和当前列表
    override fun onFileRecycleConfirm(dialog: FileActionDialog, fileList: List<FileModel>) {
        (activity as? ConvertHost)?.let { act ->
            act.launch {
                // The flags are raised before the move, so other screens reload even if nothing is
                // moved.
                AppState.isBusy = true
                ProcessState.needRefreshRecycleBin = true
                ProcessState.needRefreshHome = true
                ProcessState.needRefreshRecent = true
                ProcessState.needRefreshFolder = true
                ProcessState.needRefreshSearch = true
                // Returns the files actually moved; only those are removed from the pages below.
                val recycledList = RecycleBinUtils.moveToRecycleBin(act, fileList)
                // The bin count is read back from storage after the move and saved, not added to
                // the old value.
                val recycleCount = LoadFileDataUtil.getRecycleFilesCount(act)
                AppPrefs.getInstance(act).setRecycleFileCount(recycleCount)
                AppState.isBusy = false
                dialog.dismissDialog()
                // An empty result means nothing was moved, which shows the failure message
                // instead.
                if (recycledList.isNotEmpty()) {
                    fileListAdapter?.removeItems(recycledList)
                    updateEmptyView()
                    FileUtils.logAction(StringDecoder.decode("", ""))
                    ResultHelper.showRecycleResult(act) { RecycleBinActivity.start(2, act) }
                } else {
                    ResultHelper.showRecycleFailedResult(act)
                }
            }
        }
    }

    override fun onFileDeleteConfirm(dialog: FileActionDialog, fileList: List<FileModel>) {
        (activity as? ConvertHost)?.let { act ->
            AppState.isBusy = true
            // The callback gets the files that were deleted; only those leave the pages, and the
            // success message is always shown as success.
            ProcessFileUtil.deleteFiles(act, fileList) {
                dialog.dismissDialog()
                fileListAdapter?.removeItems(it)
                updateEmptyView()
                if (!act.isDestroyed && !act.isFinishing) {
                    FileUtils.logAction(StringDecoder.decode("", ""))
                    ResultHelper.showDeleteResult(true, act)
                }
                AppState.isBusy = false
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume(activity: FragmentActivity) {
        super.onResume(activity)
        // Tabs are rebuilt only once allLoading is exactly false.
        if (LoadFileRepo.getInstance(activity as MainActivity).allLoading == false) {
            (activity as? MainActivity)?.refreshTabs()
        }
        val pendingIndex = LoadState.pendingTabIndex
        // A pending index is used once: values 1–5 open the same page number, any other value
        // opens page 0. It is reset to -100 even when there is only one type and the page is not
        // changed.
        if (pendingIndex >= 0) {
            if (hasMultipleTypes) {
                selectedType = pendingIndex
                viewPager?.setCurrentItem(
                    when (pendingIndex) {
                        1 -> 1; 2 -> 2; 3 -> 3; 4 -> 4; 5 -> 5; else -> 0
                    }, false
                )
            }; LoadState.pendingTabIndex = -100
        }
        if (ProcessState.needRefreshRecent) {
            // dataLoaded is cleared so this refresh also decides again whether tabs are needed.
            ProcessState.needRefreshRecent = false; dataLoaded = false; refreshFileList()
        }; updateStoragePermissionBanner(); EventLogger.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
    }

    override fun onRefresh() {
        reloadData()
    }

    /**
     * 重新加载数据
     */
    fun reloadData() {
        // Unlike a plain refresh, this forces the tab-visibility check to run again.
        dataLoaded = false; refreshFileList()
    }

    private fun refreshFileList() {
        val act = activity ?: return
        // fileModels is replaced by a new list on every call, and the adapter receives that list
        // through items below.
        val files = FileListUtil.filter(LoadFileDataUtil.getNonEmptyFiles(act))
        fileModels = files
        if (!dataLoaded) {
            dataLoaded = true; hasMultipleTypes = false; var prev = -1
            // prev takes the first file's type, and any later type that differs marks the list as
            // mixed. Examples: [2,2,3] is mixed, [2,2] is not, and an empty list is not.
            files.forEach { if (prev == -1) prev = it.type else if (prev != it.type) { hasMultipleTypes = true; return@forEach } }
            if (hasMultipleTypes) {
                // The notice runs only when the tabs go from hidden (or first check) to shown, not
                // on every refresh while they are already visible.
                if (isFirstTabCheck || tabLayout?.visibility != View.VISIBLE) {
                    FileUtils.markDirty(StringDecoder.decode("", ""), false); FileUtils.showToast(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }; tabLayout?.visibility = View.VISIBLE; viewPager?.isUserInputEnabled = true
            } else {
                // With one type or none, the tabs are hidden, the pager goes back to the all-files
                // page and swiping is turned off, so only page 0 can be seen.
                tabLayout?.visibility = View.GONE; viewPager?.setCurrentItem(0, false); viewPager?.isUserInputEnabled = false
            }; isFirstTabCheck = false
        }; fileListAdapter?.items = fileModels; fileListAdapter?.notifyDataSetChanged(); updateEmptyView()
        // In debug builds the host's tabs are rebuilt after each refresh.
        if (AdConfig.isDebug) {
            (activity as? MainActivity)?.refreshTabs()
        }
    }

    /**
     * 更新权限
     */
    private fun updateStoragePermissionBanner() {
        val ctx = requireContext()
        // From Android 11 (R) the check is all-files access; older versions use PermissionUtils.
        val has = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            Environment.isExternalStorageManager()
        else PermissionUtils.hasStoragePermission(ctx)
        // Shown only while access is missing, after noting the request with a code chosen by the
        // Android version.
        if (has) permissionBanner?.visibility = View.GONE
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                FileUtils.onPermissionRequested(256, requireContext())
            } else {
                FileUtils.onPermissionRequested(16, requireContext())
            }; permissionBanner?.visibility = View.VISIBLE
        }
    }

    override fun initView(activity: FragmentActivity) {
        findViewById(R.id.tv_name) as AppCompatTextView?
        selectOptionView = findViewById(R.id.iv_option_select) as AppCompatImageView?; searchOptionView = findViewById(R.id.iv_option_search) as AppCompatImageView?; viewPager = findViewById(R.id.vp_content) as ViewPager2?; tabLayout = findViewById(R.id.tab_layout) as TabLayout?
        permissionBanner = (findViewById(R.id.permission_banner) as PermissionBannerView).also { banner ->
            val hostActivity = requireActivity()
            banner.goButton = banner.findViewById(R.id.bt_no_permission_go)
            // The banner's button starts the permission request through PermissionClickListener.
            banner.goButton?.setOnClickListener(PermissionClickListener(hostActivity, banner))
        }; updateStoragePermissionBanner(); selectOptionView?.setOnClickListener { onSelectOptionClick() }; searchOptionView?.setOnClickListener { onSearchOptionClick() }
        // Opens on the page of the kept selectedType, using the same mapping as onResume: 1–5 map
        // to themselves, anything else to 0.
        val tableIndex = when (selectedType) {
            1 -> 1; 2 -> 2; 3 -> 3; 4 -> 4; 5 -> 5; else -> 0
        }; tabLayout?.addOnTabSelectedListener(TabSelectedListener(this)); viewPager?.registerOnPageChangeCallback(PageChangeListener(this)); viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // A tab tapped turns the pager too (TabLayoutMediator), so the page shown is the type listed: page n lists type n
            override fun onPageSelected(position: Int) { selectedType = position; updateEmptyView() }
        }); fileListAdapter = RecentPagerAdapter(activity, fileModels, this); viewPager?.adapter = fileListAdapter; viewPager?.setCurrentItem(tableIndex, false)
        // Copied into locals so both views can be used non-null inside the check.
        val tabLeg = tabLayout; val pager = viewPager
        if (tabLeg != null && pager != null) {
            // The mediator keeps tabs and pages in step and labels tabs through TabConfigurator;
            // refreshFileList runs last so it fills views and an adapter that already exist.
            TabLayoutMediator(
                tabLeg,
                pager,
                TabConfigurator(
                    activity
                )
            ).attach()
        }; refreshFileList()
    }

    private fun onSelectOptionClick() {
    }

    private fun onSearchOptionClick() {
    }

}
