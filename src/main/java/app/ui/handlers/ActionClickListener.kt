package app.ui.handlers

import elvibex.office.viewer.filereader.MainActivity
import androidx.appcompat.app.a.DebugAdActivity
import elvibex.office.viewer.filereader.convert.PDF2ImgConvertActivity
import elvibex.office.viewer.filereader.convert.ConvertSuccessActivity
import elvibex.office.viewer.filereader.pages.FavoriteSelectActivity
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.pages.FileSearchActivity
import elvibex.office.viewer.filereader.pages.FileSelectActivity
import elvibex.office.viewer.filereader.pages.RecycleBinActivity
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import elvibex.office.viewer.filereader.split.view.PDFSplitPlanSelectActivity
import elvibex.office.viewer.filereader.viewer.pdf.guide.ConfirmEditGuideLayout
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView

import android.view.View

import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.search.SearchView
import com.inmobi.media.oi_2

import java.util.ArrayList

import app.adjust.repo.AdjustItem
import app.adjust.repo.PictureCache
import app.editlog.Analytics
import app.cache.model.FileModel
import callback.CallbackRunnable
import elvibex.office.viewer.filereader.convert.data.PageItem as PageRenderState
import elvibex.office.viewer.filereader.convert.data.PdfPageConvertDataRepository as PdfPageRenderer
import app.dialog.LoadingDialog
import app.dialog.PromptDialog
import app.dialog2.FileOptionsDialog
import app.editlog.FileKeys
import app.editlog.FunnelReporter
import X0.UsageTracker as UsageTrackerKt
import app.home.HomeFragment
import app.home.TabFragment
import strings.StringLookup
import app.ui.compat.ActivityUtils
import app.util.HashUtils
import kotlinx.coroutines.launch
import dialogs.input.InputDialog
import dialogs.input.ModeSelectDialog
import kotlinx.coroutines.Dispatchers
import tasks.ReportLoader
import elvibex.office.viewer.filereader.convert.dialog.ConvertProcessDialog
import elvibex.office.viewer.filereader.R

/**
 * Routes each click to one of many unrelated handlers chosen by kind, casting target to the type
 * that branch expects; a target of any other type throws ClassCastException when the click
 * arrives. Any kind outside 0 to 19 falls to the else branch, which expects a PdfEditBottomView.
 */
class ActionClickListener(val kind: Int, val target: Any) : View.OnClickListener {

