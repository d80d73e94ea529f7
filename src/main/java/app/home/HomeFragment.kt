/*
 * Builds and runs the home screen: a list of shortcut and tool entries, a banner, a permission
 * screen, first-run guides and a status-bar area whose colour follows scrolling. buildItems fills
 * itemList with header models, HomeItem entries and a trailing Unit, and hands it to
 * HomePageAdapter. onViewCreated then binds views, registers listeners and app-wide observers, and
 * branches on storage access to onStorageGranted or showPermissionState. Every openXxx tool method
 * checks storage access or a granted folder. Without either, requestToolPermission records the
 * tool number in HomeState.pendingTool, so checkPermissionOnReturn can replay it through
 * openPendingTool once access is back.
 */
package app.home

import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.base.ProApplication
import elvibex.office.viewer.filereader.convert.Img2PDFChooseActivity
import elvibex.office.viewer.filereader.main.guide.HomeGuideLayout
import elvibex.office.viewer.filereader.pages.FileSelectActivity
import elvibex.office.viewer.filereader.pages.MultipleFileSelectActivity
import elvibex.office.viewer.filereader.utils.debug.DebugConfig
import com.scwang.smart.refresh.header.ClassicsHeader
import android.animation.ArgbEvaluator
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.action.ActionState
import app.click.ClickDispatcher as LayoutToggleListener
import app.click.ClickRouter as PromoClickListener
import app.actions.BadgeObserverAction
import app.actions.PremiumObserverAction
import app.actions.ProductObserverAction
import app.actions.TipCloseClick
import app.editlog.Analytics
import app.base.BaseFragment
import app.callback.LoadFinishedCallback
import strings.StringLookup as TextDecoder
import app.dialog.GuideDialog
import app.dialog.TipDialog
import app.dialogstate.DialogTracker
import app.engine.ClickThrottle
import prefs.PreferenceStore
import app.engine.LanguageCache
import permission.StoragePermissionHelper
import app.files.FilesObserverAction
import app.grant.GrantClickAction
import app.guide.GuideState
import app.editlog.Analytics as EventLogger
import app.feature.FeatureGate
import app.editlog.FunnelReporter
import app.editlog.SystemBarUtils
import app.helper.ToolBadgeTracker
import app.editlog.logEvent as logUsage
import app.editlog.trackToolsEnter
import app.home2.HeaderItemModel
import app.home2.HeaderType
import app.home2.HomeItem
import app.home2.HomeItemDecoration
import app.home2.HomeItemType
import app.home2.HomeLayoutChangeListener
import app.home2.HomePageAdapter
import app.home2.LayoutType
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import app.locale.AppLanguage
import com.zaldadex.pdfscanner.baselib.utils.LocaleUtils
import app.log.ErrorLog
import app.permission.PermissionCheckTask
import elvibex.office.viewer.filereader.data.AppPrefs
import app.prefs.BuildFlags
import app.preload.ConvertPreloader
import app.promo.PromoSettings
import app.recent.RecentFileStore
import app.refresh.RefreshAction
import app.remote.RemoteConfig
import app.factory.ClickListener as SearchClickListener
import app.state.HomeState
import app.task.ActivityTask
import theme.ThemeHelper
import app.util.ToastUtils
import com.airbnb.lottie.LottieAnimationView
import lib.common.base.activity.BaseActivity
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import java.util.Locale
import elvibex.office.viewer.filereader.R

/**
 * The overridden hooks (getLayoutResId, buildItems, onViewCreated, onAttachActivity,
 * refreshOnResume, startLoad) are driven by BaseFragment. All other public methods are called from
 * listeners, observers and MainActivity, so most of them re-check for a null or detached host
 * before touching views.
 */
class HomeFragment : BaseFragment() {

