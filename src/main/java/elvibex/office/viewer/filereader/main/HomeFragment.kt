/*
 * Builds the home tab: a flat list of section titles, file-category entries, tool entries and a
 * closing Unit row, shown by HomePageAdapter, with each entry's hint filled by a file count worked
 * out off the main thread. initView binds the views, picks grid or linear layout, then starts a
 * load when storage access is granted or shows the no-permission views when it is not. The loading
 * state is adapter.loading. loadHomeData sets it, and LoadCompleteRunnable clears it one second
 * after a count pass ends; while it is set, pull-to-refresh is off and checkLoading blocks
 * navigation. A one-time guide is posted through GuideRunnable, guarded by two flags.
 */
package elvibex.office.viewer.filereader.main

import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.base.ProApplication
import elvibex.office.viewer.filereader.convert.Img2PDFChooseActivity
import elvibex.office.viewer.filereader.convert.adapter.MoreClickListener
import elvibex.office.viewer.filereader.convert.data.ImageConvertDataRepository
import elvibex.office.viewer.filereader.data.AppPrefs
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.main.guide.HomeGuideLayout
import elvibex.office.viewer.filereader.main.home.HomeLayoutChangeListener
import elvibex.office.viewer.filereader.main.home.HomePageAdapter
import elvibex.office.viewer.filereader.main.home.HomePageItem
import elvibex.office.viewer.filereader.main.home.HomePageItemType
import elvibex.office.viewer.filereader.main.home.HomePageLayoutType
import elvibex.office.viewer.filereader.main.home.HomePageTitleItem
import elvibex.office.viewer.filereader.main.home.HomePageTitleType
import elvibex.office.viewer.filereader.pages.DirectoriesActivity
import elvibex.office.viewer.filereader.pages.FavoriteActivity
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.pages.FileSearchActivity
import elvibex.office.viewer.filereader.pages.PdfSelectActivity
import elvibex.office.viewer.filereader.pages.RecycleBinActivity
import elvibex.office.viewer.filereader.process.ProcessState
import elvibex.office.viewer.filereader.utils.FileFormatUtil
import elvibex.office.viewer.filereader.utils.FileUtils
import elvibex.office.viewer.filereader.utils.debug.DebugUtils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.appcompat.app.lf.BaseLoadFileRepo
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.locale.AppLanguage as LanCode
import com.zaldadex.pdfscanner.baselib.utils.LocaleUtils
import com.zaldadex.pdfscanner.baselib.utils.PermissionUtils
import prefs.PreferenceStore as SpUtils
import logging.Logger as AppLog
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ad.AdState
import app.editlog.Analytics as EventLogger
import feedback.FeedbackHelper
import host.ConvertHost
import listener.FileManageClickListener
import listener.GoToSettingsClickListener
import listener.ViewModeClickListener
import state.ConvertState
import app.util.ToastUtils as Toaster
import ui.BaseFragment

class HomeFragment : BaseFragment(), HomePageAdapter.ActionListener {
    /**
     * These views are looked up in initView and are null before it runs. Most uses go through safe
     * calls.
     */
    var searchIcon: AppCompatImageView? = null
    var viewModeIcon: AppCompatImageView? = null
    var refreshLayout: SmartRefreshLayout? = null
    var recyclerView: RecyclerView? = null
    var noPermissionLayout: View? = null
    var fileManageLayout: View? = null
    var noPermissionTip: AppCompatTextView? = null
    var noPermissionTop: View? = null
    var goToSettingsButton: View? = null


    /**
     * Created on first use in applyLayoutType and kept, so switching modes back and forth reuses
     * the same two managers.
     */
    var linearLayoutManager: LinearLayoutManager? = null
    var gridLayoutManager: GridLayoutManager? = null
    /**
     * Created only in buildHomeItems, over the shared items list. Its loading flag is the
     * fragment's loading state, read by checkLoading and updateRefreshEnabled.
     */
    var adapter: HomePageAdapter? = null
    /**
     * Set by GuideRunnable when it shows a guide. dismissGuide and showGuideIfNeeded read it.
     */
    var guideLayout: HomeGuideLayout? = null
    /**
     * The latest count job. Each new job joins this one before counting, so passes run one after
     * another and the last pass's hints are the ones left.
     */
    var loadFileJob: Job? = null


    /**
     * Set when a guide is posted and cleared when the guide hides or has no anchor. While either
     * flag is set, showGuideIfNeeded returns false, so two guides are never queued at once.
     */
    var firstGuideShowing = false

    var secondGuideShowing = false


    /**
     * Shared with the adapter: buildHomeItems fills it, and the count pass and onResume change
     * HomePageItem.hint in place before notifying the adapter. It holds HomePageTitleItem and
     * HomePageItem entries, with a single Unit at the end.
     */
    val items = arrayListOf<Any>()

