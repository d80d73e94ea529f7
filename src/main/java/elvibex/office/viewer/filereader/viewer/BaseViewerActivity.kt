/*
 * Provides the shared base for the document viewer screens. It reads a local path or a content
 * address from the launching intent, works out the file kind from its display name, and wires up
 * the toolbar, the inline or dialog loading indicator, the toast, the banner ad row, and the share
 * and more-options actions. Concrete viewers supply page counts, page selection, view-type changes
 * and load completion through the abstract hooks, and call back into completeLoading, showToast,
 * showZoomToast, setFullScreen and toggleViewType. Per-kind invert-colour and view-type settings
 * are read from an in-memory AppPrefs value first, with PrefStore as the stored fallback. Visible
 * time is added up between the timer start and onStop, then logged in minutes on destroy. The
 * rename, recycle and delete callbacks raise FileOperationState.isProcessing around each file
 * operation.
 */
package elvibex.office.viewer.filereader.viewer

import adcallback.BannerAdListener
import ads.BannerAdManager
import ads.InterstitialAdManager
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.UniqueClock
import elvibex.office.viewer.filereader.convert.DialogTask
import elvibex.office.viewer.filereader.data.AppPrefs
import elvibex.office.viewer.filereader.data.AppState
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil
import elvibex.office.viewer.filereader.pages.DirectoriesActivity
import elvibex.office.viewer.filereader.pages.DismissTask
import elvibex.office.viewer.filereader.pages.FaqActivity
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.pages.dialog.ActivityActionListener
import elvibex.office.viewer.filereader.pages.dialog.ActivityClickListener
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog
import elvibex.office.viewer.filereader.pages.dialog.DeleteConfirmDialog.FileDeleteListener as FileActionListener
import elvibex.office.viewer.filereader.pages.dialog.RenameInputDialog as FileNameDialog
import elvibex.office.viewer.filereader.pages.dialog.RenameFileDialog
import elvibex.office.viewer.filereader.pages.dialog.SdOperationDialog
import elvibex.office.viewer.filereader.process.ProcessFileUtil
import elvibex.office.viewer.filereader.process.ProcessState
import app.display.DisplayUtils
import elvibex.office.viewer.filereader.utils.FileUtils
import elvibex.office.viewer.filereader.utils.IoUtils
import elvibex.office.viewer.filereader.utils.RecycleBinUtils
import elvibex.office.viewer.filereader.utils.SystemBarUtils
import elvibex.office.viewer.filereader.utils.debug.ViewerActionListener
import elvibex.office.viewer.filereader.utils.debug.ViewerClickListener
import elvibex.office.viewer.filereader.viewer.data.ViewFileType
import elvibex.office.viewer.filereader.viewer.data.ViewType
import elvibex.office.viewer.filereader.viewer.dialog.LoadingDialog
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.app.sdpermission.BaseSdPermissionActivity2
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import anim.CollapseEndListener
import anim.CollapseUpdateListener
import anim.ExpandEndListener
import anim.ExpandUpdateListener
import callback.PageJumpListener
import callback.ViewerListener
import check.FileNameCheck
import click.ClickUtils
import elvibex.office.viewer.filereader.view.FakeLoadingProgressBar
import com.zaldadex.pdfscanner.baselib.utils.LocaleUtils
import prefs.PreferenceStore as PrefStore
import com.zaldadex.pdfscanner.baselib.utils.FileUtil as UriUtils
import logging.Logger as AppLog
import logging.Logger as LogWriter
import app.remote.RemoteConfig
import app.base.ActionDialogFragment as BaseDialog
import app.files.FileExtensions as FileNameUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.cache.model.FileModel
import notch.NotchHelper
import app.rate.RateManager
import sheets.LoadErrorDialog
import sheets.MoreSheet
import sheets.PageJumpDialog
import state.AppState as FileOperationState
import tasks.DelayTask
import tasks.ToastTask
import tasks.ZoomTask
import app.util.ToastUtils as ToastHelper
import java.io.File
import kotlin.math.roundToInt

/**
 * Abstract base that implements the rename, delete, tap and page-jump callbacks once, so every
 * concrete viewer shares them. The deprecation suppression covers the deprecated platform calls
 * used below.
 */