    /**
     * Static helpers reachable from Java and from listener classes without holding a fragment;
     * updateHeaderColor receives the fragment explicitly so it can read its views and scrollY.
     */
    companion object {
        /**
         * Lives in the companion, so it is shared by every HomeFragment instance for the life of
         * the process. updateBanner sets it once it logs the hint event; checkPermissionOnReturn
         * clears it when the hint banner's close button is not showing, which allows that event to
         * be logged again.
         */
        @JvmField
        var storageHintReported = false

        /** Colors the header by scroll position; [coloredHeader] false only toggles the header mask. */
        @JvmStatic
        fun updateHeaderColor(
            startColor: Int,
            range: Int,
            endColor: Int,
            fragment: HomeFragment,
            offset: Ref.IntRef,
            coloredHeader: Boolean
        ) {
            try {
                // A missing app bar counts as a scroll range of 0, and a range of 0 makes the
                // banner count as visible whenever its view is VISIBLE.
                val totalScrollRange = fragment.appBarLayout?.totalScrollRange ?: 0
                // The banner counts as hidden once the shared offset reaches the negative of the
                // scroll range. For example, with range 120, an offset of -60 keeps it visible and
                // -120 hides it. The same IntRef object is passed to both header listeners in
                // onViewCreated, so both read the same offset.
                val bannerVisible = fragment.bannerView?.visibility == View.VISIBLE &&
                        (totalScrollRange == 0 || offset.element > -totalScrollRange)
                // Without a coloured header only the mask changes: it shows while the list is
                // scrolled past the top and no banner is visible, and hides otherwise.
                if (!coloredHeader) {
                    fragment.headerMask?.visibility =
                        if (bannerVisible || fragment.scrollY <= 0) View.GONE else View.VISIBLE
                } else {
                    // The gradient only applies once the list has scrolled and no banner covers
                    // the header; every other state falls through to the start colour below.
                    if (!bannerVisible && fragment.scrollY > 0) {
                        // This branch also guards the division below: with range 0, any positive
                        // scrollY is already at least range, so the end colour is set and the
                        // interpolation is never reached.
                        if (fragment.scrollY >= range) {
                            fragment.statusBarBackground?.setBackgroundColor(endColor)
                            fragment.statusBarSpacer?.setBackgroundColor(endColor)
                            return
                        }
                        // The fraction is scrollY over range. For example, range 200 and scrollY
                        // 50 give 0.25, a colour a quarter of the way from startColor to endColor.
                        // ArgbEvaluator returns Object, so the safe cast skips painting if the
                        // result is not an Int.
                        val color = ArgbEvaluator().evaluate(fragment.scrollY.toFloat() / range, startColor, endColor) as? Int
                        if (color != null) {
                            fragment.statusBarBackground?.setBackgroundColor(color)
                            fragment.statusBarSpacer?.setBackgroundColor(color)
                        }
                        return
                    }
                    // Either the banner is showing or the list is at the top, so both status-bar
                    // views go back to the start colour.
                    fragment.statusBarBackground?.setBackgroundColor(startColor)
                    fragment.statusBarSpacer?.setBackgroundColor(startColor)
                }
            } catch (e: Exception) {
                // Runs inside scroll and offset callbacks, so any exception is printed and
                // swallowed instead of ending the scroll handling.
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun openImageToPdfWithPermission(context: Context) {
            logUsage(TextDecoder.decode("", ""))
            trackToolsEnter(context)
            FunnelReporter.reportItem(512L)
            // Kotlin binds && tighter than ||, so the tool opens when all-files access is held on
            // API 30 or later, or when the runtime permission checked for the running API level is
            // granted.
            val sdk = Build.VERSION.SDK_INT
            // the permission to check depends on the API level
            if (sdk >= Build.VERSION_CODES.R && Environment.isExternalStorageManager() || (if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ContextCompat.checkSelfPermission(context, TextDecoder.decode("", "")) == PackageManager.PERMISSION_GRANTED
                } else if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                    ContextCompat.checkSelfPermission(context, TextDecoder.decode("", "")) == PackageManager.PERMISSION_GRANTED
                } else {
                    ContextCompat.checkSelfPermission(context, TextDecoder.decode("", "")) == PackageManager.PERMISSION_GRANTED
                })
            ) {
                // Skips MainActivity's permission request entirely. When neither check passes,
                // only a MainActivity context gets the request; any other context does nothing.
                openImageToPdf(context)
                return
            }
            (context as? MainActivity)?.requestStoragePermission(false)
        }

        @JvmStatic
        fun openImageToPdf(context: Context) {
            // Preloading runs before the chooser starts, so conversion work can begin while the
            // picker is still opening.
            ConvertPreloader.preload(context)
            Img2PDFChooseActivity.start(1, context, TextDecoder.decode("", ""))
        }

        @JvmStatic
        fun hasFolderPermission(context: Context, type: Int): Boolean {
            // Returns true as soon as one granted folder has the requested type; an empty list, or
            // no folder of that type, gives false. Callers pass type 1 for most tools, 4 for PDF
            // to Word and 2 for compress.
            val folders = LoadFileRepo.getInstance(context).grantedFolders
            if (folders.isNotEmpty()) {
                for (folder in folders) {
                    if (folder.type == type) {
                        return true
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun logToolEvent(tool: Int, fromPending: Boolean) {
            // Tool numbers follow openPendingTool's numbering, except that 16 (print) and any
            // unknown number map to an empty name and log nothing. For example,
            // requestToolPermission(16, false) calls this and no event is sent.
            val name = when (tool) {
                2 -> TextDecoder.decode("", "")
                4 -> TextDecoder.decode("", "")
                5 -> TextDecoder.decode("", "")
                6 -> TextDecoder.decode("", "")
                7 -> TextDecoder.decode("", "")
                9 -> TextDecoder.decode("", "")
                10 -> TextDecoder.decode("", "")
                11 -> TextDecoder.decode("", "")
                12 -> TextDecoder.decode("", "")
                13 -> TextDecoder.decode("", "")
                14 -> TextDecoder.decode("", "")
                15 -> TextDecoder.decode("", "")
                else -> ""
            }
            // fromPending picks the source part and BuildFlags.isFirstLaunch picks the user-type
            // part of the item id; both are joined in front of the tool name.
            val source = if (fromPending) TextDecoder.decode("", "") else TextDecoder.decode("", "")
            val userType = if (BuildFlags.isFirstLaunch) TextDecoder.decode("", "") else TextDecoder.decode("", "")
            if (name.isNotEmpty()) {
                val itemId = source + "_" + userType + TextDecoder.decode("", "") + name
                EventLogger.log("per_tool", itemId)
            }
        }

        @JvmStatic
        fun showConfirmDialog(activity: FragmentActivity, isOcr: Boolean) {
            // The title and message resource ids switch together on isOcr, so each variant always
            // shows a matching pair.
            val dialog = TipDialog(activity)
            dialog.setTitleText(activity.getString(if (isOcr) R.string.scan_ai_filter_on else 2131951722))
            dialog.setMessageText(activity.getString(if (isOcr) 2131952279 else 2131951979))
            // the tip's answer needs no action (the line named the hidden-string holder, a slip)
            dialog.listener = null
            dialog.show()
        }

        @JvmStatic
        fun showInfoDialog(activity: FragmentActivity) {
            // The two string arguments go to the GuideDialog constructor; title and message are
            // then set from resources before showing.
            val dialog = GuideDialog(activity, TextDecoder.decode("", ""), TextDecoder.decode("", ""))
            dialog.setTitleText(activity.getString(2131952437))
            dialog.setMessageText(activity.getString(2131952757))
            dialog.show()
        }

        /**
         * Opens the home's tool numbered [tool] (the numbering of [openPendingTool]: 2 is PDF to image) from [activity];
         * `app/rate/MultiClickListener` 2 calls it with 2, on a view that is not in the tree.
         */
        @JvmStatic
        fun launch(activity: FragmentActivity, tool: Int) {
            // Does nothing unless the activity is MainActivity and already holds its home
            // fragment.
            val home = (activity as? MainActivity)?.homeFragment ?: return
            // The tool number is placed in shared state only for the call. openPendingTool passes
            // fromPending true, so this launch behaves like a replayed tool: pending logging
            // applies, and on API 30 or later the settings screen is delayed.
            HomeState.pendingTool = tool
            home.openPendingTool(activity)
            // Resetting to 0 clears HomeState.pendingTool after the call, including any value that
            // requestToolPermission stored during it.
            HomeState.pendingTool = 0
        }

        /** Whether a tool item shows its "new" badge. */
        @JvmStatic
        fun isFeatureUnlocked(activity: FragmentActivity, type: HomeItemType): Boolean {
            // Each badge is on only while its tool has not been used and FeatureGate reports the
            // numbered gate as available. PPT and TXT query the same gate number, as do merge and
            // sign. Excel reads one stored flag instead. Types not listed, such as Word to PDF and
            // PDF to text, return false here; buildItems computes their badges straight from
            // preferences.
            when (type) {
                HomeItemType.MERGE_PDF ->
                    return !AppPrefs.instance(activity).isMergePdfUsed() && FeatureGate.isAvailable(activity, 49L)
                HomeItemType.COMPRESS_PDF ->
                    return !AppPrefs.instance(activity).isCompressPdfUsed() && FeatureGate.isAvailable(activity, 47L)
                HomeItemType.SPLIT_PDF ->
                    return !AppPrefs.instance(activity).isSplitPdfUsed() && FeatureGate.isAvailable(activity, 53L)
                HomeItemType.PDF_TO_WORD ->
                    return !AppPrefs.instance(activity).isPdfToWordUsed() && FeatureGate.isAvailable(activity, 62L)
                HomeItemType.PDF_TO_IMAGE ->
                    return !AppPrefs.instance(activity).isPdfToImageUsed() && FeatureGate.isAvailable(activity, 58L)
                HomeItemType.PPT_TO_PDF ->
                    return !AppPrefs.instance(activity).isPptToPdfUsed() && FeatureGate.isAvailable(activity, 51L)
                HomeItemType.TXT_TO_PDF ->
                    return !AppPrefs.instance(activity).isTxtToPdfUsed() && FeatureGate.isAvailable(activity, 51L)
                HomeItemType.EXCEL_TO_PDF ->
                    return AppPrefs.instance(activity).showExcelToPdfBadge()
                HomeItemType.SIGN_PDF ->
                    return !AppPrefs.instance(activity).isSignPdfUsed() && FeatureGate.isAvailable(activity, 49L)
                else -> return false
            }
        }
    }

    /**
     * Reference to the guide overlay, if one is open; dismissGuide and tryShowGuide use it to tell
     * whether a guide is currently showing.
     */
    var guideLayout: HomeGuideLayout? = null
    var guideChecked = false
    var statusBarSpacer: View? = null
    /**
     * Set by checkPermissionOnReturn when the hint event is deferred, then consumed by the next
     * hint display in updateBanner and cleared on every banner outcome.
     */
    var pendingHintReport = false
    /**
     * Read by updateHeaderColor. onSaveInstanceState writes it to the bundle and onCreate restores
     * it, so the header colour matches the restored scroll position.
     */
    var scrollY = 0
    /**
     * The most recent load coroutine; startLoad cancels it from inside the next one.
     */
    var loadJob: Job? = null
    /**
     * Once either guide flag is set, tryShowGuide returns false for the rest of this fragment
     * instance's life.
     */
    var firstGuideShown = false
    var secondGuideShown = false
    var searchButton: AppCompatImageView? = null
    var layoutButton: AppCompatImageView? = null
    var refreshLayout: SmartRefreshLayout? = null
    var appBarLayout: AppBarLayout? = null
    var recyclerView: RecyclerView? = null
    var headerMask: View? = null
    var statusBarBackground: View? = null
    var promoButton: AppCompatImageView? = null
    var permissionLayout: View? = null
    var lottieContainer: View? = null
    var lottieView: LottieAnimationView? = null
    var permissionTipLayout: View? = null
    var titleText: AppCompatTextView? = null
    var bannerView: View? = null
    var bannerIcon: AppCompatImageView? = null
    var bannerTitle: AppCompatTextView? = null
    var bannerAction: AppCompatTextView? = null
    var bannerClose: AppCompatImageView? = null
    /**
     * Picks the banner variant in updateBanner: true gives the pinned notice with an allow action,
     * false lets the timed hint show or hides the banner.
     */
    var showNoticeBanner = false
    /**
     * Both layout managers are created on first use by applyLayoutType and reused on every later
     * switch, so scroll state is kept per mode.
     */
    var linearLayoutManager: LinearLayoutManager? = null
    var gridLayoutManager: GridLayoutManager? = null
    var adapter: HomePageAdapter? = null
    /**
     * Mixed element types: HeaderItemModel for section titles, HomeItem for entries and a final
     * Unit. The adapter receives this same list object, so changes here are what it draws after a
     * refresh.
     */
    val itemList = ArrayList<Any>()

    override fun getLayoutResId(): Int = R.layout.fragment_home

    /**
     * Runs each time the activity is attached: it stops any running pull-to-refresh, re-evaluates
     * whether refresh is allowed and refreshes remote config before checking HomeState flags.
     */
    override fun onAttachActivity(activity: FragmentActivity) {
        super.onAttachActivity(activity)
        refreshLayout?.finishRefresh()
        updateRefreshEnabled()
        RemoteConfig.instance().refresh(activity)
        // A pending reload wins and returns early, leaving needRefreshItem as it is for a later
        // pass.
        if (HomeState.needReload) {
            HomeState.needReload = false
            startLoad()
            return
        }
        if (HomeState.needRefreshItem) {
            HomeState.needRefreshItem = false
            // Only the first DOWNLOADS entry is redrawn, launched in lifecycleScope; the loop
            // returns right after launching it, and nothing happens if there is no such entry.
            for (item in itemList) {
                if (item is HomeItem && item.type == HomeItemType.DOWNLOADS) {
                    lifecycleScope.launch {
                        adapter?.refreshItem(item)
                    }
                    return
                }
            }
        }
    }

    override fun buildItems(activity: FragmentActivity) {
        // A full rebuild already reflects the current state, so the single-item refresh flag in
        // onAttachActivity is cleared.
        HomeState.needRefreshItem = false
        // Clearing first keeps repeated builds from stacking duplicate sections in the shared
        // list.
        itemList.clear()

        val header1 = HeaderItemModel()
        header1.type = HeaderType.SHORTCUTS
        itemList.add(header1)

        // Shortcut items: every type before the tool section
        val order = 0.toString()
        // Shortcut order follows the enum's declaration order; every type not named in the tool
        // list becomes a shortcut with order "0", so adding a new enum value puts it among the
        // shortcuts unless it is listed here.
        for (homePageItemType in HomeItemType.values()) {
            when (homePageItemType) {
                HomeItemType.MERGE_PDF, HomeItemType.IMAGE_TO_PDF, HomeItemType.SCANNER,
                HomeItemType.COMPRESS_PDF, HomeItemType.SPLIT_PDF, HomeItemType.PRINT,
                HomeItemType.PDF_TO_WORD, HomeItemType.PDF_TO_IMAGE, HomeItemType.LOCK_PDF,
                HomeItemType.PPT_TO_PDF, HomeItemType.TXT_TO_PDF, HomeItemType.WORD_TO_PDF,
                HomeItemType.EXCEL_TO_PDF, HomeItemType.SIGN_PDF, HomeItemType.PDF_TO_TEXT,
                HomeItemType.MORE -> {
                }
                else -> {
                    val homeItem = HomeItem()
                    homeItem.type = homePageItemType
                    homeItem.order = order
                    // RECENT carries the current number of recent files; an empty store leaves
                    // count at HomeItem's default.
                    if (homePageItemType == HomeItemType.RECENT) {
                        val recentFiles = RecentFileStore.files
                        if (recentFiles.isNotEmpty()) {
                            homeItem.count = recentFiles.size
                        }
                    }
                    itemList.add(homeItem)
                }
            }
        }

        val header2 = HeaderItemModel()
        header2.type = HeaderType.TOOLS
        itemList.add(header2)

        // The tool section has a fixed order of seven entries. Entries given no isActive value
        // (image to PDF, scanner, print) keep HomeItem's default badge state.
        val imageToPdfItem = HomeItem()
        imageToPdfItem.type = HomeItemType.IMAGE_TO_PDF
        itemList.add(imageToPdfItem)
        val scannerItem = HomeItem()
        scannerItem.type = HomeItemType.SCANNER
        itemList.add(scannerItem)
        val mergeItem = HomeItem()
        mergeItem.type = HomeItemType.MERGE_PDF
        mergeItem.isActive = isFeatureUnlocked(activity, HomeItemType.MERGE_PDF)
        itemList.add(mergeItem)
        val splitItem = HomeItem()
        splitItem.type = HomeItemType.SPLIT_PDF
        splitItem.isActive = isFeatureUnlocked(activity, HomeItemType.SPLIT_PDF)
        itemList.add(splitItem)
        val compressItem = HomeItem()
        compressItem.type = HomeItemType.COMPRESS_PDF
        compressItem.isActive = isFeatureUnlocked(activity, HomeItemType.COMPRESS_PDF)
        itemList.add(compressItem)
        val printItem = HomeItem()
        printItem.type = HomeItemType.PRINT
        itemList.add(printItem)
        val pdfToWordItem = HomeItem()
        pdfToWordItem.type = HomeItemType.PDF_TO_WORD
        pdfToWordItem.isActive = isFeatureUnlocked(activity, HomeItemType.PDF_TO_WORD)
        itemList.add(pdfToWordItem)

        val header3 = HeaderItemModel()
        header3.type = HeaderType.MORE_TOOLS
        itemList.add(header3)

        // The more-tools section holds nine entries and ends with MORE, which, like lock, gets no
        // badge value here.
        val pdfToImageItem = HomeItem()
        pdfToImageItem.type = HomeItemType.PDF_TO_IMAGE
        pdfToImageItem.isActive = isFeatureUnlocked(activity, HomeItemType.PDF_TO_IMAGE)
        itemList.add(pdfToImageItem)
        val lockItem = HomeItem()
        lockItem.type = HomeItemType.LOCK_PDF
        itemList.add(lockItem)

        val wordToPdfItem = HomeItem()
        wordToPdfItem.type = HomeItemType.WORD_TO_PDF
        val settings = AppPrefs.instance(activity)
        val settingsContext = settings.context
        // Badge on only when the tool is unused, the badge flag is on (true when never stored) and
        // the badge has not been seen. For example, a fresh install reads false, true, false and
        // shows the badge; openWordToPdf later sets the used key, which turns it off on the next
        // build.
        wordToPdfItem.isActive = !PreferenceStore.get(settingsContext).getBoolean(AppPrefs.KEY_WORD_TO_PDF_USED, false) &&
                PreferenceStore.get(settingsContext).getBoolean(AppPrefs.KEY_WORD_TO_PDF_BADGE, true) &&
                !PreferenceStore.get(settingsContext).getBoolean(AppPrefs.KEY_WORD_TO_PDF_BADGE_SEEN, false)
        itemList.add(wordToPdfItem)

        val excelToPdfItem = HomeItem()
        excelToPdfItem.type = HomeItemType.EXCEL_TO_PDF
        excelToPdfItem.isActive = isFeatureUnlocked(activity, HomeItemType.EXCEL_TO_PDF)
        itemList.add(excelToPdfItem)
        val pptToPdfItem = HomeItem()
        pptToPdfItem.type = HomeItemType.PPT_TO_PDF
        pptToPdfItem.isActive = isFeatureUnlocked(activity, HomeItemType.PPT_TO_PDF)
        itemList.add(pptToPdfItem)
        val txtToPdfItem = HomeItem()
        txtToPdfItem.type = HomeItemType.TXT_TO_PDF
        txtToPdfItem.isActive = isFeatureUnlocked(activity, HomeItemType.TXT_TO_PDF)
        itemList.add(txtToPdfItem)

        val pdfToTextItem = HomeItem()
        pdfToTextItem.type = HomeItemType.PDF_TO_TEXT
        val textSettingsContext = AppPrefs.instance(activity).context
        // The same three-key rule as Word to PDF; openPdfToText writes both the used and the seen
        // keys, so either one alone turns the badge off.
        pdfToTextItem.isActive = !PreferenceStore.get(textSettingsContext).getBoolean(AppPrefs.KEY_PDF_TO_TEXT_USED, false) &&
                PreferenceStore.get(textSettingsContext).getBoolean(AppPrefs.KEY_PDF_TO_TEXT_BADGE, true) &&
                !PreferenceStore.get(textSettingsContext).getBoolean(AppPrefs.KEY_PDF_TO_TEXT_BADGE_SEEN, false)
        itemList.add(pdfToTextItem)

        val signItem = HomeItem()
        signItem.type = HomeItemType.SIGN_PDF
        signItem.isActive = isFeatureUnlocked(activity, HomeItemType.SIGN_PDF)
        itemList.add(signItem)
        val moreItem = HomeItem()
        moreItem.type = HomeItemType.MORE
        itemList.add(moreItem)

        // Footer placeholder
        itemList.add(Unit)

        // Without an attached activity the list is still rebuilt but no adapter is created, so an
        // existing adapter keeps its previous list reference.
        val host = this.activity ?: return
        adapter = HomePageAdapter(host, itemList, this)
    }

    override fun onViewCreated(activity: FragmentActivity) {
        searchButton = findViewById(R.id.iv_home_search) as AppCompatImageView?
        layoutButton = findViewById(R.id.iv_home_layout) as AppCompatImageView?
        promoButton = findViewById(R.id.iv_home_premium) as AppCompatImageView?
        val spacer = findViewById(R.id.status_bar_spacer)
        statusBarSpacer = spacer
        // The non-null assertion makes a missing spacer view throw; its height is set to the
        // status bar height so content starts below the bar.
        val layoutParams = spacer!!.layoutParams
        if (layoutParams != null) {
            layoutParams.height = SystemBarUtils.getStatusBarHeight(activity)
        }
        titleText = findViewById(R.id.tv_no_permission_open_manage_tip) as AppCompatTextView?
        permissionLayout = findViewById(R.id.cl_no_permission)
        lottieContainer = findViewById(R.id.cl_loading)
        lottieView = findViewById(R.id.lav_loading) as LottieAnimationView?
        permissionTipLayout = findViewById(R.id.cl_permission_tip)
        refreshLayout = findViewById(R.id.refresh_layout) as SmartRefreshLayout?
        appBarLayout = findViewById(R.id.app_bar) as AppBarLayout?
        recyclerView = findViewById(R.id.rv_home) as RecyclerView?
        headerMask = findViewById(R.id.view_header_mask)
        statusBarBackground = findViewById(R.id.view_status_bar_bg)
        bannerView = findViewById(R.id.layout_home_banner)
        bannerIcon = findViewById(R.id.iv_banner_icon) as AppCompatImageView?
        bannerTitle = findViewById(R.id.tv_banner_title) as AppCompatTextView?
        bannerAction = findViewById(R.id.tv_banner_action) as AppCompatTextView?
        bannerClose = findViewById(R.id.iv_banner_close) as AppCompatImageView?

        val action = bannerAction
        if (action != null) {
            // The banner action is throttled to one click per 600 ms; the close button and the
            // promo button use plain listeners.
            ClickThrottle.setOnThrottledClick(action, 600L, BannerActionClick(0, this, activity))
        }
        bannerClose?.setOnClickListener(ActionClickListener(1, this))
        promoButton?.setOnClickListener(PromoClickListener(1, this))

        val host = this.activity
        if (host != null) {
            refreshLayout?.setRefreshHeader(ClassicsHeader(host))
            refreshLayout?.setHeaderHeightPx(resources.getDimensionPixelSize(R.dimen.dp_70))
            refreshLayout?.setEnableLoadMore(false)
        }
        refreshLayout?.setOnRefreshListener(RefreshAction(4, this))
        // The no-permission tip text is a format string filled with another string resource.
        titleText?.text = getString(R.string.str018d, getString(R.string.str00d9))

        val settings = AppPrefs.instance(activity)
        // The layout type is cached in AppPrefs and loaded from preferences only once. The stored
        // int defaults to GRID's value, and only an exact match with LIST's value gives LIST. For
        // example, no stored value, or any unknown number, resolves to GRID.
        var layoutType = settings.layoutType
        if (layoutType == null) {
            val store = PreferenceStore.get(settings.context)
            val grid = LayoutType.GRID
            val saved = store.getInt(AppPrefs.KEY_LAYOUT_TYPE, grid.value)
            layoutType = LayoutType.LIST
            if (saved != layoutType.value) {
                layoutType = grid
            }
            settings.layoutType = layoutType
        }
        // The toolbar icon is set to match, then applyLayoutType installs the layout manager and
        // writes the choice back.
        if (layoutType == LayoutType.GRID) {
            layoutButton?.setImageResource(R.drawable.ic_grid_normal)
            applyLayoutType(LayoutType.GRID)
        } else {
            layoutButton?.setImageResource(R.drawable.ic_grid_inactive)
            applyLayoutType(LayoutType.LIST)
        }
        layoutButton?.setOnClickListener(LayoutToggleListener(3, this))
        searchButton?.setOnClickListener(SearchClickListener(1, this, activity))

        // The adapter gets a reference to the RecyclerView plus a layout-change listener built
        // around the adapter; both are only wired when buildItems has already created the adapter.
        recyclerView?.adapter = adapter
        val homeAdapter = adapter
        if (homeAdapter != null) {
            val list = recyclerView
            homeAdapter.recyclerView = list
            list?.addOnLayoutChangeListener(HomeLayoutChangeListener(homeAdapter))
        }
        recyclerView?.addItemDecoration(HomeItemDecoration(activity))

        val themeHost = this.activity
        if (themeHost != null) {
            ThemeHelper.init(themeHost)
            val coloredHeader = ThemeHelper.useColoredHeader(themeHost)
            val range = themeHost.resources.getDimensionPixelSize(R.dimen.home_header_color_range)
            // The header's colours are hidden strings, which hand back "": a colour not read is none
            val startColor = runCatching { Color.parseColor(TextDecoder.decode("", "")) }.getOrDefault(Color.TRANSPARENT)
            val endColor = runCatching { Color.parseColor(TextDecoder.decode("", "")) }.getOrDefault(Color.TRANSPARENT)
            // One IntRef shared by the offset listener and the scroll listener, so
            // updateHeaderColor sees the app bar offset whichever event triggered it.
            val offset = Ref.IntRef()
            appBarLayout?.addOnOffsetChangedListener(
                HeaderOffsetListener(startColor, range, endColor, this, offset, coloredHeader)
            )
            recyclerView?.addOnScrollListener(
                HeaderScrollListener(startColor, range, endColor, this, offset, coloredHeader)
            )
        }

        // Four app-wide streams (files, products, badge, premium) are observed with this fragment
        // as lifecycle owner. Each is skipped when the application instance or the stream is null.
        val application = ProApplication.instance()
        if (application != null) {
            val filesChanged = application.filesChanged
            if (filesChanged != null) {
                val callback = FilesObserverAction(3, this)
                filesChanged.observe(this) { callback.invoke(it) }
            }
        }
        val application1 = ProApplication.instance()
        if (application1 != null) {
            val productsChanged = application1.productsChanged
            if (productsChanged != null) {
                val callback = ProductObserverAction(2, this)
                productsChanged.observe(this) { callback.invoke(it) }
            }
        }
        // The promo button is updated both in a coroutine here and directly at the end of this
        // method.
        lifecycleScope.launch {
            updatePromoButton()
        }
        val application2 = ProApplication.instance()
        if (application2 != null) {
            val badgeChanged = application2.badgeChanged
            if (badgeChanged != null) {
                val callback = BadgeObserverAction(3, this)
                badgeChanged.observe(this) { callback.invoke(it) }
            }
        }
        val application3 = ProApplication.instance()
        if (application3 != null) {
            val premiumChanged = application3.premiumChanged
            if (premiumChanged != null) {
                val callback = PremiumObserverAction(2, this)
                premiumChanged.observe(this) { callback.invoke(it) }
            }
        }

        // On API 30 and later access means all-files access; earlier levels use
        // StoragePermissionHelper. The same test is repeated in every tool method.
        val externalStorageManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            StoragePermissionHelper.hasStoragePermission(activity)
        }
        // With access the list loads and a funnel event is reported; without it the permission
        // screen shows and a guide may be offered.
        if (externalStorageManager) {
            onStorageGranted()
            FunnelReporter.report(64L)
        } else {
            showPermissionState()
            tryShowGuide()
        }
        updatePromoButton()
    }

    /** The header mask as the list's scroll has it (`app/factory/PageBitmap` 4). */
    fun updateHeaderVisibility() = updateHeaderColor(0, 0, 0, this, Ref.IntRef(), false)

    /**
     * The promo icon is visible only with a context, no purchase, local promo enabled and the
     * remote entry enabled; a detached fragment hides it.
     */
    fun updatePromoButton() {
        val context = context
        val show = context != null && !PromoSettings.get(context).isPurchased() &&
                PromoSettings.get(context).isPromoEnabled() && RemoteConfig.instance().isPromoEntryEnabled()
        promoButton?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The adapter's isSelectionMode is turned on by onStorageGranted while the file repository is
     * not loaded. While it is on, this shows a wait toast and returns true so the caller can stop
     * the action.
     */
    fun showLoadingToast(): Boolean {
        val context = activity
        if (context != null) {
            val homeAdapter = adapter
            if (homeAdapter != null && homeAdapter.isSelectionMode) {
                ToastUtils.showIconToast(context, context.getString(R.string.toast_loading_wait), null, 12)
                return true
            }
        }
        return false
    }

    /** Opens the tool remembered before a permission request; first is false when none was pending. */
    fun openPendingTool(context: Context): Pair<Boolean, Boolean> {
        // The second value is the open method's own result: true when a permission request was
        // started, false when a picker opened or the host was not MainActivity. Numbers 3, 8 and
        // anything not listed give (false, false).
        var handled = true
        val result: Boolean
        when (HomeState.pendingTool) {
            2 -> result = openPdfToImage(context, true)
            4 -> result = openPdfToText(context, true)
            5 -> result = openSplitPdf(context, true)
            6 -> result = openWordToPdf(context, true)
            7 -> result = openCompressPdf(context, true)
            9 -> result = openLockPdf(context, true)
            10 -> result = openUnlockPdf(context, true)
            11 -> result = openMergePdf(context, true)
            12 -> result = openPptToPdf(context, true)
            13 -> result = openTxtToPdf(context, true)
            14 -> result = openPdfToWord(context, true)
            15 -> result = openExcelToPdf(context, true)
            16 -> result = openPrintPdf(context, true)
            else -> {
                handled = false
                result = false
            }
        }
        return Pair(handled, result)
    }

    /**
     * Each resume reloads, re-derives the permission or content views, then ends any refresh still
     * spinning.
     */
    override fun refreshOnResume() {
        startLoad()
        refreshPermissionState()
        refreshLayout?.finishRefresh()
    }

    /** The entry of [type] drawn again (its count), as `app/ui/handlers/ActionDispatcher` 2 asks. */
    fun refreshItemState(type: HomeItemType) {
        // Only the first HomeItem of that type is redrawn; if none exists nothing happens.
        val item = itemList.firstOrNull { it is HomeItem && it.type == type } as HomeItem? ?: return
        lifecycleScope.launch { adapter?.refreshItem(item) }
    }

    /**
     * Shows one of two banner variants or hides it. The notice variant is pinned, has no close
     * button and has tag 0. The hint variant scrolls with the content, shows a close button and
     * has tag 1. A null allowHint is treated like true.
     */
    fun updateBanner(allowHint: Boolean?) {
        val wasVisible = bannerView?.visibility == View.VISIBLE
        if (showNoticeBanner) {
            bannerView?.visibility = View.VISIBLE
            bannerIcon?.setImageResource(R.drawable.ic_banner_notice)
            bannerTitle?.text = getString(R.string.main_permission_banner)
            bannerAction?.text = getString(R.string.home_banner_allow)
            val params = bannerAction?.layoutParams as? ConstraintLayout.LayoutParams
            if (params != null) {
                params.marginEnd = resources.getDimensionPixelSize(R.dimen.home_banner_action_margin_notice)
                bannerAction?.layoutParams = params
            }
            bannerAction?.tag = 0
            bannerClose?.visibility = View.GONE
            updateBannerParams(true)
            // The app bar is expanded without animation only when the banner was hidden before, so
            // an already visible banner does not move the bar again.
            if (!wasVisible) {
                appBarLayout?.setExpanded(true, false)
            }
        } else {
            if (allowHint != false) {
                val mainActivity = activity as? MainActivity
                if (mainActivity != null) {
                    // The hint never shows while an ad is showing or when the host is not
                    // MainActivity.
                    if (!BuildFlags.isAdShowing.get()) {
                        val settings = AppPrefs.instance(mainActivity)
                        if (settings.lastHintTime == null) {
                            settings.lastHintTime = PreferenceStore.get(settings.context).getLong(AppPrefs.KEY_LAST_HINT_TIME, 0L)
                        }
                        val lastTime = settings.lastHintTime ?: 0L
                        val elapsed = Math.abs(System.currentTimeMillis() - lastTime)
                        val config = RemoteConfig.instance()
                        // The default interval is 86,400,000 ms (24 hours). A non-numeric remote
                        // value keeps the default; a non-empty numeric one replaces it.
                        var interval = 86400000L
                        try {
                            if (config.hintInterval.length > 0) {
                                val value = config.hintInterval
                                try {
                                    interval = value.toLong()
                                } catch (e: NumberFormatException) {
                                }
                            }
                        } catch (e: Throwable) {
                        }
                        // The absolute difference is used, so a stored time in the future still
                        // counts by distance. For example, a never-stored time of 0 gives an
                        // elapsed time equal to the current epoch milliseconds and the hint shows.
                        if (elapsed >= interval) {
                            var reported = false
                            // The hint event is logged at most once per process through
                            // storageHintReported, and only while the activity is not paused.
                            // Otherwise an event deferred by checkPermissionOnReturn is logged
                            // here instead.
                            if (!storageHintReported) {
                                val hintActivity = activity as? MainActivity
                                if (hintActivity != null && !hintActivity.isPaused && allowHint != false) {
                                    storageHintReported = true
                                    Analytics.log(TextDecoder.decode("", ""), TextDecoder.decode("", ""))
                                    reported = true
                                }
                            }
                            if (!reported && pendingHintReport) {
                                Analytics.log(TextDecoder.decode("", ""), TextDecoder.decode("", ""))
                            }
                            pendingHintReport = false
                            bannerView?.visibility = View.VISIBLE
                            bannerIcon?.setImageResource(R.drawable.ic_banner_hint)
                            bannerTitle?.text = getString(R.string.home_banner_default)
                            bannerAction?.text = getString(R.string.home_banner_set)
                            val params = bannerAction?.layoutParams as? ConstraintLayout.LayoutParams
                            if (params != null) {
                                params.marginEnd = resources.getDimensionPixelSize(R.dimen.home_banner_action_margin)
                                bannerAction?.layoutParams = params
                            }
                            bannerAction?.tag = 1
                            bannerClose?.visibility = View.VISIBLE
                            updateBannerParams(false)
                            if (!wasVisible) {
                                appBarLayout?.setExpanded(true, false)
                            }
                            return
                        }
                    }
                }
            }
            // Every path that does not show a banner ends here, dropping any deferred hint event
            // and hiding both the banner and its close button.
            pendingHintReport = false
            bannerView?.visibility = View.GONE
            bannerClose?.visibility = View.GONE
        }
    }

    /**
     * Shared pattern of the open methods: with storage access or a granted folder of the given
     * type the file picker opens and false is returned; otherwise requestToolPermission(tool
     * number) runs and returns true. The pending-open event is logged only with full storage
     * access, not with folder access alone.
     */
    fun openWordToPdf(context: Context, fromPending: Boolean): Boolean {
        val externalStorageManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            StoragePermissionHelper.hasStoragePermission(context)
        }
        val result: Boolean
        if (!externalStorageManager && !hasFolderPermission(context, 1)) {
            result = requestToolPermission(6, fromPending)
        } else {
            if (externalStorageManager && fromPending) {
                logToolEvent(6, true)
            }
            FileSelectActivity.start(context, 2, fromPending)
            result = false
        }
        val settings = AppPrefs.instance(context)
        val store = PreferenceStore.get(settings.context)
        // The used flag is written only once; clearBadge then drops the badge in the current list,
        // and later rebuilds read the flag to keep it off.
        if (!store.getBoolean(AppPrefs.KEY_WORD_TO_PDF_USED, false)) {
            PreferenceStore.putBoolean(PreferenceStore.get(AppPrefs.instance(context).context), AppPrefs.KEY_WORD_TO_PDF_USED, true)
            clearBadge(HomeItemType.WORD_TO_PDF)
        }
        return result
    }

    /**
     * Tool 5 opens the single-file picker in mode 1 and leaves no used flag or badge state.
     */
    fun openSplitPdf(context: Context, fromPending: Boolean): Boolean {
        val externalStorageManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            StoragePermissionHelper.hasStoragePermission(context)
        }
        if (!externalStorageManager && !hasFolderPermission(context, 1)) {
            return requestToolPermission(5, fromPending)
        }
        if (externalStorageManager && fromPending) {
            logToolEvent(5, true)
        }
        FileSelectActivity.start(context, 1, fromPending)
        return false
    }

    /**
     * Unlike the other tools, print logs no pending-open event, and its tool number 16 has no name
     * in logToolEvent.
     */
    fun openPrintPdf(context: Context, fromPending: Boolean): Boolean {
        val externalStorageManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            StoragePermissionHelper.hasStoragePermission(context)
        }
        if (!externalStorageManager && !hasFolderPermission(context, 1)) {
            return requestToolPermission(16, fromPending)
        }
        FileSelectActivity.start(context, 5, fromPending)
        return false
    }

    /**
     * Tool 9 opens picker mode 7.
     */
    fun openLockPdf(context: Context, fromPending: Boolean): Boolean {
        val externalStorageManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            StoragePermissionHelper.hasStoragePermission(context)
        }
        if (!externalStorageManager && !hasFolderPermission(context, 1)) {
            return requestToolPermission(9, fromPending)
        }
        if (externalStorageManager && fromPending) {
            logToolEvent(9, true)
        }
        FileSelectActivity.start(context, 7, fromPending)
        return false
    }