    /**
     * Runs the delayed steps: the early count 500 ms into a load, the end of loading 1 s after a
     * count, and the 500 ms permission polling.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Binds views and listeners, restores the view mode and attaches the adapter. The adapter
     * exists only if buildHomeItems ran before, otherwise the list gets none here.
     */
    override fun initView(activity: FragmentActivity) {
        searchIcon = findViewById(R.id.iv_search) as AppCompatImageView?
        viewModeIcon = findViewById(R.id.iv_view_mode) as AppCompatImageView?
        noPermissionTip = findViewById(R.id.tv_no_permission_open_manage_tip) as AppCompatTextView?
        noPermissionLayout = findViewById(R.id.cl_no_permission)
        fileManageLayout = findViewById(R.id.cl_open_file_from_file_manage)
        refreshLayout = findViewById(R.id.swipe_refresh_layout) as SmartRefreshLayout?
        recyclerView = findViewById(R.id.rcv_list) as RecyclerView?
        noPermissionTop = findViewById(R.id.no_permission_top)
        goToSettingsButton = findViewById(R.id.bt_no_permission_go)
        // The layout must contain this button, because the lookup result is dereferenced with !!.
        goToSettingsButton!!.setOnClickListener(NoPermissionGoClickListener(this, activity))
        val currentActivity = this.activity
        // Header styling needs an attached activity for its context; the refresh listener below is
        // set either way.
        if (currentActivity != null) {
            refreshLayout?.setRefreshHeader(ClassicsHeader(currentActivity))
            refreshLayout?.setHeaderHeightPx(
                requireContext().resources.getDimensionPixelSize(
                    R.dimen.dp_70
                )
            )
            refreshLayout?.setEnableLoadMore(false)
        }
        refreshLayout?.setOnRefreshListener(RefreshListener(this))
        // The tip is a format string that takes another string resource as its argument.
        noPermissionTip?.text =
            getString(R.string.str018d, getString(R.string.str00d9))

        // The mode is read from the AppPrefs in-memory cache first; the preference store is read
        // only when the cache is empty, and its result is then cached.
        val prefs = AppPrefs.getInstance(activity)
        var viewMode = prefs.cachedViewMode
        if (viewMode == null) {
            // the saved value falls back to GRID unless it is exactly LINEAR
            val savedType = SpUtils.getInstance(prefs.context)
                .getInt(AppPrefs.KEY_VIEW_MODE, HomePageLayoutType.GRID.type)
            viewMode = if (savedType != HomePageLayoutType.LINEAR.type) {
                HomePageLayoutType.GRID
            } else {
                HomePageLayoutType.LINEAR
            }
            prefs.cachedViewMode = viewMode
        }
        // The icon shows the mode a tap switches to: grid mode shows the list icon and linear mode
        // shows the grid icon.
        val layoutType: HomePageLayoutType
        if (viewMode == HomePageLayoutType.GRID) {
            viewModeIcon?.setImageResource(R.drawable.ic_list)
            layoutType = HomePageLayoutType.GRID
        } else {
            viewModeIcon?.setImageResource(R.drawable.ic_grid)
            layoutType = HomePageLayoutType.LINEAR
        }
        applyLayoutType(layoutType)
        viewModeIcon?.setOnClickListener(ViewModeClickListener(this, 1))
        searchIcon?.setOnClickListener(SearchClickListener(this, activity))
        recyclerView?.adapter = adapter
        val homeAdapter = adapter
        if (homeAdapter != null) {
            val list = recyclerView
            // The adapter keeps a reference to the list, and the layout-change listener is given
            // the adapter.
            homeAdapter.recyclerView = list
            list?.addOnLayoutChangeListener(HomeLayoutChangeListener(homeAdapter))
        }
        // Observed with the fragment as lifecycle owner. A true value removes the ADD_TEXT entry's
        // new badge.
        ProApplication.getInstance()?.vipCanceledNotify?.observe(this) { hasVipCanceledNotify ->
            if (hasVipCanceledNotify) {
                clearItemBadge(HomePageItemType.ADD_TEXT)
            }
        }
        // On API 30 and up, access means all-files access. Below that, it means the runtime
        // storage permission. The same check recurs throughout this class.
        val granted = if (Build.VERSION.SDK_INT >= 30) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(activity)
        }
        if (granted) {
            loadHomeData()
        } else {
            updateNoPermissionView()
            showGuideIfNeeded()
        }
    }

    /**
     * Starts a full load when attached. If the repo is paused, it only recounts from what the repo
     * already holds. Otherwise it marks the adapter as loading, turns off pull-to-refresh,
     * repaints the rows with a payload, schedules an early count after 500 ms, and hands this
     * fragment to the repo's activeRefresh. Either way it then tries to show the guide.
     */
    fun loadHomeData() {
        val activity = activity ?: return
        showMainViews()
        if (LoadFileRepo.getInstance(activity).paused.get()) {
            loadFileNeedUpdate()
        } else {
            val homeAdapter = adapter
            // The !loading guard stops repeated calls from notifying the adapter again while a
            // load is already marked.
            if (homeAdapter != null && !homeAdapter.loading) {
                homeAdapter.loading = true
                updateRefreshEnabled()
                homeAdapter.notifyItemRangeChanged(0, homeAdapter.itemCount, StringDecoder.decode("", ""))
            }
            // This count runs whether or not the adapter existed, so the hints show what is
            // indexed so far.
            mainHandler.postDelayed(LoadingRunnable(this, 0), 500L)
            if (this.activity != null) {
                val loadFileRepo: BaseLoadFileRepo? = LoadFileRepo.getInstance(activity)
                loadFileRepo?.activeRefresh(this)
            }
        }
        showGuideIfNeeded()
    }

    /**
     * Shows the list and the toolbar icons, and hides both parts of the no-permission UI.
     */
    fun showMainViews() {
        noPermissionLayout?.visibility = View.GONE
        noPermissionTop?.visibility = View.GONE
        searchIcon?.visibility = View.VISIBLE
        viewModeIcon?.visibility = View.VISIBLE
        refreshLayout?.visibility = View.VISIBLE
    }

    /**
     * Returns true only when a guide was posted. The directories guide applies while it has not
     * been shown and the install version code is 1 to 24. The to-PDF guide applies while it is
     * enabled (the default), not yet shown, and the version code is 1 to 34. Both guides also
     * need: a visible list, a MainActivity on the HOME tab, no ad, no guide already showing, no
     * pending guide or popup, and below API 30 storage access or a known file count.
     */
    fun showGuideIfNeeded(): Boolean {
        val activity = activity ?: return false
        if (firstGuideShowing || secondGuideShowing) return false

        // 第一条定向引导
        DebugUtils.getInstance(activity)
        val prefs = AppPrefs.getInstance(activity)
        var directoriesGuideShown = prefs.cachedDirectoriesGuideShown
        if (directoriesGuideShown == null) {
            directoriesGuideShown = SpUtils.getInstance(prefs.context)
                .getBoolean(AppPrefs.KEY_DIRECTORIES_GUIDE_SHOWN, false)
            prefs.cachedDirectoriesGuideShown = directoriesGuideShown
        }
        // `chinaDirectoriesGuide` starts as "not yet shown" and is narrowed by the version check
        // below.
        var chinaDirectoriesGuide = !directoriesGuideShown
        val currentVersion: Long =
            AppPrefs.getInstance(activity).getInstallVersionCode()
        // Example: a version code of 30 turns this guide off (30 >= 25) but keeps the to-PDF guide
        // (30 < 35). A version code of 0 turns both off.
        if (currentVersion == 0L || currentVersion >= 25L) {
            chinaDirectoriesGuide = false
        }

        // 第二条转 PDF 引导
        DebugUtils.getInstance(activity)
        val prefs2 = AppPrefs.getInstance(activity)
        val imageToPdfGuideShown: Boolean
        // A disabled flag is treated as "already shown", so this guide is skipped without reading
        // the shown flag.
        if (!SpUtils.getInstance(prefs2.context).getBoolean(AppPrefs.KEY_TO_PDF_GUIDE_ENABLED, true)) {
            imageToPdfGuideShown = true
        } else {
            var cached = prefs2.cachedToPdfGuideShown
            if (cached == null) {
                cached = SpUtils.getInstance(prefs2.context)
                    .getBoolean(AppPrefs.KEY_TO_PDF_GUIDE_SHOWN, false)
                prefs2.cachedToPdfGuideShown = cached
            }
            imageToPdfGuideShown = cached
        }
        var imageToPdfGuide = !imageToPdfGuideShown
        val currentVersion2: Long =
            AppPrefs.getInstance(activity).getInstallVersionCode()
        if (currentVersion2 == 0L || currentVersion2 >= 35L) {
            imageToPdfGuide = false
        }

        if (!chinaDirectoriesGuide && !imageToPdfGuide) return false
        val refreshLayout = refreshLayout
        // updatePermissionViews hides the list when there are no files on API 30 and up, so no
        // guide appears over the full no-permission screen.
        if (refreshLayout == null || refreshLayout.visibility != View.VISIBLE) return false

        val home = activity as? MainActivity
        if (home == null || home.currentTab != MainActivity.Tab.HOME) return false
        if (AdState.isShowing) return false
        if (guideLayout?.isShowing == true) return false
        val sdkInt = Build.VERSION.SDK_INT
        // Below API 30, without permission and without any known file count, there is nothing for
        // the guide to point at.
        if (sdkInt < 30) {
            val granted = if (sdkInt >= 30) {
                Environment.isExternalStorageManager()
            } else {
                PermissionUtils.hasStoragePermission(activity)
            }
            if (!granted && !hasAnyFiles(activity)) {
                return false
            }
        }
        if ((activity as? MainActivity)?.hasPendingGuide == true) return false
        if ((activity as? MainActivity)?.isShowingPopup() == true) return false
        val currentActivity = this.activity
        if (currentActivity != null) {
            // The directories guide wins when both apply. Its flag is set now, before the post, so
            // a second call made in between returns early.
            if (chinaDirectoriesGuide) {
                firstGuideShowing = true
            } else {
                secondGuideShowing = true
            }
            // Posted to the list so it runs after pending layout, when the entry's view holder can
            // be found.
            recyclerView?.post(
                GuideRunnable(
                    this,
                    currentActivity,
                    chinaDirectoriesGuide,
                    imageToPdfGuide
                )
            )
        }
        return true
    }

    /**
     * Polls for a grant every 500 ms while the fragment stays added, by way of
     * PermissionCheckRunnable. The first check that finds access logs an event and posts no
     * further check.
     */
    fun checkStoragePermissionDelayed() {
        val context = this.context ?: return
        val granted: Boolean = if (Build.VERSION.SDK_INT >= 30) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(context)
        }
        if (granted) {
            EventLogger.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        } else {
            mainHandler.postDelayed(PermissionCheckRunnable(this, context), 500L)
        }
    }

    /**
     * Brings the views in line with the current access state: main views when access is granted,
     * the no-permission layout otherwise.
     */
    fun postStorageCheck() {
        val context = this.context ?: return
        val granted: Boolean
        granted = if (Build.VERSION.SDK_INT >= 30) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(context)
        }
        if (granted) {
            showMainViews()
        } else {
            updatePermissionViews()
        }
    }

    /**
     * Sets up the no-permission state: visibility first, then the settings button. The
     * file-manager tip shows unless it was closed before. A recount starts when any file count is
     * already known.
     */
    fun updateNoPermissionView() {
        val context: Context = activity ?: return
        updatePermissionViews()
        val goToSetView =
            noPermissionLayout?.findViewById<AppCompatTextView>(R.id.tv_bt_no_permission_go_to_set)
        if (goToSetView != null) {
            // LanCode.UK uses the smaller size, presumably to fit longer text; every other
            // language uses the default.
            val textSizeRes = when (LocaleUtils.getLanCode(context)) {
                LanCode.UK -> R.dimen.cm_sp_16
                else -> R.dimen.cm_sp_18
            }
            // Unit 0 is pixels in TypedValue, matching the pixel value that getDimension returns.
            goToSetView.setTextSize(0, context.resources.getDimension(textSizeRes))
            goToSetView.setOnClickListener(GoToSettingsClickListener(context, 1))
        }
        val prefs = AppPrefs.getInstance(context)
        // Once the stored closed flag is true, the tip stays hidden on every later call.
        if (SpUtils.getInstance(prefs.context).getBoolean(AppPrefs.KEY_FILE_MANAGE_TIP_CLOSED, false)) {
            fileManageLayout?.visibility = View.GONE
        } else {
            fileManageLayout?.visibility = View.VISIBLE
            val closeView: View? =
                fileManageLayout?.findViewById(R.id.iv_close_open_file_from_file_manage)
            var fileManageView: View? = null
            val fileManageText =
                fileManageLayout?.findViewById<AppCompatTextView>(R.id.tv_bt_file_manage)
            if (fileManageText != null) {
                val textSizeRes = when (LocaleUtils.getLanCode(context)) {
                    LanCode.UK -> R.dimen.cm_sp_13
                    else -> R.dimen.cm_sp_14
                }
                fileManageText.setTextSize(0, context.resources.getDimension(textSizeRes))
                fileManageView = fileManageText
            }
            closeView?.setOnClickListener(MoreClickListener(1, this, context))
            fileManageView?.setOnClickListener(FileManageClickListener(this, 1))
        }
        // Even without access, counts known from the repo or from a stored file count are
        // refreshed into the hints.
        if (hasAnyFiles(context)) {
            loadFileNeedUpdate()
        }
    }

    /**
     * Returns true, with a toast, while the adapter is loading. Callers then skip navigation. A
     * detached fragment or a missing adapter yields false.
     */
    fun checkLoading(): Boolean {
        val context = activity ?: return false
        if (adapter?.loading == true) {
            Toaster.show(
                context,
                context.getString(R.string.str0137),
                null
            )
            return true
        }
        return false
    }

    /**
     * Pull-to-refresh is enabled only when nothing is loading and access is granted. The access
     * check is skipped while loading, since the result would be false anyway.
     */
    fun updateRefreshEnabled() {
        val context = this.context ?: return
        var isAllFilesAccessGranted = false
        val loading = adapter?.loading == true
        if (!loading) {
            isAllFilesAccessGranted = if (Build.VERSION.SDK_INT >= 30) {
                Environment.isExternalStorageManager()
            } else {
                PermissionUtils.hasStoragePermission(context)
            }
        }
        refreshLayout?.setEnableRefresh(isAllFilesAccessGranted)
    }

    /**
     * Recounts files into the hints. It only runs when the activity is a ConvertHost, which
     * supplies both the coroutine scope and the context. The new job waits for the previous one,
     * counts on the IO dispatcher, writes each hint, then reconciles the permission views,
     * repaints the rows, and schedules the end of loading.
     */
    override fun loadFileNeedUpdate() {
        // Runs after each pass. An ad that is showing over MainActivity is told the load finished.
        // Loading is cleared 1 s later.
        val onComplete: () -> Unit = {
            if (AdState.isShowing && activity is MainActivity) {
                (activity as MainActivity).onLoadFileFinished()
            }
            mainHandler.postDelayed(LoadCompleteRunnable(this), 1000L)
        }
        val currentActivity = this.activity
        if (currentActivity is ConvertHost) {
            val host: ConvertHost = currentActivity
            val previousJob = loadFileJob
            loadFileJob = host.launch {
                previousJob?.join()
                var pdf = 0
                var word = 0
                var excel = 0
                var ppt = 0
                var txt = 0
                withContext(Dispatchers.IO) {
                    val allFileList = LoadFileDataUtil.getValidFiles(host)
                    for (model in allFileList) {
                        // Type codes map to categories: 1 is PDF, 2 and 7 are Word, 3 and 8 are
                        // Excel, 4 is PPT and 5 is TXT. Other codes count only toward ALL_FILE.
                        // Example: types [1, 2, 7, 9] give pdf 1, word 2, and an ALL_FILE count of
                        // 4.
                        when (model.type) {
                            1 -> pdf++
                            2, 7 -> word++
                            3, 8 -> excel++
                            4 -> ppt++
                            5 -> txt++
                        }
                    }

                    val bean = LoadFileDataUtil.getRecycleFileList(host)

                    // count recycle-bin entries that still have days left out of 30
                    var totalAvailableEntry = 0

                    for (entry in bean) {

                        // Example: 29 days since deletion leaves 1 and is counted. 31 days gives
                        // -1, which is clamped to 0 and not counted.
                        var daysRemaining = 30 - entry.daysSinceDeleted

                        if (daysRemaining < 0) {
                            daysRemaining = 0
                        }

                        if (daysRemaining > 0) {
                            totalAvailableEntry++
                        }
                    }

                    // Stored so that hasAnyFiles can report files even before the repo has data
                    // ready.
                    AppPrefs.getInstance(host).setFileCount(allFileList.size)

                    // Hints are written inside the IO block. The adapter is notified only after
                    // withContext returns.
                    for (f in items) {
                        if (f is HomePageItem) {
                            val item = f
                            val count = when (item.type) {
                                HomePageItemType.ALL_FILE -> {
                                    formatCountText(allFileList.size)
                                }

                                HomePageItemType.PDF -> {
                                    formatCountText(pdf)
                                }

                                HomePageItemType.WORD -> {
                                    formatCountText(word)
                                }

                                HomePageItemType.EXCEL -> {
                                    formatCountText(excel)
                                }

                                HomePageItemType.PPT -> {
                                    formatCountText(ppt)
                                }

                                HomePageItemType.TXT -> {
                                    formatCountText(txt)
                                }

                                HomePageItemType.DIRECTORIES -> {
                                    // Locales that use a compact format get the compact directory
                                    // count; the others get the plain one.
                                    if (LocaleUtils.useCompactFormat(host))
                                        FileFormatUtil.formatCompact(host, LoadFileDataUtil.getDirectories(host))
                                    else
                                        FileFormatUtil.format(host, LoadFileDataUtil.getDirectories(host))
                                }

                                HomePageItemType.FAVORITES -> formatCountText(
                                    LoadFileDataUtil.getFavoriteFiles(
                                        host,
                                        true
                                    ).size
                                )

                                // Tool entries show no count.
                                HomePageItemType.IMG_TO_PDF,
                                HomePageItemType.EDIT_PDF,
                                HomePageItemType.ADD_TEXT,
                                HomePageItemType.PDF_TO_IMG,
                                HomePageItemType.RECYCLE_BIN -> ""
                            }
                            item.hint = count
                        }
                    }
                }
                postStorageCheck()
                val homeAdapter = adapter
                if (homeAdapter != null) {
                    homeAdapter.notifyItemRangeChanged(0, homeAdapter.itemCount, StringDecoder.decode("", ""))
                }
                onComplete()
            }
        }
    }

    /**
     * When file counts are known, the list stays and only the top notice shows. With no counts,
     * API 30 and up shows the full no-permission layout and hides the list and icons. Below API
     * 30, the main views show.
     */
    fun updatePermissionViews() {
        val context = this.context ?: return
        if (hasAnyFiles(context)) {
            noPermissionLayout?.visibility = View.GONE
            noPermissionTop?.visibility = View.VISIBLE
            searchIcon?.visibility = View.VISIBLE
            viewModeIcon?.visibility = View.VISIBLE
            refreshLayout?.visibility = View.VISIBLE
        } else {
            if (Build.VERSION.SDK_INT >= 30) {
                noPermissionLayout?.visibility = View.VISIBLE
                noPermissionTop?.visibility = View.GONE
                searchIcon?.visibility = View.GONE
                viewModeIcon?.visibility = View.GONE
                refreshLayout?.visibility = View.GONE
            } else {
                showMainViews()
            }
        }
    }

    /**
     * Points the adapter and the list at the chosen mode and stores the choice each time, so the
     * next initView restores it. A detached fragment changes nothing.
     */
    fun applyLayoutType(layoutType: HomePageLayoutType) {
        val activity = activity ?: return
        if (layoutType == HomePageLayoutType.LINEAR) {
            adapter?.layoutType = HomePageLayoutType.LINEAR
            if (linearLayoutManager == null) {
                linearLayoutManager = LinearLayoutManager(activity, 1, false)
            }
            val manager = linearLayoutManager
            if (manager != null) {
                recyclerView?.layoutManager = manager
            }
            AppPrefs.getInstance(activity).setViewMode(HomePageLayoutType.LINEAR)
        } else {
            adapter?.layoutType = HomePageLayoutType.GRID
            if (gridLayoutManager == null) {
                // With 4 columns, each grid row holds four entries; a full-width row gets all 4
                // spans.
                val manager = GridLayoutManager(activity, 4)
                // titles, the permission row and the footer take the full row
                manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        if (adapter?.getItemViewType(position) == 0) {
                            return 4
                        }
                        if (adapter?.getItemViewType(position) == 1) {
                            return 4
                        }
                        if (adapter?.getItemViewType(position) == 5) {
                            return 4
                        }
                        return 1
                    }
                }
                gridLayoutManager = manager
            }
            val manager = gridLayoutManager
            if (manager != null) {
                recyclerView?.layoutManager = manager
            }
            AppPrefs.getInstance(activity).setViewMode(HomePageLayoutType.GRID)
        }
    }

    /**
     * Stops any refresh animation still running and re-evaluates pull-to-refresh. A file change
     * triggers a full recount. Otherwise a favorites change updates only the FAVORITES hint. Each
     * flag is reset before the work, so a change is handled once.
     */
    override fun onResume(activity: FragmentActivity) {
        super.onResume(activity)
        refreshLayout?.finishRefresh()
        updateRefreshEnabled()
        if (ProcessState.fileChanged) {
            ProcessState.fileChanged = false
            loadFileNeedUpdate()
        } else if (ProcessState.favoriteChanged) {
            ProcessState.favoriteChanged = false
            var i = 0
            while (i < items.size) {
                val f = items[i]
                if (f is HomePageItem) {
                    val item = f
                    if (item.type == HomePageItemType.FAVORITES) {
                        item.hint = formatCountText(
                            LoadFileDataUtil.getFavoriteFiles(
                                activity, true
                            ).size
                        )
                        adapter?.refreshItem(item)
                        // Only one FAVORITES entry is expected, so the scan stops at the first
                        // one.
                        break
                    }
                }
                i++
            }
        }
    }

    /**
     * Example: a count of 1 uses str0212, while 0 or 3 use str0213, each with the number as its
     * argument. When detached, or when getString throws, a string is built from the number
     * instead.
     */
    fun formatCountText(count: Int): String {
        try {
            val activity = activity
            if (activity != null) {
                if (count == 1) return activity.getString(
                    R.string.str0212,
                    count.toString()
                )
                return activity.getString(R.string.str0213, count.toString())
            }
        } catch (t: Throwable) {
            AppLog.error(StringDecoder.decode("", ""), t)
        }
        return if (count == 1) {
            "$count${StringDecoder.decode("", "")}"
        } else {
            "$count${StringDecoder.decode("", "")}"
        }
    }

    /**
     * The footer logs an event and opens feedback. A detached fragment ignores the tap.
     */
    override fun onFooterClicked() {
        val activity = activity ?: return
        EventLogger.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        FeedbackHelper.start(activity, 1)
    }

    /**
     * The first when logs one event per type. The second one navigates. DIRECTORIES, FAVORITES and
     * the file-category lists are refused while loading. Tools open at any time, and IMG_TO_PDF
     * goes through the access check first.
     */
    override fun onItemClicked(type: HomePageItemType) {
        val activity = activity ?: return
        when (type) {
            HomePageItemType.DIRECTORIES -> EventLogger.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            HomePageItemType.FAVORITES -> EventLogger.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            HomePageItemType.IMG_TO_PDF -> EventLogger.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            HomePageItemType.EDIT_PDF -> EventLogger.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            HomePageItemType.ADD_TEXT -> EventLogger.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            HomePageItemType.PDF_TO_IMG -> EventLogger.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            HomePageItemType.RECYCLE_BIN -> EventLogger.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            HomePageItemType.WORD -> EventLogger.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            HomePageItemType.EXCEL -> EventLogger.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            HomePageItemType.PDF -> EventLogger.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            HomePageItemType.PPT -> EventLogger.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            HomePageItemType.ALL_FILE -> EventLogger.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            HomePageItemType.TXT -> EventLogger.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            else -> {}
        }
        when (type) {
            HomePageItemType.DIRECTORIES -> {
                if (checkLoading()) {
                    return
                }
                DirectoriesActivity.start(1, activity)
            }

            HomePageItemType.FAVORITES -> {
                if (checkLoading()) {
                    return
                }
                activity.startActivity(Intent(activity, FavoriteActivity::class.java))
            }

            HomePageItemType.IMG_TO_PDF -> {
                requestAllFilesAccess(activity)
            }

            HomePageItemType.EDIT_PDF -> {
                PdfSelectActivity.start(activity, 1, false)
            }

            HomePageItemType.ADD_TEXT -> {
                val homeUseCase =
                    AppPrefs.getInstance(activity)
                // The clicked flag is stored before the badge is cleared, so buildHomeItems also
                // leaves the badge off on later rebuilds.
                SpUtils.putBoolean(
                    SpUtils.getInstance(homeUseCase.context),
                    AppPrefs.KEY_ADD_TEXT_CLICKED,
                    true
                )
                PdfSelectActivity.start(activity, 2, false)
                clearItemBadge(type)
            }

            HomePageItemType.PDF_TO_IMG -> {
                PdfSelectActivity.start(activity, 3, false)
            }

            HomePageItemType.RECYCLE_BIN -> {
                RecycleBinActivity.start(1, activity)
            }

            else -> {
                if (checkLoading()) {
                    return
                }
                FileListActivity.start(activity, type)
            }
        }
    }

    /**
     * Opens image-to-PDF directly when access is granted. Otherwise it asks MainActivity for the
     * permission that fits the API level and records the request with FileUtils. The fragment's
     * context is needed only for that record, so a detached fragment skips it.
     */
    fun requestAllFilesAccess(activity: FragmentActivity) {
        val sdkInt = Build.VERSION.SDK_INT
        if (if (sdkInt >= 30) Environment.isExternalStorageManager() else PermissionUtils.hasStoragePermission(
                activity
            )
        ) {
            startImageToPdf(activity)
        } else {
            if (sdkInt >= 30) {
                val home = this.activity as? MainActivity
                home?.requestManageStoragePermission(1)
                val context = this.context ?: return
                FileUtils.onPermissionRequested(1024, context)
            } else {
                val home: MainActivity? = this.activity as? MainActivity
                if (home != null) {
                    home.requestStoragePermission(1, false)
                }
                val context = this.context ?: return
                FileUtils.onPermissionRequested(1024, context)
            }
        }
    }

    /**
     * Clears the badge on the first entry of the given type and repaints only that row; a type
     * that is absent changes nothing.
     */
    fun clearItemBadge(item: HomePageItemType) {
        for (model in items) {
            if (model is HomePageItem) {
                val homePageItem = model
                if (homePageItem.type != item) continue
                homePageItem.isNew = false
                adapter?.refreshItem(homePageItem)
                return
            }
        }
    }

    /**
     * The refresh animation stops at once. The count pass continues in its own job and clears
     * loading when it finishes.
     */
    override fun onRefresh() {
        loadFileNeedUpdate()
        postStorageCheck()
        refreshLayout?.finishRefresh()
    }

    /**
     * Returns true only if a guide was open and has now been dismissed.
     */
    fun dismissGuide(): Boolean {
        val layout = guideLayout
        if (layout != null && layout.isShowing) {
            layout.dismiss()
            return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Rebuilds the list in a fixed order: the DOCUMENTS title, every non-tool type in enum order
     * with a zero-count hint, the TOOLS title, five tool entries, then Unit. favoriteChanged is
     * reset because the favorites hint gets recounted with the rest.
     */
    override fun buildHomeItems(activity: FragmentActivity) {
        ProcessState.favoriteChanged = false
        items.clear()
        val title = HomePageTitleItem()
        title.type = HomePageTitleType.DOCUMENTS
        items.add(title)
        val types = HomePageItemType.values()
        val initialCount = formatCountText(0)
        for (type in types) {

            val visible: Boolean

            // tool entries are added below under the TOOLS title
            when (type) {
                HomePageItemType.IMG_TO_PDF,
                HomePageItemType.EDIT_PDF,
                HomePageItemType.ADD_TEXT,
                HomePageItemType.PDF_TO_IMG,
                HomePageItemType.RECYCLE_BIN -> visible = false

                else -> visible = true
            }

            if (visible) {
                val item = HomePageItem()
                item.setItemType(type)
                item.hint = initialCount
                items.add(item)
            }

        }
        val toolsTitle = HomePageTitleItem()
        toolsTitle.type = HomePageTitleType.TOOLS
        items.add(toolsTitle)
        val imgToPdf = HomePageItem()
        imgToPdf.setItemType(HomePageItemType.IMG_TO_PDF)
        items.add(imgToPdf)
        val editPdf = HomePageItem()
        editPdf.setItemType(HomePageItemType.EDIT_PDF)
        items.add(editPdf)
        val addText = HomePageItem()
        addText.setItemType(HomePageItemType.ADD_TEXT)
        val homeUseCase =
            AppPrefs.getInstance(activity)
        // The ADD_TEXT badge shows only while it has never been clicked and AppPrefs enables the
        // badge.
        addText.isNew = !SpUtils.getInstance(homeUseCase.context)
            .getBoolean(AppPrefs.KEY_ADD_TEXT_CLICKED, false)
                && homeUseCase.isAddTextBadgeEnabled()
        items.add(addText)
        val pdfToImg = HomePageItem()
        pdfToImg.setItemType(HomePageItemType.PDF_TO_IMG)
        items.add(pdfToImg)
        val recycleBin = HomePageItem()
        recycleBin.setItemType(HomePageItemType.RECYCLE_BIN)
        items.add(recycleBin)
        // A Unit entry ends the list and carries no data.
        items.add(Unit)
        // When detached, the list is filled but no adapter is made. Otherwise a new adapter
        // replaces the old one on each call.
        val activity2 = this.activity ?: return
        adapter = HomePageAdapter(activity2, items, this)
    }

    companion object {

        @JvmStatic
        fun startImageToPdf(context: Context) {
            ImageConvertDataRepository.clearSelection()
            ConvertState.isFromHome = true
            context.startActivity(
                Intent(
                    context,
                    Img2PDFChooseActivity::class.java
                )
            )
        }

        @JvmStatic
        fun hasAnyFiles(context: Context): Boolean {
            return LoadFileRepo.getInstance(context).isDataReady() ||
                    AppPrefs.getInstance(context).getFileCount() > 0
        }
    }
}

/** The strip's button over the list: asks for storage access, then watches for the grant. */
class NoPermissionGoClickListener(
    private val fragment: HomeFragment,
    private val activity: FragmentActivity
) : View.OnClickListener {
    /**
     * An activity other than MainActivity ignores the tap and starts no polling.
     */
    override fun onClick(v: View) {
        val home = activity as? MainActivity ?: return
        if (Build.VERSION.SDK_INT >= 30) {
            home.requestManageStoragePermission(1)
        } else {
            home.requestStoragePermission(1, false)
        }
        // Polling starts whatever the request's outcome, and stops once access is granted or the
        // fragment is no longer added.
        fragment.checkStoragePermissionDelayed()
    }
}

/** A pull on the list reloads the counts. */
class RefreshListener(private val fragment: HomeFragment) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        fragment.onRefresh()
    }
}