    /**
     * The clicked view is forwarded only in kind 7; the else branch reads its own focusView
     * instead of using the clicked view.
     */
    override fun onClick(view: View) {
        when (kind) {
            // Toggles between the detected and the default crop points
            0 -> {
                val activity = target as ImageAdjustActivity
                // These two lines run before the null check on PictureCache.current, so even with
                // no current item the screen counts as changed and done is enabled.
                activity.hasChanged = true
                activity.doneButton?.isEnabled = true
                val item = PictureCache.current ?: return
                item.adjusted = !item.adjusted
                activity.showAutoCropState(item.adjusted)
                // When turned on, the list from ActivityUtils.copyPoints is passed through
                // HashUtils.adjustPoints for item.path and then stored. If detectedPoints is null,
                // adjusted still flips to true but cropPoints keeps its previous value.
                if (item.adjusted) {
                    val points = item.detectedPoints
                    if (points != null) {
                        val list = ActivityUtils.copyPoints(points)
                        HashUtils.adjustPoints(item.path, list)
                        item.cropPoints = list
                    }
                } else {
                    // Turning off assigns the shared DEFAULT_POINTS object itself to cropPoints.
                    item.cropPoints = AdjustItem.DEFAULT_POINTS
                }
                val adapter = activity.pageAdapter
                if (adapter != null) {
                    val index = activity.currentIndex
                    // Only the visible page's crop view is refreshed, and the guard skips it when
                    // currentIndex is -1 or past the end of items. The points come from the
                    // adapter's item at currentIndex, not from item.
                    if (index >= 0 && index < adapter.items.size) {
                        val cropView = adapter.cropViews.get(index)
                        val currentItem = adapter.items.get(index)
                        cropView?.points = currentItem.cropPoints
                    }
                }
                val prefix = StringLookup.get("", "")
                val suffix = if (item.adjusted) StringLookup.get("", "") else StringLookup.get("", "")
                // Two events are logged under "ajust". The first value joins two lookups, and its
                // suffix depends on the new adjusted state; the second uses a fixed lookup.
                Analytics.logEvent(Analytics, "ajust", prefix.plus(suffix))
                Analytics.logEvent(Analytics, "ajust", StringLookup.get("", ""))
            }

            1 -> {
                val dialog = target as PromptDialog
                val listener = dialog.listener
                // The confirm callback runs before dismiss, so it sees the dialog still open; with
                // no listener the click only dismisses.
                listener?.onConfirm()
                dialog.dismiss()
            }

            2 -> {
                val activity = target as PDFSplitPlanSelectActivity
                // Steps back one page, so from currentPage 3 it asks showPage for 2. No lower
                // bound is applied here, so page 0 would request -1.
                activity.showPage(activity.currentPage - 1)
            }

            3 -> {
                // The event is logged before the host check, so it is recorded even when the host
                // is not MainActivity; the menu opens only when it is.
                Analytics.logEvent(Analytics, StringLookup.get("", ""), StringLookup.get("", ""))
                val fragment = target as HomeFragment
                val hostActivity = fragment.activity
                if (hostActivity is MainActivity) {
                    (fragment.activity as MainActivity).openMenu()
                }
            }

            4 -> {
                // Same flow as kind 3, for a TabFragment host.
                Analytics.logEvent(Analytics, StringLookup.get("", ""), StringLookup.get("", ""))
                val fragment = target as TabFragment
                val hostActivity = fragment.activity
                if (hostActivity is MainActivity) {
                    (fragment.activity as MainActivity).openMenu()
                }
            }

            5 -> {
                (target as SearchView).show()
            }

            6 -> {
                // Passes the reward-video network names, enabled flags and keys, read from fields
                // on the DebugAdActivity class, to showNetworkDialog under a fixed title.
                val title = "Reward video"
                val names = DebugAdActivity.rewardVideoNetworkNames
                val states = DebugAdActivity.rewardVideoNetworkEnabled
                val ids = DebugAdActivity.rewardVideoNetworkKeys
                (target as DebugAdActivity).showNetworkDialog(title, names, states, ids)
            }

            7 -> {
                oi_2.g(target as ConvertProcessDialog, view)
            }

            8 -> {
                val dialog = target as ModeSelectDialog
                // defaultMode holds the callback here; it receives dialog.mode before the dialog
                // is dismissed, and a null callback means the click only dismisses.
                val listener = dialog.defaultMode
                listener?.onModeSelected(dialog.mode)
                dialog.dismiss()
            }

            9 -> {
                val dialog = target as InputDialog
                // Unlike kinds 1 and 8, callback is called without a null check; value is read
                // before dismiss.
                dialog.callback.onResult(dialog.value)
                dialog.dismiss()
            }

            10 -> {
                val activity = target as FavoriteSelectActivity
                val adapter = activity.fileListAdapter
                val selected: ArrayList<FileModel>? = adapter?.getSelectedItems()
                // A null adapter or an empty selection makes the click do nothing at all, with no
                // logging and no loading.
                if (selected != null && !selected.isEmpty()) {
                    FileKeys.logEvent(11, 24)
                    UsageTrackerKt.setSource(StringLookup.get("", ""))
                    UsageTrackerKt.track(activity)
                    FunnelReporter.reportItem(512L)
                    Analytics.logEvent("core_funnel", StringLookup.get("", ""))
                    // The loading dialog is created on first use and reused on later clicks. It is
                    // shown first, then its message is set to merge_preparing.
                    if (activity.loadingDialog == null) {
                        activity.loadingDialog = LoadingDialog(activity, false)
                    }
                    val shownDialog = activity.loadingDialog
                    shownDialog?.show()
                    val dialog = activity.loadingDialog
                    if (dialog != null) {
                        val string = activity.getString(R.string.merge_preparing)
                        dialog.messageView?.text = string
                    }
                    // ReportLoader runs on the IO dispatcher with the selected list; this branch
                    // never hides the loading dialog.
                    activity.launch(Dispatchers.IO, block = ReportLoader(activity, null, selected))
                }
            }

            11 -> {
                val activity = target as FileListActivity
                // Select mode is read before the search screen starts so it can be exited
                // afterward. The search opens with 2 and the current listType, and the event is
                // logged with an empty FileModel.
                val editMode = activity.isSelectMode()
                val type = activity.listType
                FileSearchActivity.start(activity, 2, type)
                FileKeys.logFileEvent(activity.listType, 5, FileModel())
                if (editMode) {
                    activity.exitSelectMode()
                }
            }

            12 -> {
                val activity = target as FileSelectActivity
                activity.updateViews(true, false)
                // Schedules CallbackRunnable 15 to run 300 ms after updateViews; if contentLayout
                // is null, nothing is scheduled.
                activity.contentLayout?.postDelayed(CallbackRunnable(15, activity), 300L)
                val mode = activity.mode
                // Mode 1 confirms at once. Mode 2 only logs, and only when at least one file is
                // selected. Other modes do neither.
                if (mode == 1) {
                    activity.confirmSelection(StringLookup.get("", ""))
                } else if (mode == 2 && !activity.selectedFiles.isEmpty()) {
                    Analytics.logFileSelect(StringLookup.get("", ""))
                }
            }

            // Selects all items, or deselects all when everything is already selected
            13 -> {
                val activity = target as RecycleBinActivity
                val adapter = activity.adapter
                // With no adapter, or outside select mode, the click enters select mode instead of
                // changing the selection.
                if (adapter == null || !adapter.isSelectMode) {
                    activity.setSelectMode(true)
                    Analytics.logRecycleBinEvent(StringLookup.get("", ""))
                } else {
                    // Example: with 3 items and 2 selected, allSelected is false, so all three
                    // become selected; a second click finds all selected and clears them. An empty
                    // dataList counts as all selected, and the loop then changes nothing.
                    var allSelected = true
                    for (item in adapter.dataList) {
                        if (!item.isSelected) {
                            allSelected = false
                            break
                        }
                    }
                    val currentAdapter = activity.adapter
                    if (currentAdapter != null) {
                        val iterator = currentAdapter.dataList.iterator()
                        while (iterator.hasNext()) {
                            val item = iterator.next()
                            item.isSelected = !allSelected
                        }
                        currentAdapter.notifyDataSetChanged()
                    }
                    // The bottom bar and title are refreshed after both select-all and
                    // deselect-all, but not when entering select mode.
                    activity.updateBottomBar()
                    activity.updateTitle()
                }
            }

            14 -> {
                val dialog = target as FileOptionsDialog
                // listener is used without a null check; onPrint gets fileModel before dismiss.
                dialog.listener.onPrint(dialog.fileModel)
                dialog.dismiss()
            }

            // Select-all toggle for the pages to convert
            15 -> {
                val activity = target as PDF2ImgConvertActivity
                activity.getViewModel()
                // The rendering flag acts as each page's selected flag. allSelected is 1 only when
                // no page has rendering false, which includes a null or empty page list.
                val firstUnselected = PdfPageRenderer.pages.value?.find { !it.rendering }
                val allSelected = if (firstUnselected == null) 1 else 0
                // When everything is selected, the icon switches off and the click deselects.
                // Otherwise it logs, switches the icon on and selects the remaining pages.
                if (allSelected != 0) {
                    activity.selectAllView?.setImageResource(R.drawable.ic_select_all_off)
                } else {
                    Analytics.logEvent(Analytics, "pdf_to_img", StringLookup.get("", ""))
                    activity.selectAllView?.setImageResource(R.drawable.ic_select_all_on)
                }
                activity.getViewModel()
                val selectedData = PdfPageRenderer.selectedPages
                // selectedPages holds pages in selection order; a null value starts from an empty
                // list.
                val list = (selectedData.value as ArrayList<PageRenderState>?) ?: ArrayList()
                val pagesData = PdfPageRenderer.pages
                if (allSelected == 0) {
                    // Newly selected pages are appended after those already chosen and numbered
                    // from there. Example: with 2 already selected and pages 1, 4 and 5
                    // unselected, those get selectedIndex 3, 4 and 5, in page order.
                    var size = list.size
                    for (page in pagesData.value ?: emptyList<PageRenderState>()) {
                        if (!page.rendering) {
                            page.rendering = true
                            size++
                            page.selectedIndex = size
                            list.add(page)
                        }
                    }
                    selectedData.value = list
                } else {
                    // Clears every page's flag, then keeps only those list entries whose flag is
                    // still true, renumbering them 1, 2, 3 in list order.
                    val pages = pagesData.value
                    if (pages != null) {
                        val iterator = pages.iterator()
                        while (iterator.hasNext()) {
                            val page = iterator.next()
                            page.rendering = false
                        }
                    }
                    val arrayList = ArrayList<PageRenderState>()
                    for (page in list) {
                        if (page.rendering) {
                            page.selectedIndex = arrayList.size + 1
                            arrayList.add(page)
                        }
                    }
                    selectedData.value = arrayList
                }
            }

            // Delegates to onBackPressed, so this button follows the same path as system back.
            16 -> {
                (target as ConvertSuccessActivity).onBackPressed()
            }

            17 -> {
                (target as ConfirmEditGuideLayout).hideGuide()
            }

            // cancel rather than dismiss, so a cancel listener on the sheet also fires before it
            // closes.
            18 -> {
                (target as BottomSheetDialog).cancel()
            }

            19 -> {
                // Acts only when controlView.h0 is non-null. It takes p() from h0, passes the
                // value built from it by the chained calls to R, puts the auto track-selection
                // string into slot 1 of f.j and dismisses k.
                val controlView = (target as StyledPlayerControlView.a_2).`this$0`
                val player = controlView.h0
                if (player != null) {
                    val parameters = player.p()
                    val currentPlayer = controlView.h0
                    currentPlayer.R(parameters.a().b(1).f(1).a())
                    val string = controlView.resources.getString(R.string.exo_track_selection_auto)
                    controlView.f.j[1] = string
                    controlView.k.dismiss()
                }
            }

            else -> {
                val bottomView = target as PdfEditBottomView
                val pageNumberView = bottomView.pageNumberView
                // The page number is parsed from pageNumberView's text; a missing view, empty text
                // or non-numeric text gives -1.
                val intValue = pageNumberView?.text?.toString()?.toIntOrNull() ?: -1
                val focusView = bottomView.focusView
                // Without a focusView the listener is not called. Otherwise it receives the page
                // number, the focus view, its y from getViewY and its height as a float.
                if (focusView != null) {
                    val y = PdfEditBottomView.getViewY(focusView)
                    val height = focusView.height.toFloat()
                    val listener = bottomView.listener
                    listener?.onFocusViewClick(intValue, focusView, y, height)
                }
            }
        }
    }

}