    /**
     * Tool 13 opens picker mode 10.
     */
    fun openTxtToPdf(context: Context, fromPending: Boolean): Boolean {
        val externalStorageManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            StoragePermissionHelper.hasStoragePermission(context)
        }
        if (!externalStorageManager && !hasFolderPermission(context, 1)) {
            return requestToolPermission(13, fromPending)
        }
        if (externalStorageManager && fromPending) {
            logToolEvent(13, true)
        }
        FileSelectActivity.start(context, 10, fromPending)
        return false
    }

    /**
     * The badge bookkeeping runs even when a permission request was started instead of the picker.
     */
    fun openExcelToPdf(context: Context, fromPending: Boolean): Boolean {
        val externalStorageManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            StoragePermissionHelper.hasStoragePermission(context)
        }
        val result: Boolean
        if (!externalStorageManager && !hasFolderPermission(context, 1)) {
            result = requestToolPermission(15, fromPending)
        } else {
            if (externalStorageManager && fromPending) {
                logToolEvent(15, true)
            }
            FileSelectActivity.start(context, 12, fromPending)
            result = false
        }
        val settings = AppPrefs.instance(context)
        val cached = settings.excelToPdfOpened
        val opened: Boolean
        // The opened flag is cached in AppPrefs and read from preferences only when the cache is
        // null; the first open writes true to both.
        if (cached != null) {
            opened = cached
        } else {
            opened = PreferenceStore.get(settings.context).getBoolean(AppPrefs.KEY_EXCEL_TO_PDF_OPENED, false)
            settings.excelToPdfOpened = opened
        }
        if (!opened) {
            val settings1 = AppPrefs.instance(context)
            settings1.excelToPdfOpened = true
            PreferenceStore.putBoolean(PreferenceStore.get(settings1.context), AppPrefs.KEY_EXCEL_TO_PDF_OPENED, true)
        }
        clearBadge(HomeItemType.EXCEL_TO_PDF)
        return result
    }

    /**
     * Merge opens the multiple-file picker with a null argument instead of the single-file picker.
     */
    fun openMergePdf(context: Context, fromPending: Boolean): Boolean {
        val externalStorageManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            StoragePermissionHelper.hasStoragePermission(context)
        }
        if (!externalStorageManager && !hasFolderPermission(context, 1)) {
            return requestToolPermission(11, fromPending)
        }
        if (externalStorageManager && fromPending) {
            logToolEvent(11, true)
        }
        MultipleFileSelectActivity.start(context, null)
        return false
    }

    fun openPdfToText(context: Context, fromPending: Boolean): Boolean {
        // Used and seen flags are written and badgeChanged is pushed before the permission check,
        // so the badge clears even if access is then requested.
        val settings = AppPrefs.instance(context)
        PreferenceStore.putBoolean(PreferenceStore.get(settings.context), AppPrefs.KEY_PDF_TO_TEXT_USED, true)
        PreferenceStore.putBoolean(PreferenceStore.get(AppPrefs.instance(context).context), AppPrefs.KEY_PDF_TO_TEXT_BADGE_SEEN, true)
        val application = ProApplication.instance()
        if (application != null) {
            val badgeChanged = application.badgeChanged
            if (badgeChanged != null) {
                badgeChanged.value = true
            }
        }
        val externalStorageManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            StoragePermissionHelper.hasStoragePermission(context)
        }
        if (!externalStorageManager && !hasFolderPermission(context, 1)) {
            return requestToolPermission(4, fromPending)
        }
        if (externalStorageManager && fromPending) {
            logToolEvent(4, true)
        }
        FileSelectActivity.start(context, 4, fromPending)
        return false
    }

    /**
     * Tool 2 opens picker mode 3; MultiClickListener's route through launch ends here with
     * fromPending true.
     */
    fun openPdfToImage(context: Context, fromPending: Boolean): Boolean {
        val externalStorageManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            StoragePermissionHelper.hasStoragePermission(context)
        }
        if (!externalStorageManager && !hasFolderPermission(context, 1)) {
            return requestToolPermission(2, fromPending)
        }
        if (externalStorageManager && fromPending) {
            logToolEvent(2, true)
        }
        FileSelectActivity.start(context, 3, fromPending)
        return false
    }

    /**
     * Tool 12 opens picker mode 9.
     */
    fun openPptToPdf(context: Context, fromPending: Boolean): Boolean {
        val externalStorageManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            StoragePermissionHelper.hasStoragePermission(context)
        }
        if (!externalStorageManager && !hasFolderPermission(context, 1)) {
            return requestToolPermission(12, fromPending)
        }
        if (externalStorageManager && fromPending) {
            logToolEvent(12, true)
        }
        FileSelectActivity.start(context, 9, fromPending)
        return false
    }

    /**
     * PDF to Word checks granted folders of type 4, logs a click on every call and records the
     * badge tracker after marking the tool used.
     */
    fun openPdfToWord(context: Context, fromPending: Boolean): Boolean {
        EventLogger.logClick(TextDecoder.decode("", ""))
        val externalStorageManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            StoragePermissionHelper.hasStoragePermission(context)
        }
        val result: Boolean
        if (!externalStorageManager && !hasFolderPermission(context, 4)) {
            result = requestToolPermission(14, fromPending)
        } else {
            if (externalStorageManager && fromPending) {
                logToolEvent(14, true)
            }
            FileSelectActivity.start(context, 11, fromPending)
            result = false
        }
        if (!AppPrefs.instance(context).isPdfToWordUsed()) {
            AppPrefs.instance(context).markPdfToWordUsed()
        }
        clearBadge(HomeItemType.PDF_TO_WORD)
        ToolBadgeTracker.record(context)
        return result
    }

    /**
     * Tool 10 opens picker mode 8.
     */
    fun openUnlockPdf(context: Context, fromPending: Boolean): Boolean {
        val externalStorageManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            StoragePermissionHelper.hasStoragePermission(context)
        }
        if (!externalStorageManager && !hasFolderPermission(context, 1)) {
            return requestToolPermission(10, fromPending)
        }
        if (externalStorageManager && fromPending) {
            logToolEvent(10, true)
        }
        FileSelectActivity.start(context, 8, fromPending)
        return false
    }

    /**
     * Compress checks granted folders of type 2; the used mark and badge clearing run on both
     * outcomes.
     */
    fun openCompressPdf(context: Context, fromPending: Boolean): Boolean {
        val externalStorageManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            StoragePermissionHelper.hasStoragePermission(context)
        }
        val result: Boolean
        if (!externalStorageManager && !hasFolderPermission(context, 2)) {
            result = requestToolPermission(7, fromPending)
        } else {
            if (externalStorageManager && fromPending) {
                logToolEvent(7, true)
            }
            FileSelectActivity.start(context, 6, fromPending)
            result = false
        }
        if (!AppPrefs.instance(context).isCompressPdfUsed()) {
            AppPrefs.instance(context).markCompressPdfUsed()
        }
        clearBadge(HomeItemType.COMPRESS_PDF)
        return result
    }

    /**
     * Returns true only when a guide was open and has now been dismissed, so the caller can treat
     * the event as consumed.
     */
    fun dismissGuide(): Boolean {
        val layout = guideLayout
        if (layout != null && layout.isShowing) {
            layout.dismiss()
            return true
        }
        return false
    }

    fun onStorageGranted() {
        val activity = activity ?: return
        showContent()
        // A loaded repository reloads at once. Otherwise the adapter enters its loading mode,
        // pull-to-refresh is disabled, every item is redrawn with a payload, a load is posted 500
        // ms later and the items are rebuilt.
        if (LoadFileRepo.getInstance(activity).isLoaded.get()) {
            startLoad()
        } else {
            val homeAdapter = adapter
            if (homeAdapter != null && !homeAdapter.isSelectionMode) {
                homeAdapter.isSelectionMode = true
                updateRefreshEnabled()
                homeAdapter.notifyItemRangeChanged(0, homeAdapter.items.size, TextDecoder.decode("", ""))
            }
            handler.postDelayed(DelayedLoadTask(0, this, activity), 500L)
            val host = this.activity
            if (host != null) {
                reloadItems(host)
            }
        }
        // A guide may follow immediately; tryShowGuide applies its own visibility and dialog
        // checks.
        tryShowGuide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh start, or a bundle without the key, starts the header at scroll 0.
        scrollY = savedInstanceState?.getInt(TextDecoder.decode("", "")) ?: 0
    }

    fun showPermissionState() {
        val activity = activity ?: return
        // Banner and screen visibility are settled first; the grant button and the tip below are
        // then styled and wired.
        updatePermissionViews()
        val grantView = permissionLayout?.findViewById<AppCompatTextView>(R.id.tv_grant)
        if (grantView != null) {
            val language: AppLanguage
            // Language comes from LanguageCache when set. Otherwise a non-empty saved name is
            // parsed and cached. An empty saved value falls back to the default locale, or to the
            // context if that throws, without caching the result.
            if (LanguageCache.current == null) {
                val saved = PreferenceStore.get(activity).getString("")
                if (saved.length <= 0) {
                    language = try {
                        val locale = Locale.getDefault()
                        LocaleUtils.fromLocale(locale)
                    } catch (e: Throwable) {
                        ErrorLog.log("", e)
                        LocaleUtils.fromContext(activity)
                    }
                } else {
                    LanguageCache.current = AppLanguage.valueOf(saved)
                    language = LanguageCache.current!!
                }
            } else {
                language = LanguageCache.current!!
            }
            // one language (ordinal 18) gets its own text size
            val dimension = if (language.ordinal == 18) {
                activity.resources.getDimension(R.dimen.cm_sp_16)
            } else {
                activity.resources.getDimension(R.dimen.cm_sp_18)
            }
            grantView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension)
            ClickThrottle.setOnThrottledClick(grantView, 600L, GrantClickAction(1, activity, this))
        }
        // Once the tip has been closed and the flag stored, it stays hidden on every later call.
        if (PreferenceStore.get(AppPrefs.instance(activity).context).getBoolean(AppPrefs.KEY_PERMISSION_TIP_CLOSED, false)) {
            permissionTipLayout?.visibility = View.GONE
        } else {
            permissionTipLayout?.visibility = View.VISIBLE
            val closeView = permissionTipLayout?.findViewById<View>(R.id.iv_tip_close)
            var tipTextView: View? = null
            val tipText = permissionTipLayout?.findViewById<AppCompatTextView>(R.id.tv_tip_open_file)
            if (tipText != null) {
                // Resolved the same way as for the grant button, but with smaller sizes.
                val language: AppLanguage
                if (LanguageCache.current == null) {
                    val saved = PreferenceStore.get(activity).getString("")
                    if (saved.length <= 0) {
                        language = try {
                            val locale = Locale.getDefault()
                            LocaleUtils.fromLocale(locale)
                        } catch (e: Throwable) {
                            ErrorLog.log("", e)
                            LocaleUtils.fromContext(activity)
                        }
                    } else {
                        LanguageCache.current = AppLanguage.valueOf(saved)
                        language = LanguageCache.current!!
                    }
                } else {
                    language = LanguageCache.current!!
                }
                val dimension = if (language.ordinal == 18) {
                    activity.resources.getDimension(R.dimen.cm_sp_13)
                } else {
                    activity.resources.getDimension(R.dimen.cm_sp_14)
                }
                tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension)
                tipTextView = tipText
            }
            closeView?.setOnClickListener(PermissionTipClick(this, activity, 0))
            tipTextView?.setOnClickListener(TipCloseClick(3, this))
        }
        // Files that are accessible despite missing permission, for example through granted
        // folders, are still loaded.
        if (LoadFileRepo.getInstance(activity).hasAccessibleFiles()) {
            startLoad()
        }
    }

    /**
     * Called when the user comes back to the app. It re-checks access, reports once access is
     * granted, decides whether the hint event is logged now or deferred, and then replays any
     * pending tool.
     */
    fun checkPermissionOnReturn() {
        val mainActivity = context as? MainActivity
        if (mainActivity != null) {
            updatePromoButton()
            val externalStorageManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else {
                StoragePermissionHelper.hasStoragePermission(mainActivity)
            }
            if (externalStorageManager) {
                Analytics.log(TextDecoder.decode("", ""), TextDecoder.decode("", ""))
                FunnelReporter.report(64L)
                // Any earlier deferred report is dropped before the new decision.
                pendingHintReport = false
                val close = bannerClose
                if (close != null && close.visibility == View.VISIBLE) {
                    val mode = ActionState.mode
                    // Logs now when nothing is queued, or when mode is neither 0 nor 1 with
                    // allowFirst set. For example, mode 2 with 3 queued logs now; mode 0 with 3
                    // queued defers to the next hint display in updateBanner.
                    if (mode != 0 && (!ActionState.allowFirst || mode != 1) || ActionState.queued == 0) {
                        Analytics.log(TextDecoder.decode("", ""), TextDecoder.decode("", ""))
                    } else {
                        pendingHintReport = true
                    }
                } else {
                    // With the hint banner not showing, the once-per-process flag is cleared so
                    // updateBanner may log the hint again.
                    storageHintReported = false
                }
            } else {
                // Access may still arrive after the return, so PermissionCheckTask runs again 500
                // ms later.
                handler.postDelayed(PermissionCheckTask(1, this, mainActivity), 500L)
            }
        }
        val context1 = context
        if (context1 != null) {
            // The flag is cleared before dispatching, so one return replays the tool at most once;
            // MainActivity is told only when a known tool number was dispatched.
            if (BuildFlags.openPendingTool) {
                BuildFlags.openPendingTool = false
                if (openPendingTool(context1).first) {
                    (context as? MainActivity)?.onPendingToolOpened()
                }
            }
        }
    }

    /**
     * Clears the notice, asks for a banner with hint allowed, stops the loading animation and
     * shows the search, layout and refresh views.
     */
    fun showContent() {
        permissionLayout?.visibility = View.GONE
        showNoticeBanner = false
        updateBanner(true)
        setLottieVisible(false)
        searchButton?.visibility = View.VISIBLE
        layoutButton?.visibility = View.VISIBLE
        refreshLayout?.visibility = View.VISIBLE
    }

    fun clearBadge(type: HomeItemType) {
        // Only the first active item of the type is turned off and redrawn; inactive items are
        // skipped, so a repeated call does nothing.
        for (item in itemList) {
            if (item !is HomeItem) {
                continue
            }
            if (item.type != type || !item.isActive) {
                continue
            }
            item.isActive = false
            adapter?.refreshItem(item)
            break
        }
    }

    override fun startLoad() {
        val onLoaded = LoadFinishedCallback(1, this)
        // Loads start only in a BaseActivity; any other host leaves loadJob unchanged and nothing
        // runs.
        if (activity is BaseActivity) {
            val baseActivity = activity as BaseActivity
            val previousJob = loadJob
            loadJob = baseActivity.launch {
                // The previous job is captured before loadJob is replaced and cancelled inside the
                // new coroutine, so at most one load callback follows from back-to-back calls.
                previousJob?.cancel()
                onLoaded.invoke()
            }
        }
    }

    /**
     * Also persists the choice in the AppPrefs cache and in preferences, so onViewCreated restores
     * it; a detached fragment changes nothing.
     */
    fun applyLayoutType(layoutType: LayoutType) {
        val activity = activity ?: return
        if (layoutType == LayoutType.LIST) {
            adapter?.layoutType = LayoutType.LIST
            if (linearLayoutManager == null) {
                linearLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            }
            val manager = linearLayoutManager
            if (manager != null) {
                recyclerView?.layoutManager = manager
            }
            val settings = AppPrefs.instance(activity)
            settings.layoutType = LayoutType.LIST
            PreferenceStore.get(settings.context).putInt(AppPrefs.KEY_LAYOUT_TYPE, LayoutType.LIST.value, false)
            return
        }
        adapter?.layoutType = LayoutType.GRID
        if (gridLayoutManager == null) {
            val manager = GridLayoutManager(activity, 4)
            // The grid has 4 spans per row. View types 0, 1 and 5 fill a whole row, type 3 takes
            // half (two per row) and every other type takes one cell (four per row).
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (adapter?.getItemViewType(position)) {
                        0, 1, 5 -> 4
                        3 -> 2
                        else -> 1
                    }
                }
            }
            gridLayoutManager = manager
        }
        val manager = gridLayoutManager
        if (manager != null) {
            recyclerView?.layoutManager = manager
        }
        val settings = AppPrefs.instance(activity)
        settings.layoutType = LayoutType.GRID
        PreferenceStore.get(settings.context).putInt(AppPrefs.KEY_LAYOUT_TYPE, LayoutType.GRID.value, false)
    }

    fun updatePermissionViews() {
        val mainActivity = activity as? MainActivity ?: return
        val settings = AppPrefs.instance(mainActivity)
        // The notice setting is cached in AppPrefs and loaded from preferences on first use.
        if (settings.noticeEnabled == null) {
            settings.noticeEnabled = PreferenceStore.get(settings.context).getBoolean(AppPrefs.KEY_NOTICE_ENABLED, false)
        }
        val enabled = settings.noticeEnabled
        val showNotice: Boolean
        // The notice is off unless the stored setting or the build flag enables it. Even then it
        // stays off while the tracked permission dialog is showing: flag 256 on API 30 and later,
        // and 512, 1024 or 2048 before that.
        if ((enabled == null || !enabled) && !BuildFlags.permissionBannerEnabled) {
            showNotice = false
        } else {
            // The non-null assertion means this branch expects MainActivity to have its dialog
            // tracker.
            val dialogs = mainActivity.dialogTracker!!
            showNotice = !(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                dialogs.isShowing(256)
            } else {
                dialogs.isShowing(512) || dialogs.isShowing(1024) || dialogs.isShowing(2048)
            })
        }
        // With accessible files the content shows and the notice decision drives the banner.
        // Without them the screen shows a loading animation until the repository's check has
        // finished, then the permission layout.
        if (LoadFileRepo.getInstance(mainActivity).hasAccessibleFiles()) {
            permissionLayout?.visibility = View.GONE
            showNoticeBanner = showNotice
            updateBanner(false)
            setLottieVisible(false)
            searchButton?.visibility = View.VISIBLE
            layoutButton?.visibility = View.VISIBLE
            refreshLayout?.visibility = View.VISIBLE
        } else {
            // Only an explicit true counts as finished, so a null result keeps the loading
            // animation.
            val checked = LoadFileRepo.getInstance(mainActivity).checkFinished == true
            permissionLayout?.visibility = if (checked) View.VISIBLE else View.GONE
            setLottieVisible(!checked)
            showNoticeBanner = false
            updateBanner(false)
            searchButton?.visibility = View.GONE
            layoutButton?.visibility = View.GONE
            refreshLayout?.visibility = View.GONE
        }
    }

    fun updateBannerParams(forceExpand: Boolean) {
        val params = bannerView?.layoutParams as? AppBarLayout.LayoutParams ?: return
        // Zero flags pin the banner in the app bar. Scroll plus enter-always lets it scroll away
        // with the list and come back on any downward scroll.
        val newFlags = if (forceExpand) {
            0
        } else {
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        }
        // Layout params are reassigned only when the flags actually change, and pinning also
        // expands the app bar at once.
        if (params.scrollFlags != newFlags) {
            params.scrollFlags = newFlags
            bannerView?.layoutParams = params
            if (forceExpand) {
                appBarLayout?.setExpanded(true, false)
            }
        }
    }

    fun setLottieVisible(visible: Boolean) {
        lottieContainer?.visibility = if (visible) View.VISIBLE else View.GONE
        lottieView?.visibility = if (visible) View.VISIBLE else View.GONE
        // Play and pause failures are ignored; the visibility has already been set before these
        // calls.
        try {
            if (visible) {
                lottieView?.playAnimation()
            } else {
                lottieView?.pauseAnimation()
            }
        } catch (e: Throwable) {
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The same key is read back in onCreate.
        outState.putInt(TextDecoder.decode("", ""), scrollY)
    }

    fun requestToolPermission(tool: Int, fromPending: Boolean): Boolean {
        // A host other than MainActivity gives false and no request.
        val activity = activity as? MainActivity ?: return false
        // On API 30 and later the all-files settings screen is opened, 300 ms later when replaying
        // a pending tool. Below 30 the runtime request runs and its result code decides whether
        // the tool is copied to HomeState and which dialog flag is recorded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (fromPending) {
                handler.postDelayed(PermissionSettingsTask(activity, tool), 300L)
            } else {
                activity.openPermissionSettings(tool, 0)
            }
            EventLogger.logPermissionRequest(activity, 1024)
        } else {
            // The activity holds the tool number first; result codes 1, 2 and 3 copy it into
            // HomeState.pendingTool. Any other result leaves it only in the activity.
            activity.pendingTool = tool
            val result = StoragePermissionHelper.request(activity, 1348, true)
            if (result == 1) {
                HomeState.pendingTool = activity.pendingTool
                activity.addDialogFlag(512)
                EventLogger.logPermissionRequest(activity, 1)
            } else if (result == 2) {
                activity.addDialogFlag(512)
                HomeState.pendingTool = activity.pendingTool
                StoragePermissionHelper.request(activity, 1348, false)
                EventLogger.logPermissionRequest(activity, 1)
            } else if (result == 3) {
                HomeState.pendingTool = activity.pendingTool
                activity.contentRoot?.postDelayed(ActivityTask(12, activity), 300L)
            }
            EventLogger.logPermissionRequest(activity, 1024)
        }
        // Only user-started requests log the tool event; a replay through openPendingTool logs
        // from the open method instead.
        if (!fromPending) {
            logToolEvent(tool, false)
        }
        return true
    }

    fun tryShowGuide(): Boolean {
        val activity = activity
        // At most one guide per instance: once either shown flag is set, this returns false.
        if (activity != null && !firstGuideShown && !secondGuideShown) {
            DebugConfig.load(activity)
            val settings = AppPrefs.instance(activity)
            val cachedFirst = settings.firstGuideDone
            val firstDone: Boolean
            if (cachedFirst != null) {
                firstDone = cachedFirst
            } else {
                firstDone = PreferenceStore.get(settings.context).getBoolean(AppPrefs.KEY_FIRST_GUIDE_DONE, false)
                settings.firstGuideDone = firstDone
            }
            var showFirst = !firstDone
            val openCount = AppPrefs.instance(activity).homeOpenCount()
            // The first guide needs an open count from 1 to 24 and the second from 1 to 34. For
            // example, a count of 30 leaves only the second guide eligible, and a count of 0
            // disables both.
            if (openCount == 0L || openCount >= 25L) {
                showFirst = false
            }
            DebugConfig.load(activity)
            val settings1 = AppPrefs.instance(activity)
            val settingsContext = settings1.context
            val secondDone: Boolean
            // A disabled second guide counts as done; otherwise the done flag is cached in
            // AppPrefs after its first read.
            if (!PreferenceStore.get(settingsContext).getBoolean(AppPrefs.KEY_SECOND_GUIDE_ENABLED, true)) {
                secondDone = true
            } else {
                val cachedSecond = settings1.secondGuideDone
                if (cachedSecond != null) {
                    secondDone = cachedSecond
                } else {
                    secondDone = PreferenceStore.get(settingsContext).getBoolean(AppPrefs.KEY_SECOND_GUIDE_DONE, false)
                    settings1.secondGuideDone = secondDone
                }
            }
            var showSecond = !secondDone
            val openCount1 = AppPrefs.instance(activity).homeOpenCount()
            if (openCount1 == 0L || openCount1 >= 35L) {
                showSecond = false
            }
            if (showFirst || showSecond) {
                val refresh = refreshLayout
                // The guide is only offered while the list is visible, the home tab is current and
                // no other guide is showing.
                if (refresh != null && refresh.visibility == View.VISIBLE) {
                    val mainActivity = activity as? MainActivity
                    if (mainActivity != null && mainActivity.currentPage == MainActivity.Tab.HOME) {
                        if (!GuideState.isGuideShowing) {
                            val layout = guideLayout
                            if (layout == null || !layout.isShowing) {
                                val sdk = Build.VERSION.SDK_INT
                                // Below API 30 a guide also needs storage permission or accessible
                                // files.
                                if (sdk < Build.VERSION_CODES.R) {
                                    val externalStorageManager = if (sdk >= Build.VERSION_CODES.R) {
                                        Environment.isExternalStorageManager()
                                    } else {
                                        StoragePermissionHelper.hasStoragePermission(activity)
                                    }
                                    if (!externalStorageManager && !LoadFileRepo.getInstance(activity).hasAccessibleFiles()) {
                                        return false
                                    }
                                }
                                // Any dialog reported by MainActivity or the tracker, including
                                // flags 32768, 2 and 1, blocks the guide.
                                if (mainActivity.isDialogShowing != true &&
                                    !mainActivity.isGuideShowing() &&
                                    (mainActivity.dialogTracker == null || !DialogTracker.hasPendingDialog(activity))
                                ) {
                                    val tracker = mainActivity.dialogTracker
                                    if (tracker != null && tracker.isShowing(32768)) {
                                        return false
                                    }
                                    val tracker1 = mainActivity.dialogTracker
                                    if (tracker1 != null && (tracker1.isShowing(2) || tracker1.isShowing(1))) {
                                        return false
                                    }
                                    val host = this.activity
                                    if (host != null) {
                                        // The first guide takes precedence when both are eligible;
                                        // only the flag for the guide chosen here is set.
                                        if (showFirst) {
                                            firstGuideShown = true
                                        } else {
                                            secondGuideShown = true
                                        }
                                        // Posting to the RecyclerView runs the guide after the
                                        // current layout pass; true means the task was posted, not
                                        // that a guide was drawn.
                                        recyclerView?.post(HomeGuideTask(this, host, showFirst, showSecond))
                                    }
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    fun refreshPermissionState() {
        val context = context ?: return
        val externalStorageManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            StoragePermissionHelper.hasStoragePermission(context)
        }
        // With access, showContent replaces the permission views; without it,
        // updatePermissionViews chooses between the loading and permission screens.
        if (externalStorageManager) {
            showContent()
            return
        }
        updatePermissionViews()
    }

    fun updateRefreshEnabled() {
        val context = context ?: return
        val homeAdapter = adapter
        // Pull-to-refresh is off while the adapter is in its loading mode, and otherwise follows
        // storage access.
        val enabled = if (homeAdapter != null && homeAdapter.isSelectionMode) {
            false
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            StoragePermissionHelper.hasStoragePermission(context)
        }
        refreshLayout?.setEnableRefresh(enabled)
    }
}