/** Shortly after a load starts, the counts show what the index holds so far. */
class LoadingRunnable(private val fragment: HomeFragment, private val kind: Int) : Runnable {
    override fun run() {
        // Skipped when the fragment has been detached in the 500 ms before this runs.
        if (fragment.isAdded) fragment.loadFileNeedUpdate()
    }
}

/** The counts are in: the entries stop their loading animation and the pull to refresh comes back. */
class LoadCompleteRunnable(private val fragment: HomeFragment) : Runnable {
    override fun run() {
        val adapter = fragment.adapter ?: return
        // Only the first run after a load acts; later posts find loading already cleared and
        // return.
        if (!adapter.loading) return
        adapter.loading = false
        fragment.updateRefreshEnabled()
        // payloadText lets the adapter rebind only the text, not whole rows.
        adapter.notifyItemRangeChanged(0, adapter.itemCount, HomePageAdapter.payloadText)
    }
}

/** Checks again whether storage access has been granted (see checkStoragePermissionDelayed). */
class PermissionCheckRunnable(private val fragment: HomeFragment, private val context: Context) : Runnable {
    override fun run() {
        // Each run that still lacks access posts the next one, so polling ends once the fragment
        // is detached.
        if (fragment.isAdded) fragment.checkStoragePermissionDelayed()
    }
}

