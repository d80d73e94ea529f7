package elvibex.office.viewer.filereader

import app.tasks.ActivityActionLambda
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.update.AppUpgradeManager
import app.home.HomeFragment
import app.dialogstate.DialogTracker
import app.guide.GuideState
import app.prefs.BuildFlags
import app.state.HomeState
import app.update.UpdateInfoDialogTask
import app.callbacks.UpgradeListener
import app.home.RecentFragment
import elvibex.office.viewer.filereader.main.SettingsFragment
import androidx.appcompat.app.sdpermission.BaseSdPermissionActivity2
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import permission.StoragePermissionHelper
import w0.RefreshFlags

/**
 * The main screen: a bottom bar of tabs (home, recent files, settings), each a fragment shown in
 * the content area; it asks for the storage permission the lists need.
 */
class MainActivity : BaseSdPermissionActivity2() {

    /** The bottom bar's tabs. */
    enum class Tab(val tabId: Int) {
        HOME(R.id.tab_main_home),
        FILES(R.id.tab_main_files),
        SETTINGS(R.id.tab_main_settings);

        fun getIndex(): Int = ordinal

        companion object {
            /** The tab the screen opens on. */
            @JvmField
            val DEFAULT = HOME
        }
    }

    var currentTab: Tab = Tab.DEFAULT
        private set

    /** The tab in front, as the fuller home asks for it. */
    val currentPage: Tab get() = currentTab

    /** The home tool that waits for storage access (see [openPermissionSettings]). */
    var pendingTool = 0

    /** Which prompts are up over the main screen (the permission asks ...). */
    val dialogTracker: DialogTracker? = DialogTracker()
    val dialogHolder get() = dialogTracker

    /** The content area the tabs are shown in. */
    val contentRoot: View? get() = findViewById(R.id.fl_main_content)

    /** Whether the screen is paused (another screen, or the system's settings, in front). */
    var isPaused = false
        private set

    /** Whether a dialog covers the main screen. */
    val isDialogShowing: Boolean? get() = isShowingPopup()

    /** A guide waits to be shown over the main screen: the home tab holds its own guide back. */
    var hasPendingGuide = false

    /** The main screen's guide popup, while it is up (app/listeners/ClickDispatcher 9 closes it; none is shown here). */
    var guidePopup: android.widget.PopupWindow? = null

    /** Another version's side menu (`app/ui/handlers/ActionClickListener` 3, 4): this program has none. */
    fun openMenu() = Unit

    /** The guide was seen: none waits any more. */
    fun updateGuide() {
        hasPendingGuide = false
    }

    /**
     * Another version's start-up wait (`app/dispatch/ViewActionTask` 7: its timer ended, the launch goes on unless
     * blocked); this screen starts at once, so nothing waits and there is nothing to go on with.
     */
    var timerFinished = false
    var waitingState = false
    var blockedState = false
    fun continueLaunch() {}

    /** Another version's screen shown again after a full-screen step (`app/dispatch/PageDispatchRunnable` 9); this one hides nothing. */
    fun restoreUi() {}

    /** Polls the storage permission after it was asked for (see PicturePermissionCheckLoop). */
    var picturePermissionJob: Job? = null

    /** The app's update through Google Play (the settings tab's update entry). */
    val upgradeManager = AppUpgradeManager()

    /** Another version's second update manager (app/dialog/CallbackDispatcher 1); this screen has the one above. */
    val upgradeManager2 get() = upgradeManager

    private val tabFragments = HashMap<Tab, Fragment>()

    /** The home tab's fragment, once made. */
    val homeFragment: HomeFragment? get() = tabFragments[Tab.HOME] as? HomeFragment

