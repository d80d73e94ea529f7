/*
 * Routes one click listener to one of sixteen numbered actions chosen by kind, and casts the
 * shared target to the type each action needs. Any kind outside 0 to 15 falls through to the PDF
 * edit bottom bar action. The actions include closing screens, toggling split-page and image
 * selection, opening search, confirming a sheet, saving a debug value, redrawing a PDF page,
 * requesting storage access, launching an external activity and starting undo or redo animations.
 * The select-all toggle reads and rewrites the page lists held in SplitPageSelection.
 */
package app.click

import elvibex.office.viewer.filereader.R
import androidx.appcompat.app.a.DebugAdActivity
import elvibex.office.viewer.filereader.convert.Img2PDFConvertActivity
import elvibex.office.viewer.filereader.convert.SelectImagePreviewActivity
import elvibex.office.viewer.filereader.pages.AutoCheckPermissionRoutine
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.pages.FileSearchActivity
import elvibex.office.viewer.filereader.produce.defaultreader.DefaultReaderGuideActivity
import elvibex.office.viewer.filereader.split.view.PDFSplitCustomSelectActivity
import elvibex.office.viewer.filereader.split.view.PDFSplitPreviewActivity
import elvibex.office.viewer.filereader.view.EraserGuideLayout
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView
import adsettings.AdSettings
import app.convert.ImageItem
import app.convert.PageRenderState
import kotlinx.coroutines.launch
import app.dialog.SortOrderPopup
import app.dialog.rename.RenameCallback
import app.dialog2.ThemeSelectorView
import app.editlog.Analytics
import permission.StoragePermissionHelper as StorageAccess
import app.home.RecentFragment
import app.util.ToastUtils as ToastHelper
import app.sheet.ActionSheetDialog
import app.split.SplitPageSelection
import prefs.PreferenceStore
import permission.StoragePermissionHelper
import strings.StringLookup
import app.toolbar.BarVisibilityState
import app.editlog.Analytics as EventTracker
import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.view.View
import java.util.Locale
import lib.pdfeditor.PageOverlayView
import lib.pdfeditor.PageView
import ui.dialog.TextWatcherAdapter

/** Click listener that runs one of several handlers, picked by [kind], on [target]. */
class ClickDispatcher2(val kind: Int, val target: Any) : View.OnClickListener {