/** The search icon opens the file search, unless the home page is still loading. */
class SearchClickListener(
    private val fragment: HomeFragment,
    private val activity: FragmentActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // While loading, checkLoading shows its toast and the search does not open.
        if (fragment.checkLoading()) return
        FileSearchActivity.start(activity, 1, 0)
    }
}

/**
 * Shows the home page's guide: the folders entry first, else the image-to-PDF tool; a tap on the
 * highlighted entry opens it (HomeGuideOrderAction).
 */
class GuideRunnable(
    private val fragment: HomeFragment,
    private val activity: FragmentActivity,
    private val directoriesGuide: Boolean,
    private val imageToPdfGuide: Boolean
) : Runnable {
    /**
     * Finds the anchor: the DIRECTORIES row's view, or the adapter's image-to-PDF view. With no
     * anchor (the row is off-screen or missing) or a finishing activity, both flags are cleared
     * and nothing is stored, so a later call can try again. Otherwise the shown flag is stored
     * before the guide appears, so it shows once.
     */
    override fun run() {
        val adapter = fragment.adapter
        val anchor: View? = if (directoriesGuide) {
            fragment.recyclerView?.findViewHolderForAdapterPosition(
                fragment.items.indexOfFirst { it is HomePageItem && it.type == HomePageItemType.DIRECTORIES }
            )?.itemView
        } else {
            adapter?.imgToPdfView
        }
        if (anchor == null || activity.isFinishing) {
            fragment.firstGuideShowing = false
            fragment.secondGuideShowing = false
            return
        }
        val prefs = AppPrefs.getInstance(activity)
        if (directoriesGuide) {
            prefs.cachedDirectoriesGuideShown = true
            SpUtils.putBoolean(SpUtils.getInstance(prefs.context), AppPrefs.KEY_DIRECTORIES_GUIDE_SHOWN, true)
        } else {
            prefs.cachedToPdfGuideShown = true
            SpUtils.putBoolean(SpUtils.getInstance(prefs.context), AppPrefs.KEY_TO_PDF_GUIDE_SHOWN, true)
        }
        val guide = HomeGuideLayout(activity)
        guide.onClickHighLight = if (directoriesGuide) {
            { DirectoriesActivity.start(1, activity) }
        } else {
            HomeGuideOrderAction(imageToPdfGuide, fragment, activity)
        }
        // Hiding clears both flags, which lets showGuideIfNeeded run again.
        guide.onHidden = {
            fragment.firstGuideShowing = false
            fragment.secondGuideShowing = false
        }
        fragment.guideLayout = guide
        guide.show(anchor)
    }
}