    private var savedTab = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        savedTab = savedInstanceState?.getInt(KEY_TAB, -1) ?: -1
        super.onCreate(savedInstanceState)
        upgradeManager.attachActivity(this)
        // The update dialog, from the update library's info for this version (none loads here: see README)
        val version = packageManager.getPackageInfo(packageName, 0).longVersionCode.toInt()
        lifecycleScope.launch {
            UpdateInfoDialogTask(this@MainActivity, version, upgradeManager.getHelper(), upgradeManager,
                object : UpgradeDialogListener {}).run()
        }
    }

    override fun onResume() {
        super.onResume()
        val wasPaused = isPaused
        isPaused = false
        if (wasPaused) LoadFileRepo.getInstance(this).resumeActivity() // the index loads what changed meanwhile
        // Back from another screen (the system's settings page among them): the home checks the access it waits for
        if (wasPaused && currentTab == Tab.HOME) homeFragment?.checkPermissionOnReturn()
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    /** Hears the update dialog. */
    interface UpgradeDialogListener : UpgradeListener

    override fun onDestroy() {
        super.onDestroy()
        upgradeManager.release()
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initData() {
        // The file index: cached list first, then MediaStore and storage, then watching for changes
        LoadFileRepo.getInstance(this).reOpenApp()
    }

    override fun initViews() {
        for (tab in Tab.values()) {
            findViewById<View>(tab.tabId).setOnClickListener { selectTab(tab) }
        }
        selectTab(Tab.values().getOrNull(savedTab) ?: Tab.DEFAULT)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TAB, currentTab.ordinal)
    }

    /** Shows [tab]'s fragment (made the first time) and marks its entry in the bottom bar. */
    fun selectTab(tab: Tab) {
        currentTab = tab
        val transaction = supportFragmentManager.beginTransaction()
        for (other in Tab.values()) {
            val fragment = tabFragments[other] ?: supportFragmentManager.findFragmentByTag(other.name)
            if (other == tab) {
                val shown = fragment ?: createTabFragment(other)
                if (shown != null) {
                    tabFragments[other] = shown
                    if (shown.isAdded) transaction.show(shown) else transaction.add(R.id.fl_main_content, shown, other.name)
                }
            } else if (fragment != null) {
                tabFragments[other] = fragment
                transaction.hide(fragment)
            }
        }
        transaction.commitNowAllowingStateLoss()
        refreshTabs()
    }

    /** The fragment of each tab. */
    private fun createTabFragment(tab: Tab): Fragment? = when (tab) {
        Tab.HOME -> HomeFragment()
        Tab.FILES -> RecentFragment()
        Tab.SETTINGS -> SettingsFragment()
        else -> null
    }

    /** Marks the current tab's entry in the bottom bar. */
    fun refreshTabs() {
        for (tab in Tab.values()) {
            findViewById<View>(tab.tabId).isSelected = tab == currentTab
        }
    }

    /** The scanner: the camera for a new scan (the home's scanner tool, the recent tab's scan button). */
    fun openScan() {
        ActivityActionLambda(1, this)()
    }

    /** Whether one of the app's guides covers the main screen. */
    fun isGuideShowing(): Boolean = hasPendingGuide || GuideState.isGuideShowing

    fun addDialogFlag(flag: Int) {
        dialogTracker?.add(flag)
    }

    /**
     * A home [tool] waits for all-files access: the system's page for it opens; once the main screen is back
     * ([onResume]) and access granted, the home opens the tool.
     */
    fun openPermissionSettings(tool: Int, from: Int) {
        pendingTool = tool
        HomeState.pendingTool = tool
        BuildFlags.openPendingTool = true
        addDialogFlag(256)
        requestManageStoragePermission(tool)
    }

    /** The dispatchers' names: the index loads again and the tabs show what it holds. */
    fun loadFiles() = LoadFileRepo.getInstance(this).activeRefresh(null)

    fun refreshContent() {
        RefreshFlags.needsRefresh = false
        homeFragment?.startLoad()
        refreshTabs()
    }

    fun refreshHome() {
        homeFragment?.startLoad()
    }

    fun refreshFiles() = loadFiles()

    fun updateTabs() = refreshTabs()

    /** Also `app/dispatch/CodeDispatchRunnable` 12 (the status bar hidden after it), whose three flags can't be read from there. */
    fun updateUi(first: Boolean = false, second: Boolean = false, third: Boolean = false) = refreshContent()

    /** Whether the screen is alive, and in front. */
    val isActive: Boolean get() = !isFinishing && !isDestroyed

    val isForeground: Boolean get() = isActive && !isPaused

    /** A file from the system's file manager, to be read here (the recent tab's add-file button). */
    fun openFileBrowser() {
        val root = android.provider.DocumentsContract.buildRootUri("com.android.externalstorage.documents", "primary")
        try {
            startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(root, android.provider.DocumentsContract.Root.MIME_TYPE_ITEM))
        } catch (e: android.content.ActivityNotFoundException) {
            startActivity(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_FILES))
        }
    }

    /** The options sheet's launcher shortcut (the recent tab's listener keeps it here). */
    var fileActionPopup: popup.FileActionPopup? = null

    /** The tool that waited for access is open. */
    fun onPendingToolOpened() {
        pendingTool = 0
        HomeState.pendingTool = 0
        dialogTracker?.remove(256 or 512)
    }

    /** True while a popup (a dialog or a guide) covers the main screen. */
    fun isShowingPopup(): Boolean =
        supportFragmentManager.fragments.any { it is androidx.fragment.app.DialogFragment && it.isAdded }

    /** The file index has finished loading: the tabs refresh their lists. */
    fun onLoadFileFinished() {
        refreshTabs()
    }

    fun requestStoragePermission(checkFirst: Boolean) = requestStoragePermission(1, checkFirst)

    /** Asks for the read and write permissions (before Android 11) and watches for the grant. */
    fun requestStoragePermission(requestCode: Int, checkFirst: Boolean) {
        StoragePermissionHelper.request(this, requestCode, checkFirst)
        watchStoragePermission()
    }

    /** Opens the system's all-files access page (Android 11 and later) and watches for the grant. */
    fun requestManageStoragePermission(requestCode: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            requestStoragePermission(requestCode, false)
            return
        }
        StoragePermissionHelper.request(this)
        watchStoragePermission()
    }

    private fun watchStoragePermission() {
        picturePermissionJob?.cancel()
        picturePermissionJob = lifecycleScope.launch { PicturePermissionCheckLoop(this@MainActivity) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (StoragePermissionHelper.granted(this, permissions, grantResults)) {
            picturePermissionJob?.cancel()
            onStoragePermissionGranted(this)
        }
    }

    companion object {
        private const val KEY_TAB = "main_tab"

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }

        /** Puts the main screen under a screen opened from outside, so that back leads to it. */
        @JvmStatic
        fun prepare(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /** Selects [tab] on [activity]; [flags] is kept for the dispatchers' calls. */
        @JvmStatic
        fun selectTab(activity: MainActivity, tab: Tab, flags: Int) {
            activity.selectTab(tab)
        }

        /** Storage access was granted while the main screen waited for it: its lists load. */
        @JvmStatic
        fun onStoragePermissionGranted(activity: MainActivity) {
            activity.homeFragment?.onStorageGranted()
        }

        /** All-files access was granted in the system settings: the main screen comes back to the front. */
        @JvmStatic
        fun onReadPermissionGranted(activity: Activity) {
            activity.startActivity(
                Intent(activity, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
            if (activity is MainActivity) onStoragePermissionGranted(activity)
        }
    }

    // The SD card's tree grant (BaseSdPermissionActivity2, which the recent tab's delete asks for): the main screen
    // has nothing of its own to do before the picker, on the dialog or after the grant; the pending callback goes on.
    override fun prepareSdPicker() {}

    override fun onSdAccessGranted() {}

    override fun onSdDialogShown() {}
}