    /**
     * The target is cast without a check for the chosen kind, so pairing a kind with a target of
     * another type throws ClassCastException at click time rather than at construction.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> (target as DefaultReaderGuideActivity).finish()
            1 -> SortOrderPopup.selectAscending(target as SortOrderPopup)
            2 -> {
                val activity = target as PDFSplitCustomSelectActivity
                activity.selectionModel()
                // A page whose rendering flag is false counts as unselected. allSelected is true
                // when no such page exists, which includes a null or empty page list.
                val firstUnselected = (SplitPageSelection.allPages.value as List<PageRenderState>?)
                    ?.firstOrNull { !it.rendering }
                val allSelected = firstUnselected == null
                if (allSelected) {
                    // Clearing a full selection is refused while selectionLocked is set: the toast
                    // is shown and nothing else changes.
                    if (activity.selectionLocked) {
                        ToastHelper.show(activity, activity.getString(R.string.split_select_all_locked), 1, null, 24)
                        return
                    }
                    // The icon shows the state after the toggle, off after clearing and on after
                    // selecting all.
                    activity.selectAllIcon?.setImageResource(R.drawable.ic_select_all_off)
                } else {
                    activity.reportEvent(StringLookup.decode("", ""))
                    activity.selectAllIcon?.setImageResource(R.drawable.ic_select_all_on)
                }
                activity.selectionModel()
                val selectedData = SplitPageSelection.selectedPages
                val newList = (selectedData.value as ArrayList<PageRenderState>?) ?: ArrayList()
                val sourceData = SplitPageSelection.allPages
                // Select-all appends every unselected page to the existing selection and stores
                // its position in rotation. With 2 pages already selected, three newly added pages
                // get rotation 3, 4 and 5.
                if (!allSelected) {
                    var index = newList.size
                    val sourceList = sourceData.value as List<PageRenderState>?
                    if (sourceList != null) {
                        for (item in sourceList) {
                            if (!item.rendering) {
                                item.rendering = true
                                index++
                                item.rotation = index
                                newList.add(item)
                            }
                        }
                    }
                    selectedData.value = newList
                } else {
                    // Clearing first resets the flag on every source page. It then keeps only the
                    // items of the selected list whose flag is still set, renumbering them 1, 2, 3
                    // in list order.
                    val sourceList = sourceData.value as List<PageRenderState>?
                    sourceList?.forEach { it.rendering = false }
                    val result = ArrayList<PageRenderState>()
                    for (item in newList) {
                        if (item.rendering) {
                            item.rotation = result.size + 1
                            result.add(item)
                        }
                    }
                    selectedData.value = result
                }
            }
            3 -> (target as PDFSplitPreviewActivity).onBackPressed()
            4 -> {
                val fragment = target as RecentFragment
                // Search opens only while the fragment is attached to an activity; a detached
                // fragment ignores the click.
                fragment.activity?.let { activity ->
                    FileSearchActivity.start(activity, 3, fragment.currentFilter)
                }
            }
            5 -> (target as RenameCallback).invoke()
            6 -> {
                val layout = target as EraserGuideLayout
                layout.hideGuide()
                layout.onGuideClosed.invoke()
            }
            7 -> {
                val dialog = target as ActionSheetDialog
                // The selection flag is set before dismissing, and the listener is notified only
                // after the dialog is gone.
                dialog.hasSelection = true
                dialog.dismiss()
                dialog.listener?.onConfirm()
            }
            8 -> {
                val activity = target as DebugAdActivity
                // A null input view becomes the text "null" through toString. That text, like any
                // non-numeric text, fails toIntOrNull and leaves the stored value untouched.
                val pages = (activity.inputView?.text).toString().toIntOrNull()
                if (pages != null) {
                    val settings = AdSettings.getInstance(activity)
                    // The parsed number is stored as its canonical string, so input such as 007 is
                    // saved as 7.
                    PreferenceStore.getInstance(settings.appContext)
                        .putString(AdSettings.debugValueKey, pages.toString(), false)
                    DebugAdActivity.showResult(activity, StringLookup.decode("", ""))
                }
            }
            9 -> {
                val pageView = (target as PageOverlayView).page
                PageView.redraw(pageView, pageView.renderState, true)
            }
            10 -> {
                val sdkInt = Build.VERSION.SDK_INT
                val first: String
                val second: String
                if (sdkInt >= Build.VERSION_CODES.R) {
                    first = ""
                    second = ""
                } else {
                    first = ""
                    second = ""
                }
                val detail = StringLookup.decode(first, second)
                Analytics.log(StringLookup.decode("", "") + detail)
                val activity = target as FileListActivity
                // The request is marked on the activity before either API-level branch runs.
                activity.permissionRequested = true
                if (sdkInt >= Build.VERSION_CODES.R) {
                    // On Android 11 and later, any earlier permission-check job is cancelled
                    // before a new AutoCheckPermissionRoutine is launched, so the old routine is
                    // not left running beside the new one. The access request is made afterwards.
                    activity.permissionCheckJob?.cancel(null)
                    activity.permissionCheckJob = activity.launch { AutoCheckPermissionRoutine(activity).run() }
                    StorageAccess.request(activity)
                } else {
                    // Below Android 11, the result of check with request code 201 picks the next
                    // step. Result 1 is tracked, 2 repeats the check with the last argument false,
                    // and 3 starts the check routine and requests access; any other result does
                    // nothing.
                    val permissionResult = StoragePermissionHelper.check(activity, 201, true)
                    when (permissionResult) {
                        1 -> Analytics.trackPermission(activity, 1)
                        2 -> StoragePermissionHelper.check(activity, 201, false)
                        3 -> {
                            activity.permissionCheckJob?.cancel(null)
                            activity.permissionCheckJob = activity.launch { AutoCheckPermissionRoutine(activity).run() }
                            StoragePermissionHelper.request(activity)
                        }
                    }
                }
            }
            11 -> (target as ThemeSelectorView).dismiss()
            12 -> (target as Img2PDFConvertActivity).onBackPressed()
            13 -> {
                val activity = target as SelectImagePreviewActivity
                val imageState = activity.imageState()
                // getOrNull returns null for an index outside the image list, and in that case the
                // click does nothing.
                val imageItem = imageState.images.getOrNull(activity.pagerState().currentIndex()) as ImageItem?
                if (imageItem != null) {
                    // Deselecting is always allowed. Selecting needs a positive file size and an
                    // item not marked invalid; otherwise a toast is shown and the item stays
                    // unselected.
                    if (imageItem.isSelected) {
                        val eventName = StringLookup.decode("", "")
                        EventTracker.logEvent(EventTracker.instance, "img_select_view", eventName)
                        imageItem.isSelected = false
                    } else {
                        val eventName = StringLookup.decode("", "")
                        EventTracker.logEvent(EventTracker.instance, "img_select_view", eventName)
                        if (imageItem.fileSize <= 0 || imageItem.invalid) {
                            ToastHelper.show(
                                activity,
                                activity.getString(R.string.img_select_unreadable),
                                1,
                                null,
                                24
                            )
                        } else {
                            imageItem.isSelected = true
                        }
                    }
                    // The page, title and confirm button are refreshed even when selection was
                    // refused. The button is enabled only while at least one image is selected.
                    activity.pagerAdapter().notifyItemChanged(activity.pagerState().currentIndex())
                    activity.refreshTitle()
                    activity.updateConfirmButton(activity.pagerState().selectedCount() > 0)
                }
            }
            14 -> {
                val dialog = target as TextWatcherAdapter
                val context = dialog.context
                var launched = false
                try {
                    val queryIntent = Intent(StringLookup.decode("", "")).apply {
                        type = StringLookup.decode("", "")
                        addCategory(StringLookup.decode("", ""))
                    }
                    val packageManager = context.packageManager
                    var bestPackage: String? = null
                    val queriedActivities = packageManager.queryIntentActivities(
                        queryIntent,
                        PackageManager.MATCH_DEFAULT_ONLY
                    )
                    // Each package is scored once. Entries with a missing or empty package name,
                    // and packages already seen, are skipped.
                    val seenPackages = HashSet<String>()
                    for (resolveInfo in queriedActivities) {
                        val sourcePackage = resolveInfo.activityInfo?.packageName ?: continue
                        if (TextUtils.isEmpty(sourcePackage) || !seenPackages.add(sourcePackage)) {
                            continue
                        }

                        // Name matches and system apps raise the score; the first package reaching 50 is taken
                        var score = 0
                        if (sourcePackage.lowercase(Locale.getDefault()).contains(StringLookup.decode("", ""))) {
                            score += 10
                        }
                        val className = resolveInfo.activityInfo.name
                        if (className?.lowercase(Locale.getDefault())?.contains(StringLookup.decode("", "")) == true) {
                            score += 10
                        }
                        val appFlags = resolveInfo.activityInfo?.applicationInfo?.flags ?: 0
                        if ((appFlags and ApplicationInfo.FLAG_SYSTEM) != 0) {
                            score += 40
                        }
                        if (sourcePackage.startsWith(StringLookup.decode("", ""))) {
                            score--
                        }
                        // Non-system packages reach at most 20, so only a system package can
                        // qualify. 40 plus one name match gives 50, while 40 plus one match minus
                        // 1 for the prefix gives 49 and is passed over.
                        if (score >= 50) {
                            bestPackage = sourcePackage
                            break
                        }
                    }

                    // The first activity matching the chosen package is launched by explicit class
                    // name in a new task. Any exception here is swallowed and leaves launched
                    // false.
                    if (!TextUtils.isEmpty(bestPackage)) {
                        val launchIntent = Intent(StringLookup.decode("", ""))
                        launchIntent.addCategory(StringLookup.decode("", ""))
                        launchIntent.setPackage(bestPackage)
                        try {
                            val launchMatches = packageManager.queryIntentActivities(launchIntent, 0)
                            if (launchMatches.size > 0) {
                                val activityInfo = launchMatches[0].activityInfo
                                if (activityInfo != null) {
                                    launchIntent.setClassName(activityInfo.packageName, activityInfo.name)
                                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    context.startActivity(launchIntent)
                                    launched = true
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }

                    // Without a successful launch, a fallback intent is started. NEW_TASK is added
                    // only when the context is not an Activity, because Android requires it to
                    // start an activity from a non-activity context.
                    if (launched == false) {
                        val fallbackIntent = Intent(StringLookup.decode("", "")).apply {
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            addCategory(StringLookup.decode("", ""))
                        }
                        if (context !is Activity) {
                            fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        try {
                            context.startActivity(fallbackIntent)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // The dialog is dismissed on every path, including when all launch attempts threw.
                dialog.dismiss()
            }
            15 -> {
                val state = target as BarVisibilityState
                // All animations are reset first. The redo or undo animator is then started by the
                // clicked view's id, and any other id only resets.
                state.resetAnimations()
                when (v.id) {
                    R.id.iv_redo -> state.redoAnimator.start()
                    R.id.iv_undo -> state.undoAnimator.start()
                }
            }
            else -> (target as PdfEditBottomView).actionListener?.onBottomAction()
        }
    }
}
