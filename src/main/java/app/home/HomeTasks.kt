package app.home

import android.os.Build
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.home2.HomeItem
import app.home2.HomeItemType
import app.state.HomeState
import com.google.android.material.appbar.AppBarLayout
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.data.AppPrefs
import elvibex.office.viewer.filereader.main.guide.HomeGuideLayout
import elvibex.office.viewer.filereader.produce.defaultreader.DefaultReaderGuideActivity
import kotlin.jvm.internal.Ref
import prefs.PreferenceStore

/**
 * The home banner's button ([kind] 0): the access notice (tag 0) asks for storage access; the periodic hint
 * (tag 1) opens the guide to making this app the default reader.
 */
class BannerActionClick(private val kind: Int, private val fragment: HomeFragment, private val activity: FragmentActivity) :
    (View) -> Unit {
    override fun invoke(v: View) {
        if (v.tag == 0) {
            val main = activity as? MainActivity ?: return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) main.requestManageStoragePermission(1) else main.requestStoragePermission(1, false)
            fragment.checkPermissionOnReturn()
        } else {
            fragment.bannerView?.visibility = View.GONE
            DefaultReaderGuideActivity.LAUNCHER.ActionNewRoom(activity, pageIndex = 0)
        }
    }
}

/** Closes the home's no-access tip for good. */
class PermissionTipClick(private val fragment: HomeFragment, private val activity: FragmentActivity, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        PreferenceStore.getInstance(activity).putBoolean(AppPrefs.KEY_PERMISSION_TIP_CLOSED, true)
        fragment.permissionTipLayout?.visibility = View.GONE
    }
}

/** Opens the all-files access page for the [tool] that waits for it, once the screen has settled. */
class PermissionSettingsTask(private val activity: MainActivity, private val tool: Int) : Runnable {
    override fun run() {
        if (!activity.isFinishing) activity.openPermissionSettings(tool, 0)
    }
}

/** Shortly after access was granted, the home counts what the index holds so far. */
class DelayedLoadTask(private val kind: Int, private val fragment: HomeFragment, private val activity: FragmentActivity) : Runnable {
    override fun run() {
        if (fragment.isAdded) fragment.startLoad()
    }
}

/**
 * Shows the home's guide over its first entry (the first guide) or over image to PDF (the second);
 * a tap on the highlighted entry opens it.
 */
class HomeGuideTask(
    private val fragment: HomeFragment,
    private val activity: FragmentActivity,
    private val first: Boolean,
    private val second: Boolean
) : Runnable {
    override fun run() {
        val adapter = fragment.adapter
        val anchor = if (first) adapter?.topView else adapter?.bottomView
        if (anchor == null || activity.isFinishing) {
            fragment.firstGuideShown = false
            fragment.secondGuideShown = false
            return
        }
        val prefs = AppPrefs.getInstance(activity)
        val store = PreferenceStore.getInstance(activity)
        if (first) {
            prefs.firstGuideDone = true
            store.putBoolean(AppPrefs.KEY_FIRST_GUIDE_DONE, true)
        } else {
            prefs.secondGuideDone = true
            store.putBoolean(AppPrefs.KEY_SECOND_GUIDE_DONE, true)
        }
        val type = if (first) HomeItemType.ALL else HomeItemType.IMAGE_TO_PDF
        val item = fragment.itemList.firstOrNull { it is HomeItem && it.type == type } as? HomeItem
        val guide = HomeGuideLayout(activity)
        guide.onClickHighLight = { if (item != null && adapter != null) app.home2.ItemClickListener(adapter, item).invoke(anchor) }
        guide.onHidden = {
            fragment.firstGuideShown = false
            fragment.secondGuideShown = false
        }
        fragment.guideLayout = guide
        guide.show(anchor)
    }
}

/** The app bar's offset colours the home's header (see [HomeFragment.updateHeaderColor]). */
class HeaderOffsetListener(
    private val startColor: Int,
    private val range: Int,
    private val endColor: Int,
    private val fragment: HomeFragment,
    private val offset: Ref.IntRef,
    private val coloredHeader: Boolean
) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        offset.element = verticalOffset
        HomeFragment.updateHeaderColor(startColor, range, endColor, fragment, offset, coloredHeader)
    }
}

/** The list's scroll colours the home's header (see [HomeFragment.updateHeaderColor]). */
class HeaderScrollListener(
    private val startColor: Int,
    private val range: Int,
    private val endColor: Int,
    private val fragment: HomeFragment,
    private val offset: Ref.IntRef,
    private val coloredHeader: Boolean
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        fragment.scrollY = recyclerView.computeVerticalScrollOffset()
        HomeFragment.updateHeaderColor(startColor, range, endColor, fragment, offset, coloredHeader)
    }
}