@Suppress("DEPRECATION")
abstract class BaseViewerActivity : BaseSdPermissionActivity2(),
    FileNameDialog.Listener, FileActionListener, ViewerListener, PageJumpListener {
    companion object {
        /**
         * Intent extra key for an absolute local file path; initData checks it before
         * EXTRA_FILE_URI.
         */
        @JvmField
        val EXTRA_FILE_PATH: String = StringDecoder.decode("", "")
        /**
         * Intent extra key for a content address string, used only when the path extra is empty or
         * missing.
         */
        @JvmField
        val EXTRA_FILE_URI: String = StringDecoder.decode("", "")

        /**
         * Builds a top offset from the 16dp dimension plus the theme's action bar height, then
         * hands it to the full-screen or normal offset helper. The title view is hidden first. For
         * example, if actionBarSize resolves to 147px and cm_dp_16 to 42px, the offset is 189px.
         */
        @JvmStatic
        fun applyTopPadding(isFull: Boolean, activity: BaseViewerActivity) {
            activity.hideTitleView()
            // A failed lookup or an unresolved attribute yields 0 here, which the check below then
            // replaces.
            var actionBarHeight = try {
                val tv = TypedValue()
                if (activity.theme.resolveAttribute(R.attr.actionBarSize, tv, true)) {
                    TypedValue.complexToDimensionPixelSize(tv.data, activity.resources.displayMetrics)
                } else 0
            } catch (e: Throwable) {
                AppLog.error(StringDecoder.decode("", ""), e)
                0
            }
            // Results of -1, 0 or 1 count as unusable and are replaced by the 50dp dimension, so
            // the offset never shrinks to just the 16dp part.
            if (actionBarHeight == -1 || actionBarHeight == 0 || actionBarHeight == 1) {
                actionBarHeight = activity.resources.getDimensionPixelSize(R.dimen.cm_dp_50)
            }

            val paddingTop =
                activity.resources.getDimensionPixelSize(R.dimen.cm_dp_16) + actionBarHeight

            when {
                isFull -> ToastHelper.applyFullScreenOffset(activity, paddingTop)

                else -> ToastHelper.applyNormalOffset(activity, paddingTop)
            }
        }
    }
    // ---- Core State ----
    var fileUri: Uri? = null
    /**
     * Used only for Excel files. showLoadingDialog creates it, and completeLoading clears the
     * reference after scheduling its dismissal.
     */
    @JvmField var loadingDialog: LoadingDialog? = null
    /**
     * Dialog last handed in by the rename or SD-permission callbacks. onSdAccessGranted resumes it
     * only when it is an SdOperationDialog.
     */
    var currentDialog: BaseDialog? = null
    /**
     * More-options sheet, created on the first tap and updated in place afterwards.
     * onConfigurationChanged drops it if it is not showing, so the next tap rebuilds it.
     */
    var activeDialog: MoreSheet? = null
    /**
     * Load error dialog last shown by showLoadErrorDialog.
     */
    var flowDialog: LoadErrorDialog? = null
    /**
     * Page jump dialog, built once in onPageCountChanged when there is more than one page.
     */
    var toolbarSheet: PageJumpDialog? = null
    /**
     * Base context captured in attachBaseContext before it is passed to the superclass.
     */
    var attachedContext: Context? = null

    // ---- UI State ----
    var toolbarHidden = false
    /**
     * Makes setFullScreen ignore calls while the 450 ms toolbar animation runs. The animation end
     * callbacks clear it.
     */
    var fullScreenAnimating = false
    /**
     * Set when the share action is tapped.
     */
    var fileClicked = false
    var adLayout: LinearLayout? = null
    /**
     * Cleared when a banner fails and set again when a banner-type ad loads. updateAdLayout shows
     * the ad row only while it is true.
     */
    var adVisible = true
    /**
     * True until the first onResume has passed, so the portrait banner reload in onResume starts
     * with the second resume.
     */
    var skipResumeAd = true
    /**
     * Taken from RemoteConfig in initData. It decides whether the navigation bar is hidden on
     * start and whenever focus returns.
     */
    var immersiveMode = false
    /**
     * Restored from saved state in onCreate. onStart skips its open event once while it is true,
     * then resets it.
     */
    var restoredFromState = false
    /**
     * Enabled in onResume and disabled in onPause.
     */
    var orientationListener: ViewerOrientationListener? = null
    /**
     * Lets updateAdLayout log its ad-row event at most once per screen. It survives recreation
     * through the saved-state bundle.
     */
    var hintShown = false
    /**
     * Direction reported by onPageCountChanged. It chooses between two sets of event names for the
     * page jump dialog.
     */
    var rtlLayout = false

    // ---- Timer ----
    var resumeStartTime = 0L
    /**
     * Accumulated visible time in milliseconds. Each onStop adds the span since resumeStartTime,
     * and onDestroy converts the total to minutes.
     */
    var elapsedTime = 0L

    // ---- Toolbar Views ----
    var rootView: View? = null
    /**
     * View references are looked up in initViews and stay null when the layout lacks the id, which
     * is why every use goes through ?. calls.
     */
    var toolbar: View? = null
    var fileNameView: AppCompatTextView? = null
    var invertColorButton: AppCompatImageView? = null
    var viewModeButton: AppCompatImageView? = null
    var zoomToastView: AppCompatTextView? = null
    var playRotationButton: AppCompatImageView? = null
    var searchButton: AppCompatImageView? = null

    // ---- Toast ----
    var toastLayout: View? = null
    var toastIcon: AppCompatImageView? = null
    var toastText: AppCompatTextView? = null

    // ---- Loading ----
    var loadingLayout: ConstraintLayout? = null
    var loadingProgressBar: FakeLoadingProgressBar? = null
    var loadingText: AppCompatTextView? = null

    /**
     * Display name that UriUtils resolves for fileUri. It drives type detection, the toolbar
     * title, event labels and, for content addresses, the shared file name.
     */
    var fileName: String = ""
    var filePath: String = ""
    /**
     * False when the file came through EXTRA_FILE_URI. Sharing then passes fileUri through
     * unchanged instead of building a FileProvider address.
     */
    var isLocalFile = true
    /**
     * Default kind until initData maps the display name; unknown names stay WORD.
     */
    var viewFileType: ViewFileType = ViewFileType.WORD
    var launchSource: String = ""
    var intentSource: String = StringDecoder.decode("", "")
    /**
     * Exposed to Java as isViewerResumed and setViewerResumed. Together with isStarted, it gates
     * both startElapsedTimer and the time update in onStop.
     */
    @get:JvmName("isViewerResumed") @set:JvmName("setViewerResumed")
    var isResumed = false
    var isStarted = false
    /**
     * Passed to the page jump dialog each time it is shown.
     */
    var zoomEnabled = true
    /**
     * Planned duration in milliseconds of the fake progress bar. If the loading layout is still
     * visible once it passes, the loading text appears.
     */
    val planTime = 10000L
    /**
     * Main-thread handler for the zoom, toast, hint and tap runnables. onDestroy removes the zoom,
     * tap and toast ones.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Banner callbacks. A failure hides the ad row, clears adVisible and tells the subclass
     * through onAdDismissed. A load sets adVisible again only for banner-type ads, and clicks are
     * ignored.
     */
    val fileListener: BannerAdListener = object : BannerAdListener {
        override fun onAdFailed(msg: String, isBannerAd: Boolean) {
            adVisible = false
            adLayout?.visibility = View.GONE
            onAdDismissed()
        }

        override fun onAdClicked() {}

        override fun onAdLoaded(isBannerAd: Boolean) {
            if (isBannerAd) adVisible = true
        }
    }

    /**
     * Runnables posted on handler. hintRunnable is cancelled by hideTitleView, zoomRunnable runs 1
     * s after a zoom toast, toastRunnable 1.5 s after showToast, and progressRunnable 300 ms after
     * the last single tap.
     */
    val hintRunnable = TitleTask(this, 0)
    val zoomRunnable = ZoomTask(this, 1)
    val toastRunnable = ToastTask(this, 1)
    val progressRunnable = DelayTask(this, 1)

    /**
     * Rename dialog currently tracked. onRenameClick dismisses it before replacing it.
     */
    var renameDialog: RenameFileDialog? = null

    /**
     * Hooks each concrete viewer implements. This class calls getTotalPages and isPagingEnabled to
     * choose sheet options, onPageSelected from the jump dialog, onPageLoaded when loading reaches
     * 100, onViewTypeChanged after a toggle, and onAdDismissed after a banner failure.
     */
    abstract fun getPageCount(): Int
    abstract fun getTotalPages(): Int
    abstract fun onPageSelected(index: Int)
    abstract fun isPagingEnabled(): Boolean
    abstract fun onPageLoaded()
    abstract fun hideLoading()
    abstract fun onViewTypeChanged(type: ViewType)
    abstract fun onAdDismissed()

    /**
     * Reads the launch extras and resolves the file. The path extra wins over the URI extra, and
     * the display name then picks viewFileType. Any failure while reading the extras is logged and
     * leaves the defaults for fileUri, filePath and isLocalFile in place.
     */
    override fun initData() {
        launchSource = intent.getStringExtra(StringDecoder.decode("", "")) ?: ""
        intentSource = intent.getStringExtra(StringDecoder.decode("", "")) ?: ""
        try {
            DisplayUtils.setup(false, this)
            IoUtils.setLanguage(AppPrefs.getInstance(this).currentLanguage(), this)
            val path = intent.getStringExtra(EXTRA_FILE_PATH) ?: ""
            if (path.isNotEmpty()) {
                filePath = path
                // A local path becomes a file URI, so the rest of the class handles both sources
                // through fileUri.
                fileUri = Uri.fromFile(File(path))
                isLocalFile = true
            } else {
                val uriString = intent.getStringExtra(EXTRA_FILE_URI) ?: ""
                if (uriString.isNotEmpty()) {
                    filePath = uriString
                    val uri = Uri.parse(uriString)
                    fileUri = uri
                    // Read access to the content address is granted to the named package. The
                    // intent's flags are then replaced outright by the read grant, not added to.
                    grantUriPermission(
                        StringDecoder.decode("", ""),
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    isLocalFile = false
                }
            }
        } catch (e: Throwable) {
            AppLog.error(StringDecoder.decode("", ""), e)
        }
        fileName = UriUtils.getFileName(this, fileUri) ?: ""
        // Maps FileModel type codes to viewer kinds. Codes 3 and 8 both open as Excel, while code
        // 2 and any unlisted code fall through to WORD.
        viewFileType = when (FileModel.getTypeByName(fileName)) {
            1 -> ViewFileType.PDF
            3, 8 -> ViewFileType.EXCEL
            4 -> ViewFileType.PPT
            5 -> ViewFileType.TXT
            6 -> ViewFileType.IMAGE
            7 -> ViewFileType.RTF
            else -> ViewFileType.WORD
        }
        immersiveMode = RemoteConfig.getInstance().isImmersiveMode()
        // Logged only while AppState.viewerEventLogged is unset, then the flag is raised, with a
        // suffix for new or returning users.
        if (!AppState.viewerEventLogged) {
            AppState.viewerEventLogged = true
            FileUtils.logEvent(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "") +
                        if (AppState.isNewUser) StringDecoder.decode("", "")
                        else StringDecoder.decode("", "")
            )
        }
        // An interstitial may appear as the viewer opens. showInterstitialAd returns without
        // showing when none is ready.
        showInterstitialAd(false)
    }

    /**
     * Binds the shared toolbar, toast, loading and ad views, sets the share, more and toolbar
     * button handlers, and applies the saved invert and view-mode state. It reads fileName,
     * viewFileType and immersiveMode, so it depends on initData having set them.
     */
    override fun initViews() {
        if (immersiveMode) SystemBarUtils.hideNavigationBar(window, true)
        rootView = findViewById(R.id.cl_bg)
        fileNameView = findViewById(R.id.tv_name)
        toolbar = findViewById(R.id.cl_toolbar)
        zoomToastView = findViewById(R.id.tv_zoom_toast)
        playRotationButton = findViewById(R.id.iv_play_rotation)
        invertColorButton = findViewById(R.id.iv_invert_color)
        findViewById<AppCompatImageView>(R.id.iv_invert_color_hint)
        viewModeButton = findViewById(R.id.iv_view_mode)
        searchButton = findViewById(R.id.iv_bar_search)
        toastLayout = findViewById(R.id.ll_toast)
        toastIcon = findViewById(R.id.iv_toast)
        toastText = findViewById(R.id.tv_toast)
        adLayout = findViewById(R.id.ll_ad_lan)
        loadingLayout = findViewById(R.id.cl_loading)
        val progressBar = findViewById<FakeLoadingProgressBar>(R.id.loading_progress_bar)
        loadingProgressBar = progressBar
        progressBar?.setStopMaxProgress(80)
        loadingText = findViewById(R.id.tv_loading)
        loadingProgressBar?.setOnProgressListener(object : FakeLoadingProgressBar.OnProgressListener {
            override fun onProgress(progress: Int) {
                // The condition holds only for progress 100. The loading layout is then hidden and
                // onPageLoaded fires, and a layout that is already gone is skipped, so a repeated
                // 100 does not fire onPageLoaded twice.
                if (progress !in 80 until 100 && progress == 100) {
                    if (loadingLayout?.visibility == View.VISIBLE) {
                        loadingLayout?.visibility = View.GONE
                        onPageLoaded()
                    }
                }
            }
        })
        findViewById<View>(R.id.iv_close).setOnClickListener(ActivityClickListener(this, 2))
        val shareView = findViewById<View>(R.id.iv_share)
        val moreView = findViewById<View>(R.id.iv_more)
        // Share and more are always shown in the shared toolbar, while the view-mode button starts
        // hidden here.
        shareView.visibility = View.VISIBLE
        moreView.visibility = View.VISIBLE
        viewModeButton?.visibility = View.GONE

        // The 600 ms throttle drops repeated taps from one quick burst, so the chooser opens once.
        ClickUtils.setThrottleClickListener(shareView, 600L) {
            FileUtils.logEvent(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "") + getFileTypeLabel()
            )
            fileClicked = true
            val shareText = getString(
                R.string.str0056,
                getString(R.string.str018b),
                StringDecoder.decode("", "")
            )
            val path = fileUri?.path ?: ""
            try {
                // A content address from another app is shared as it is, named by its display name
                val file = File(if (isLocalFile) path else fileName)
                // A local file must exist before it is shared; a content address is shared without
                // a check. Local files are wrapped in a FileProvider address whose authority is
                // the package name plus the decoded suffix.
                if (file.exists() || !isLocalFile) {
                    val uriForFile = if (!isLocalFile) fileUri else FileProvider.getUriForFile(
                        this,
                        applicationInfo.packageName + StringDecoder.decode("", ""),
                        file
                    )
                    val intent = Intent()
                    intent.action = StringDecoder.decode("", "")
                    // The MIME type follows FileModel.getType of the File object, which for a
                    // content address is built only from the display name. Unlisted kinds leave
                    // the type empty.
                    intent.type = when (FileModel.getType(file)) {
                        1 -> "application/pdf"
                        2 -> "application/msword"
                        3 -> "application/vnd.ms-excel"
                        4 -> "application/vnd.ms-powerpoint"
                        5 -> "text/plain"
                        6 -> "image/*"
                        7 -> "application/rtf"
                        else -> ""
                    }
                    intent.putExtra(StringDecoder.decode("", ""), uriForFile)
                    intent.putExtra(StringDecoder.decode("", ""), file.name)
                    intent.putExtra(StringDecoder.decode("", ""), shareText)
                    // The read grant lets the receiving app open the address, and the new-task
                    // flag lets the chooser start it in its own task.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(Intent.createChooser(intent, StringDecoder.decode("", "")))
                    // The rating manager hears about the share only after the chooser has started
                    // without an exception.
                    RateManager.getInstance(this).onShare()
                }
            } catch (e: Throwable) {
                AppLog.error(StringDecoder.decode("", ""), e)
            }
        }

        // Rebuilds the options on each tap. Page jump needs more than one page, a fileType other
        // than 3 and paging enabled. View mode needs a non-Excel file with more than one page.
        // Nothing opens when LoadFileDataUtil finds no model for the path.
        ClickUtils.setThrottleClickListener(moreView, 600L) {
            FileUtils.logEvent(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "") + getFileTypeLabel()
            )
            val path = fileUri?.path ?: ""
            val fileModel = LoadFileDataUtil.getFileModel(this, path)
            if (fileModel != null) {
                val showJumpPage =
                    getTotalPages() > 1 && fileModel.fileType != 3 && isPagingEnabled()
                val showViewMode = viewFileType != ViewFileType.EXCEL && getTotalPages() > 1
                // The sheet receives the negation, so it gets true when the current layout is page
                // by page.
                val isContinuous = getViewType() == ViewType.CONTINUOUS
                val sheet = activeDialog
                if (sheet == null) {
                    activeDialog = MoreSheet.create(
                        this,
                        showJumpPage,
                        false,
                        showViewMode,
                        !isContinuous,
                        fileModel,
                        MoreSheetListener(this)
                    )
                } else {
                    // The cached sheet gets the fresh model and options rather than being rebuilt,
                    // which keeps a single instance for the screen.
                    sheet.setFileModel(fileModel)
                    val current = activeDialog
                    if (current != null) current.showJumpPage = showJumpPage
                    current?.updateOptions(showViewMode, !isContinuous)
                }
                activeDialog?.show()
            }
        }

        fileNameView?.text = fileName
        FileNameCheck.matched = Regex("").matches(fileName)
        // Created here and switched on and off by onResume and onPause.
        orientationListener = ViewerOrientationListener(this)
        playRotationButton?.setOnClickListener(ActivityActionListener(this, 2))
        invertColorButton?.setOnClickListener(ViewerClickListener(this, 1))
        // The icon reflects the view type stored for this file kind when the screen opens.
        viewModeButton?.setImageResource(
            if (getViewType() == ViewType.CONTINUOUS) R.drawable.ic_vertical_page
            else R.drawable.ic_landscape_page
        )
        viewModeButton?.setOnClickListener(ViewerActionListener(this, 1))
        updateInvertColor()
        // The same listener is added again in onStart and removed in onStop, so ad callbacks
        // arrive only while the screen is started.
        BannerAdManager.getInstance(this).addListener(fileListener)
        // Passing false makes the current toolbarHidden decide the full-screen state; the second
        // argument is ignored.
        updateAdLayout(false, true)
    }

    /**
     * Raises the processing flag during the rename. On success, the title, fileUri, filePath,
     * fileName and an intent extra all take the new path, so later shares and recreation use the
     * renamed file. The result toast is skipped if the activity is finishing or destroyed, but the
     * flag is cleared either way.
     */
    final override fun onFileRename(dialog: BaseDialog, fileModel: FileModel, newName: String) {
        currentDialog = dialog
        FileOperationState.isProcessing = true
        ProcessFileUtil.renameFile(this, fileModel, newName) { success: Boolean ->
            if (success) {
                FileUtils.logEvent(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "") + getFileTypeLabel()
                )
                fileNameView?.text = fileModel.name
                // The new path is parsed as a URI here, unlike the Uri.fromFile wrapping in
                // initData.
                fileUri = Uri.parse(fileModel.path)
                filePath = fileModel.path
                fileName = fileModel.name
                intent.putExtra(StringDecoder.decode("", ""), fileModel.path)
            }
            if (!isDestroyed && !isFinishing) {
                ToastHelper.showRenameResult(success, this)
            }
            FileOperationState.isProcessing = false
        }
    }

    /**
     * Debounces taps. Each tap cancels the pending progressRunnable and reposts it 300 ms out, so
     * of several quick taps only the last one runs it.
     */
    final override fun onSingleTap() {
        handler.removeCallbacks(progressRunnable)
        handler.postDelayed(progressRunnable, 300)
    }

    /**
     * Does nothing for single-page documents. Otherwise it builds the page jump dialog once with
     * the total count, then on every call refreshes its page count and zoom flag and shows it.
     * isRtl is stored first because the event names in all three log calls depend on it.
     */
    final override fun onPageCountChanged(isRtl: Boolean) {
        rtlLayout = isRtl
        if (getTotalPages() > 1) {
            if (toolbarSheet == null) {
                getPageCount()
                toolbarSheet = PageJumpDialog.newInstance(
                    getTotalPages(),
                    object : PageJumpDialog.Listener {
                        override fun onJump(page: Int) {
                            FileUtils.logEvent(
                                if (rtlLayout) StringDecoder.decode("", "") else StringDecoder.decode("", ""),
                                (if (rtlLayout) StringDecoder.decode("", "") else StringDecoder.decode("", "")) +
                                        getFileTypeLabel()
                            )
                            onPageSelected(page)
                        }

                        override fun onClose() {
                            FileUtils.logEvent(
                                if (rtlLayout) StringDecoder.decode("", "") else StringDecoder.decode("", ""),
                                (if (rtlLayout) StringDecoder.decode("", "") else StringDecoder.decode("", "")) +
                                        getFileTypeLabel()
                            )
                        }
                    }
                )
            }
            val sheet = toolbarSheet
            if (sheet != null) sheet.pageCount = getTotalPages()
            toolbarSheet?.setZoomEnabled(zoomEnabled)
            toolbarSheet?.showDialog(supportFragmentManager)
            FileUtils.logEvent(
                if (rtlLayout) StringDecoder.decode("", "") else StringDecoder.decode("", ""),
                (if (rtlLayout) StringDecoder.decode("", "") else StringDecoder.decode("", "")) +
                        getFileTypeLabel()
            )
        }
    }

    /**
     * Acts only when the pending dialog is an SdOperationDialog. It resumes that dialog, then
     * posts DialogTask after 1000 ms if the dialog still has pending items, or at once otherwise.
     */
    final override fun onSdAccessGranted() {
        FileUtils.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        val operationDialog = currentDialog as? SdOperationDialog
        if (operationDialog != null) {
            operationDialog.resume(supportFragmentManager)
            val dialog = currentDialog
            if (dialog != null) {
                val delayMillis =
                    if (dialog is SdOperationDialog && dialog.pendingCount() > 0L) 1000L else 0L
                handler.postDelayed(DialogTask(dialog, 2), delayMillis)
            }
        }
    }

    /**
     * For Excel, marks the dialog done, forces its bar to 100 and notifies the bar's listener,
     * dismisses it 200 ms later, and drops the reference. For other kinds, a bar below 50 jumps to
     * 50 and ProgressTask continues 200 ms later; otherwise the bar finishes. For example, at 30
     * it shows 50 first, and at 70 it finishes directly.
     */
    override fun completeLoading() {
        if (viewFileType == ViewFileType.EXCEL) {
            val dialog = loadingDialog
            if (dialog != null) {
                dialog.completed = true
                val bar = dialog.progressBar
                if (bar != null) {
                    bar.progress = 100
                    bar.progressListener?.onProgress(100)
                    bar.invalidate()
                }
                dialog.progressBar?.postDelayed(DismissTask(dialog, 1), 200L)
            }
            loadingDialog = null
        } else {
            val progress = loadingProgressBar?.currentProgress
            if (progress!! < 50) {
                loadingProgressBar?.jumpTo(50)
                loadingProgressBar?.postDelayed(ProgressTask(this, 0), 200L)
            } else {
                loadingProgressBar?.finish()
            }
        }
    }

    /**
     * Ignores an empty path or name. Otherwise it closes the action dialog and any earlier rename
     * dialog before showing a new one, so at most one rename dialog stays tracked.
     */
    override fun onRenameClick(
        fileActionDialog: FileActionDialog,
        filePath: String,
        fileName: String
    ) {
        if (filePath.isNotEmpty() && fileName.isNotEmpty()) {
            fileActionDialog.dismissDialog()
            renameDialog?.dismissDialog()

            val dialog = RenameFileDialog.newInstance(filePath, fileName)
            renameDialog = dialog
            dialog.showDialog(supportFragmentManager)
        }
    }

    final override fun prepareSdPicker() {
        FileUtils.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
    }

    final override fun onSdDialogShown() {
        FileUtils.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
    }

    /**
     * Runs the move in a coroutine started by launch on this activity. All five ProcessState
     * change flags are raised before the move, even when it then fails.
     */
    final override fun onFileRecycleConfirm(
        dialog: FileActionDialog,
        files: List<FileModel>
    ) {
        launch {
            FileOperationState.isProcessing = true
            ProcessState.fileChanged = true
            ProcessState.recycleChanged = true
            ProcessState.recentChanged = true
            ProcessState.favoriteChanged = true
            ProcessState.folderChanged = true

            val movedFiles = RecycleBinUtils.moveToRecycleBin(this@BaseViewerActivity, files)
            // The recycle count is reloaded from storage rather than adjusted by the number moved,
            // then stored in AppPrefs.
            val recycleCount = LoadFileDataUtil.loadRecycleFileCount(this@BaseViewerActivity)
            AppPrefs.getInstance(this@BaseViewerActivity).setRecycleFileCount(recycleCount)

            FileOperationState.isProcessing = false
            dialog.dismissDialog()

            // When at least one file moved, the viewer leaves. For one launch source it goes to
            // MainActivity; otherwise it returns to the source list and finishes. ViewerRunnable
            // then runs 300 ms later. An empty result shows the failure toast and keeps the viewer
            // open.
            if (movedFiles.isNotEmpty()) {
                when {
                    launchSource == StringDecoder.decode("", "") -> {
                        MainActivity.start(this@BaseViewerActivity)
                    }

                    else -> {
                        returnToSource()
                        finish()
                    }
                }
                handler.postDelayed(ViewerRunnable(), 300)
            } else ToastHelper.showOperationFailed(this@BaseViewerActivity)

        }
    }

    /**
     * Stores a callback on BaseSdPermissionActivity2 that reopens the action dialog only if access
     * was granted, reopening was asked for and the activity is not finishing. It then hides the
     * dialog and asks for SD access to the path.
     */
    final override fun onSdCardPermission(
        fileActionDialog: FileActionDialog,
        reopenDialog: Boolean,
        filePath: String
    ) {
        currentDialog = fileActionDialog
        BaseSdPermissionActivity2.pendingCallback = { granted: Boolean ->
            if (granted && reopenDialog && !isFinishing) {
                fileActionDialog.showDialog(supportFragmentManager)
            }
        }

        fileActionDialog.dismissDialog()
        showSdPermissionDialog(filePath)
    }

    /**
     * Deletes through ProcessFileUtil and clears the processing flag in the callback. If any file
     * was deleted, it returns to the source list and finishes; if none was, a failure toast
     * appears and the viewer stays.
     */
    final override fun onFileDeleteConfirm(dialog: FileActionDialog, files: List<FileModel>) {
        FileOperationState.isProcessing = true
        ProcessFileUtil.deleteFiles(this, files, true) { deleted: List<FileModel> ->
            FileOperationState.isProcessing = false
            dialog.dismissDialog()
            if (deleted.isNotEmpty()) {
                returnToSource()
                finish()
            } else {
                ToastHelper.showOperationFailed(this)
            }
        }
    }

    // ---- Interstitial Ads ----
    open fun showInterstitialAd(isUserBackPress: Boolean): Boolean {
        if (!InterstitialAdManager.getInstance().isReady(this)) return false
        FileUtils.logEvent(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "") +
                    if (isUserBackPress) StringDecoder.decode("", "")
                    else if (AppState.fromOutside) StringDecoder.decode("", "")
                    else StringDecoder.decode("", "")
        )
        InterstitialAdManager.getInstance().show(this)
        return true
    }

    // Branches follow the ViewFileType ordinal.
    fun isInvertColor(): Boolean {
        var invert = false
        when (viewFileType.ordinal) {
            1 -> {
                val prefs = AppPrefs.getInstance(this)
                val cached = prefs.pdfInvertColor
                if (cached != null) {
                    invert = cached
                } else {
                    val stored = PrefStore.get(prefs.context)
                        .getBoolean(AppPrefs.KEY_PDF_INVERT_COLOR, false)
                    prefs.pdfInvertColor = stored
                    if (stored != null) invert = stored
                }
            }

            0 -> {
                val prefs = AppPrefs.getInstance(this)
                val cached = prefs.wordInvertColor
                if (cached != null) {
                    invert = cached
                } else {
                    val stored = PrefStore.get(prefs.context)
                        .getBoolean(AppPrefs.KEY_WORD_INVERT_COLOR, false)
                    prefs.wordInvertColor = stored
                    if (stored != null) invert = stored
                }
            }

            4 -> {
                val prefs = AppPrefs.getInstance(this)
                val cached = prefs.imageInvertColor
                if (cached != null) {
                    invert = cached
                } else {
                    val stored = PrefStore.get(prefs.context)
                        .getBoolean(AppPrefs.KEY_IMAGE_INVERT_COLOR, false)
                    prefs.imageInvertColor = stored
                    if (stored != null) invert = stored
                }
            }

            2 -> {
                val prefs = AppPrefs.getInstance(this)
                val cached = prefs.excelInvertColor
                if (cached != null) {
                    invert = cached
                } else {
                    val stored = PrefStore.get(prefs.context)
                        .getBoolean(AppPrefs.KEY_EXCEL_INVERT_COLOR, false)
                    prefs.excelInvertColor = stored
                    if (stored != null) invert = stored
                }
            }

            else -> {
                val prefs = AppPrefs.getInstance(this)
                val cached = prefs.otherInvertColor
                if (cached != null) {
                    invert = cached
                } else {
                    val stored = PrefStore.get(prefs.context)
                        .getBoolean(AppPrefs.KEY_OTHER_INVERT_COLOR, false)
                    prefs.otherInvertColor = stored
                    if (stored != null) invert = stored
                }
            }
        }
        return invert
    }

    // Branches follow the ViewFileType ordinal.
    fun getViewType(): ViewType {
        when (viewFileType.ordinal) {
            1 -> {
                val prefs = AppPrefs.getInstance(this)
                if (prefs.pdfViewType == null) {
                    prefs.pdfViewType = PrefStore.get(prefs.context)
                        .getInt(ViewType.PAGE_BY_PAGE.value, AppPrefs.KEY_PDF_VIEW_TYPE)
                }
                val value = prefs.pdfViewType ?: ViewType.PAGE_BY_PAGE.value
                return when (value) {
                    ViewType.CONTINUOUS.value -> ViewType.CONTINUOUS
                    ViewType.PAGE_BY_PAGE.value -> ViewType.PAGE_BY_PAGE
                    else -> ViewType.CONTINUOUS
                }
            }

            0 -> return AppPrefs.getInstance(this).getWordViewType()

            4 -> {
                val prefs = AppPrefs.getInstance(this)
                if (prefs.imageViewType == null) {
                    prefs.imageViewType = PrefStore.get(prefs.context)
                        .getInt(ViewType.CONTINUOUS.value, AppPrefs.KEY_IMAGE_VIEW_TYPE)
                }
                val value = prefs.imageViewType ?: ViewType.CONTINUOUS.value
                return when (value) {
                    ViewType.CONTINUOUS.value -> ViewType.CONTINUOUS
                    ViewType.PAGE_BY_PAGE.value -> ViewType.PAGE_BY_PAGE
                    else -> ViewType.CONTINUOUS
                }
            }

            else -> {
                val prefs = AppPrefs.getInstance(this)
                if (prefs.otherViewType == null) {
                    prefs.otherViewType = PrefStore.get(prefs.context)
                        .getInt(ViewType.CONTINUOUS.value, AppPrefs.KEY_OTHER_VIEW_TYPE)
                }
                val value = prefs.otherViewType ?: ViewType.CONTINUOUS.value
                return when (value) {
                    ViewType.CONTINUOUS.value -> ViewType.CONTINUOUS
                    ViewType.PAGE_BY_PAGE.value -> ViewType.PAGE_BY_PAGE
                    else -> ViewType.CONTINUOUS
                }
            }
        }
    }

    // Configuration
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reapplies the locale. It keeps the more sheet only while it is showing, refreshing its
        // layout, and re-evaluates the ad row for the new orientation.
        super.onConfigurationChanged(newConfig)
        LocaleUtils.updateLocale(this)
        val dialog = activeDialog
        if (dialog != null) {
            if (dialog.isShowing) {
                activeDialog?.refreshLayout()
            } else {
                activeDialog = null
            }
        }
        updateAdLayout(false, true)
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        // Cancels the zoom, tap and toast runnables so they do not run against a destroyed screen,
        // releases the banners, and logs the viewing time.
        super.onDestroy()
        handler.removeCallbacks(zoomRunnable)
        handler.removeCallbacks(progressRunnable)
        handler.removeCallbacks(toastRunnable)
        BannerAdManager.getInstance(this).release(this)
        // viewing time in whole minutes, rounded up
        FileUtils.logEvent(StringDecoder.decode("", ""), StringDecoder.decode("", "") + getFileTypeLabel() + "_" + run {
            // elapsedTime is in milliseconds and becomes seconds here. Under 30 s logs 0, 30 to 60
            // s logs 1, and beyond that whole minutes are rounded up: 61 s gives 2, 120 s gives 2
            // and 121 s gives 3.
            val elapsed = elapsedTime / 1000
            when {
                elapsed < 30 -> 0
                elapsed <= 60 -> 1
                else -> (elapsed / 60 + if (elapsed % 60 != 0L) 1 else 0).toInt()
            }
        })
    }

    @SuppressLint("MissingSuperCall")
    override fun onPause() {
        super.onPause()
        // Orientation tracking and the native and banner ad views are paused together, and the
        // controller is marked not resumed.
        orientationListener?.disable()
        val adController = BannerAdManager.getInstance(this).adController
        adController.nativeLoader?.adView?.pause()
        adController.bannerLoader?.adView?.pause()
        adController.resumed = false
    }

    @SuppressLint("MissingSuperCall")
    final override fun onResume() {
        super.onResume()

        // The first resume after creation skips this reload through skipResumeAd. Later resumes
        // reload the banner into adLayout only in portrait.
        if (!skipResumeAd && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            adLayout?.let {
                BannerAdManager.getInstance(this).loadBanner(this, it)
                BannerAdManager.getInstance(this)
            }
        }
        skipResumeAd = false
        // A failure to enable orientation tracking is logged and otherwise ignored, so the ad
        // views below are still resumed.
        try {
            orientationListener?.enable()
        } catch (e: Throwable) {
            AppLog.error(StringDecoder.decode("", ""), e)
        }
        val adController = BannerAdManager.getInstance(this).adController
        adController.nativeLoader?.adView?.resume()
        adController.bannerLoader?.adView?.resume()
        adController.resumed = true
    }

    /**
     * Starts the visible-time span and re-registers the banner listener that onStop removed. It
     * logs an open event named by the intent source, except once right after a restore.
     */
    final override fun onStart() {
        super.onStart()
        startElapsedTimer()
        BannerAdManager.getInstance(this).addListener(fileListener)

        if (!restoredFromState) {
            val event = when (intentSource) {
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                else -> StringDecoder.decode("", "")
            }
            FileUtils.logEvent(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "") + event + "_" + getFileTypeLabel()
            )
        } else restoredFromState = false
    }

    override fun onStop() {
        super.onStop()
        // Adds the span since resumeStartTime when both flags are set. For example, starting at
        // 1000 with 5000 already stored and stopping at 4000 gives 8000.
        if (isStarted && isResumed) {
            val base = elapsedTime
            var now = System.currentTimeMillis()
            // UniqueClock.lastTime is shared with startElapsedTimer, so a stop never takes a time
            // at or before the last recorded one. If now equals a lastTime of 5000, 5001 is used
            // instead.
            val lastTime = UniqueClock.lastTime
            // keep timestamps strictly increasing
            if (now <= lastTime) now = lastTime + 1
            UniqueClock.lastTime = now
            elapsedTime = now - resumeStartTime + base
            LogWriter.log(StringDecoder.decode("", "") + elapsedTime)
        }
        // Removing the listener here pairs with the addListener call in onStart.
        BannerAdManager.getInstance(this).listeners.remove(fileListener)
    }

    final override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus can return with the navigation bar showing, so immersive mode hides it again each
        // time.
        if (hasFocus && immersiveMode) SystemBarUtils.hideNavigationBar(window, true)
    }

    // Source handling
    fun returnToSource() {
        if (intentSource == StringDecoder.decode("", "") ||
            intentSource == StringDecoder.decode("", "")
        ) {
            val type = when {
                fileName.isEmpty() -> 0
                else -> when (FileModel.getTypeByName(fileName)) {
                    1 -> 1
                    2, 7 -> 2
                    3 -> 3
                    4 -> 4
                    5 -> 5
                    else -> 0
                }
            }
            if (type == 0) {
                DirectoriesActivity.start(2, this)
            } else {
                FileListActivity.start(this, type, false)
            }
        }
    }

    // Toolbar
    open fun setToolbarVisible(hidden: Boolean) {
        toolbarHidden = hidden
        if (!hidden) {
            toolbar?.visibility = View.VISIBLE
            toolbar?.layoutParams?.let { lp ->
                val defaultHeight = resources.getDimensionPixelSize(R.dimen.actionBarSize)
                lp.height = IoUtils.adjustSize(this, defaultHeight)
                toolbar?.layoutParams = lp
                toolbar?.alpha = 1f
            }
        } else {
            toolbar?.visibility = View.GONE
        }
    }

    /**
     * Ignored while an animation runs. It applies the system bar mode with notch information and
     * moves the name. It then animates the toolbar for 450 ms, collapsing from 1 to 0 for full
     * screen and expanding from 0 to 1 otherwise, with updateAdLayout handed to the listeners and
     * the toolbar's hidden state set at the end.
     */
    fun setFullScreen(isFullScreen: Boolean) {
        try {
            if (fullScreenAnimating) return
            fullScreenAnimating = true

            NotchHelper.init(this)
            SystemBarUtils.setFullScreen(
                this,
                isFullScreen,
                NotchHelper.hasNotch(this),
                immersiveMode
            )
            adjustNameMargin(isFullScreen)

            val toolbarView = toolbar as? ViewGroup
            if (toolbarView != null) {
                val defaultHeight = resources.getDimensionPixelSize(R.dimen.actionBarSize)
                val toolbarHeight = IoUtils.adjustSize(this, defaultHeight)
                if (isFullScreen) {
                    // updateAdLayout receives the explicit full-screen value here, because
                    // toolbarHidden is only updated when the animation ends.
                    val onStart = { updateAdLayout(true, true) }
                    val onEnd = {
                        fullScreenAnimating = false
                        setToolbarVisible(true)
                    }
                    val layoutParams = toolbarView.layoutParams
                    val animator = ValueAnimator.ofFloat(1f, 0f)
                    animator.duration = 450
                    animator.addUpdateListener(CollapseUpdateListener(layoutParams, toolbarHeight, toolbarView))
                    animator.addListener(CollapseEndListener(toolbarView, onStart, onEnd))
                    animator.start()
                } else {
                    val onStart = { updateAdLayout(true, false) }
                    val onEnd = {
                        fullScreenAnimating = false
                        setToolbarVisible(false)
                    }
                    val layoutParams = toolbarView.layoutParams
                    val animator = ValueAnimator.ofFloat(0f, 1f)
                    animator.duration = 450
                    animator.addUpdateListener(ExpandUpdateListener(layoutParams, toolbarHeight, toolbarView))
                    animator.addListener(ExpandEndListener(toolbarView, onStart, onEnd))
                    animator.start()
                }
                return
            }
            // Reached only when the toolbar is not a ViewGroup. The flag is then cleared at once,
            // with no animation.
            fullScreenAnimating = false
        } catch (e: Throwable) {
            AppLog.error(StringDecoder.decode("", ""), e)
        }
    }

    /**
     * When isResumeLoad is false, the stored toolbarHidden decides full screen. In landscape full
     * screen the row is hidden and showing is blocked. In every other case showing is allowed, the
     * banner is reloaded if adVisible, and a one-time event is logged. For example, portrait with
     * the toolbar hidden still shows the ad.
     */
    fun updateAdLayout(isResumeLoad: Boolean, isFullScreen: Boolean) {
        val effectiveFullScreen = if (!isResumeLoad) toolbarHidden else isFullScreen
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && effectiveFullScreen) {
            adLayout?.visibility = View.GONE
            BannerAdManager.getInstance(this).adController.canShow = false

        } else {
            BannerAdManager.getInstance(this).adController.canShow = true
            if (adVisible) {
                adLayout?.visibility = View.VISIBLE
                adLayout?.let { adLayout ->
                    BannerAdManager.getInstance(this).loadBanner(this, adLayout)
                }
            }
            if (!hintShown) {
                hintShown = true
                FileUtils.logEvent(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "") + getFileTypeLabel()
                )
            }
        }
    }

    /**
     * Excel opens a LoadingDialog that closes through the WPS viewer and calls onPageLoaded at
     * 100. Other kinds reset the inline fake bar to 0 with planTime and show the loading layout.
     */
    fun showLoadingDialog() {
        if (viewFileType == ViewFileType.EXCEL) {
            val dialog = LoadingDialog()
            loadingDialog = dialog
            val wpsActivity = this as WPSViewerActivity
            dialog.closeListener = CloseListener(wpsActivity)
            loadingDialog?.progressListener = { progress: Int ->
                if (progress == 100) {
                    onPageLoaded()
                }
            }
            loadingDialog?.showDialog(supportFragmentManager)
        } else {
            loadingProgressBar?.jumpTo(0)
            loadingProgressBar?.setPlanTime(planTime)
            loadingLayout?.visibility = View.VISIBLE
            // After planTime (10 s), the check switches back to the main thread and shows the
            // loading text only if the layout is still visible, so a load that has already
            // finished shows nothing.
            GlobalScope.launch {
                delay(planTime)
                launch(Dispatchers.Main) {
                    if (loadingLayout?.visibility == View.VISIBLE) {
                        loadingText?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    @SuppressLint("")
    fun showZoomToast(scale: Float) {
        handler.removeCallbacks(zoomRunnable)
        val percent = scale * 100
        if (!percent.isNaN()) {
            val rounded = percent.roundToInt() / 10 * 10
            zoomToastView?.text = "$rounded%"
            zoomToastView?.visibility = View.VISIBLE
            handler.postDelayed(zoomRunnable, 1000L)
        }
    }

    // Branches follow the ViewFileType ordinal.
    fun toggleViewType() {
        val oldType = getViewType()
        val newType =
            if (oldType == ViewType.CONTINUOUS)
                ViewType.PAGE_BY_PAGE
            else
                ViewType.CONTINUOUS

        when (viewFileType.ordinal) {
            1 -> {
                val prefs = AppPrefs.getInstance(this)
                prefs.pdfViewType = newType.value
                PrefStore.get(prefs.context).putInt(newType.value, AppPrefs.KEY_PDF_VIEW_TYPE, false)
            }

            0 -> {
                val prefs = AppPrefs.getInstance(this)
                prefs.setWordViewType(newType)
            }

            4 -> {
                val prefs = AppPrefs.getInstance(this)
                prefs.imageViewType = newType.value
                PrefStore.get(prefs.context).putInt(newType.value, AppPrefs.KEY_IMAGE_VIEW_TYPE, false)
            }

            else -> {
                val prefs = AppPrefs.getInstance(this)
                prefs.otherViewType = newType.value
                PrefStore.get(prefs.context).putInt(newType.value, AppPrefs.KEY_OTHER_VIEW_TYPE, false)
            }
        }

        onViewTypeChanged(newType)
        hideTitleView()
        when (getViewType()) {
            ViewType.CONTINUOUS -> showToast(
                R.drawable.ic_vertical_page,
                getString(R.string.str0222)
            )
            ViewType.PAGE_BY_PAGE -> showToast(
                R.drawable.ic_landscape_page,
                getString(R.string.str0223)
            )
        }
    }

    /**
     * Records the span start only while both flags are set, using the same strictly increasing
     * clock as onStop so their difference stays positive.
     */
    fun startElapsedTimer() {
        if (isStarted && isResumed) {
            var now = System.currentTimeMillis()
            val lastTime = UniqueClock.lastTime
            // keep timestamps strictly increasing
            if (now <= lastTime) now = lastTime + 1
            UniqueClock.lastTime = now
            resumeStartTime = now
            LogWriter.log(StringDecoder.decode("", ""))
        }
    }

    /**
     * Posts the invert or normal colour task 50 ms later on rootView, then updates the button
     * icon. If the button is missing, only the task is posted.
     */
    fun updateInvertColor() {
        val button: AppCompatImageView
        val iconRes: Int
        if (isInvertColor()) {
            rootView?.postDelayed(InvertColorTask(this, 0), 50L)
            button = invertColorButton ?: return
            iconRes = R.drawable.ic_invert_color_off
        } else {
            rootView?.postDelayed(NormalColorTask(this, 0), 50L)
            button = invertColorButton ?: return
            iconRes = R.drawable.ic_invert_color_on
        }
        button.setImageResource(iconRes)
    }

    /**
     * Applies only in portrait. The name's top margin is 36dp in full screen and 10dp otherwise,
     * and reassigning the layout params makes the view lay itself out again with the new margin.
     */
    fun adjustNameMargin(isFullScreen: Boolean) {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) return
        val nameView = fileNameView ?: return
        val layoutParams = nameView.layoutParams ?: return
        val marginParams = layoutParams as? ViewGroup.MarginLayoutParams
        if (marginParams != null) {
            marginParams.topMargin = resources.getDimensionPixelSize(
                if (isFullScreen) R.dimen.cm_dp_36 else R.dimen.cm_dp_10
            )
        }
        val view = fileNameView ?: return
        view.layoutParams = layoutParams
    }

    /**
     * The pending hint is cancelled first, so it cannot act after the name has been hidden.
     */
    fun hideTitleView() {
        handler.removeCallbacks(hintRunnable)
        fileNameView?.visibility = View.GONE
    }

    /**
     * Labels used in analytics events. A Word-kind file with type code 2 gets a fixed label; any
     * other Word-kind file, including unknown types, uses its extension.
     */
    fun getFileTypeLabel(): String = when (viewFileType) {
        ViewFileType.WORD ->
            if (FileModel.getTypeByName(fileName) == 2)
                StringDecoder.decode("", "")
            else
                FileNameUtils.getExtension(fileName)
        ViewFileType.EXCEL -> StringDecoder.decode("", "")
        ViewFileType.PPT -> StringDecoder.decode("", "")
        ViewFileType.PDF -> StringDecoder.decode("", "")
        ViewFileType.TXT -> StringDecoder.decode("", "")
        ViewFileType.RTF -> StringDecoder.decode("", "")
        ViewFileType.IMAGE -> StringDecoder.decode("", "")
    }

    fun getViewTypeLabel(): String = when (getViewType()) {
        ViewType.CONTINUOUS ->
            StringDecoder.decode("", "")
        ViewType.PAGE_BY_PAGE ->
            StringDecoder.decode("", "")
    }

    /**
     * In full screen, back first restores the toolbar instead of leaving. Otherwise an
     * interstitial may be shown unless the screen was launched from one source, the source list
     * opens for matching intent sources, and default back handling finishes the activity.
     */
    override fun onBackPressed() {
        if (toolbarHidden) {
            setFullScreen(false)
        } else {
            if (launchSource != StringDecoder.decode("", "")) {
                showInterstitialAd(true)
            }
            returnToSource()
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A fresh start leaves both flags false. After recreation, hintShown stops the one-time ad
        // event from repeating, and restoredFromState makes onStart skip its open event.
        hintShown = savedInstanceState?.getBoolean(StringDecoder.decode("", "")) ?: false
        restoredFromState = savedInstanceState?.getBoolean(StringDecoder.decode("", "")) ?: false
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(StringDecoder.decode("", ""), hintShown)
        // Always stores true, so any recreation from this bundle counts as restored.
        outState.putBoolean(StringDecoder.decode("", ""), true)
        super.onSaveInstanceState(outState)
    }

    fun showKeyboard(view: View) {
        val manager = getSystemService(StringDecoder.decode("", "")) as? InputMethodManager
        // Flag 0 requests the keyboard with no extra show options; nothing happens if the service
        // lookup does not yield an InputMethodManager.
        manager?.showSoftInput(view, 0)
    }

    fun showLoadErrorDialog(errorType: Int) {
        val dialog = LoadErrorDialog.newInstance(errorType, object : LoadErrorDialog.Listener {
            override fun onHelp() {
                // Help maps error types 1, 2 and 4 to FAQ pages 5, 4 and 6; any other type opens
                // no page. Both help and close finish the viewer.
                val faqType = when (errorType) {
                    1 -> 5
                    2 -> 4
                    4 -> 6
                    else -> -1
                }
                if (faqType > 0) {
                    FaqActivity.start(this@BaseViewerActivity, faqType, false)
                }
                finish()
            }

            override fun onClose() {
                finish()
            }
        })
        flowDialog = dialog
        dialog.showDialog(supportFragmentManager)
    }

    /**
     * Hides the name and restarts the 1.5 s hide timer, so back-to-back toasts each get the full
     * time, then shows the icon and text.
     */
    fun showToast(iconRes: Int, text: String) {
        hideTitleView()
        handler.removeCallbacks(toastRunnable)
        toastIcon?.visibility = View.VISIBLE
        toastIcon?.setImageResource(iconRes)
        toastText?.text = text
        toastLayout?.visibility = View.VISIBLE
        handler.postDelayed(toastRunnable, 1500L)
    }

    final override fun attachBaseContext(newBase: Context) {
        // The incoming base context is kept before the superclass wraps it.
        this.attachedContext = newBase
        super.attachBaseContext(newBase)
    }
}
