/*
 * Counterpart of ActionClickListener: one View.OnClickListener whose kind picks a branch and whose
 * data, cast with as, is the object that branch acts on. A mismatched pair throws, and an unknown
 * kind falls through to the PdfEditBottomView toggle. Branches cover the inquiry confirm button,
 * debug settings, page selection in the PDF organizer, tab and theme switches, edit cancellation,
 * search reset and dialog confirmation.
 */
package app.rate

import elvibex.office.viewer.filereader.R
import androidx.appcompat.app.a.DebugAdActivity
import elvibex.office.viewer.filereader.merge.view.PDFMergePreviewActivity
import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity
import elvibex.office.viewer.filereader.pages.FavoriteActivity
import elvibex.office.viewer.filereader.pages.FavoriteSelectActivity
import elvibex.office.viewer.filereader.pages.IapTsActivity
import elvibex.office.viewer.filereader.pages.MultipleFileSearchActivity
import elvibex.office.viewer.filereader.utils.debug.DebugBusinessActivity
import elvibex.office.viewer.filereader.utils.debug.SettingsStore
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView
import android.view.View
import app.confirm.ActionConfirmDialog
import app.dialog.BaseDialogActionDialog
import app.edit.TitleMeasurer
import app.editlog.Analytics
import app.home.HomeFragment
import app.convert.ChildBox
import app.convert.PageRenderState
import app.dialog2.ThemeSelectorView
import prefs.PreferenceStore
import app.scroll.ScrollRunnable
import app.theme.ThemeMode
import strings.StringLookup
import app.editlog.Analytics as EventTracker
import lib.pdfeditor.PageOverlayView
import lib.pdfeditor.PageView
import ui.dialog.ClearableInputDialog
import java.util.ArrayList

// ===== 事件类 =====
class MultiClickListener(val kind: Int, val data: Any?) : View.OnClickListener
{
    override fun onClick(view: View)
    {
        when (kind) {
            0 -> {
                // The confirm path mirrors the reject one: submitted is set before dismiss so
                // DismissListener does not log a second time.
                val d = data as InquiryPopupDialog
                Analytics.logEvent("Inquiry_popup", StringLookup.resolve("", "") + d.itemId)
                d.callback.onConfirm(d.activity)
                d.submitted = true
                d.dismiss()
            }
            1 -> { val dialog = data as BaseDialogActionDialog; dialog.dismiss() }
            // Nothing is launched when the fragment has no host activity, though the event is
            // still tracked.
            2 -> { EventTracker.track(EventTracker.INSTANCE, StringLookup.resolve("", ""), StringLookup.resolve("", "")); (data as HomeFragment).hostActivity()?.let { HomeFragment.launch(it, 2) } }
            // The saved number is parsed leniently: "7" stays 7 and "-5" is raised to 0. Empty or
            // non-numeric text becomes 1, as does a null field, which reads as "null".
            3 -> { val activity = data as DebugBusinessActivity; val et = activity.inputEditText; val text = et?.text.toString(); val temp = text.toIntOrNull()?.let { maxOf(0, it) } ?: 1; val cd = SettingsStore.getInstance(activity); PreferenceStore.getInstance(cd.appContext).putInt(SettingsStore.KEY_DEBUG_VALUE, temp, false); DebugBusinessActivity.showMessage(activity, StringLookup.resolve("", "")) }
            4 -> { val title = "Banner"; val items = DebugAdActivity.bannerNetworkNames; val checked = DebugAdActivity.bannerNetworkEnabled; val keys = DebugAdActivity.bannerNetworkKeys; (data as DebugAdActivity).showNetworkDialog(title, items, checked, keys) }
            5 -> { (data as PDFMergePreviewActivity).onBackPressed() }
            // Select-all toggle: the icon is chosen by whether every page is already selected, and
            // then the selection flips the other way.
            6 -> { val activity = data as PDFOrganizeActivity; activity.updateBottomBar(8); val j = activity.pageAdapter; val selected = j?.isAllSelected() ?: false; if (selected) activity.selectAllIcon?.setImageResource(R.drawable.icon_edit_select) else activity.selectAllIcon?.setImageResource(R.drawable.icon_edit_deselect); activity.viewModel(); val list = ChildBox.items; activity.viewModel(); val d2 = ChildBox.selectedItems; val list1 = d2.value ?: ArrayList(); if (!selected) {
                // Numbering continues after the existing selection: with 2 already selected and 3
                // unflagged pages, the new ones get 3, 4 and 5 in list order.
                var size1 = list1.size
                list.forEach { if (!it.rendering) { it.rendering = true; size1 += 1; it.rotation = size1; list1.add(it) } }
                d2.value = list1
            } else {
                // Every page is cleared first. The selection list is then rebuilt from entries
                // still flagged and present in items, renumbered from 1 in their old order.
                list.forEach { it.rendering = false }
                var u = ArrayList<PageRenderState>()
                list1.forEach { if (it.rendering && list.contains(it)) { it.rotation = u.size + 1; u.add(it) } }
                d2.value = u
            } }
            // Switches to tab 3 by highlighting the recent label and icon and showing the
            // favourite ones in their default look.
            7 -> { val c = data as TitleMeasurer; c.selectedTab = 3; c.recentText?.setTextColor(c.context.resources.getColor(R.color.base_theme_color)); c.favoriteText?.setTextColor(c.context.resources.getColor(R.color.cancel_theme_color)); c.recentIcon?.setImageResource(R.drawable.ic_pdf_edit_controls_recent_select); c.favoriteIcon?.setImageResource(R.drawable.ic_pdf_edit_controls_favorite_default) }
            // Cancelling an edit clears all in-progress drawing state before redrawing the edit
            // layer and the page.
            8 -> { val n = (data as PageOverlayView).page; PageView.setEditCancelled(n, true); n.editHelper?.reset(); n.currentPath = null; n.pathPoints.clear(); n.activeAnnotation = null; n.invalidateEdit(); n.refreshPage() }
            9 -> { val activity = data as FavoriteActivity; FavoriteSelectActivity.start(activity.fileType, null, activity) }
            // selectedPlan is set before updatePlanViews so the views are redrawn for plan 2.
            10 -> { val activity = data as IapTsActivity; activity.selectedPlan = 2; activity.updatePlanViews() }
            // The scroll task is posted 300 ms later, after the emptied search has run.
            11 -> { val activity = data as MultipleFileSearchActivity; activity.searchView?.setText(""); activity.performSearch(); activity.searchView?.postDelayed(ScrollRunnable(14, activity), 300) }
            12 -> { val b2 = ThemeMode.DARK; val dialog = data as ThemeSelectorView; dialog.themeMode = b2; dialog.updateColors() }
            // The listener, if any, runs before the dialog closes.
            13 -> { val dialog = data as ActionConfirmDialog; dialog.actionListener?.onAction(); dialog.dismiss() }
            14 -> { val l1 = data as ClearableInputDialog; l1.inputText?.setText("") }
            else -> { val view1 = data as PdfEditBottomView; view1.toggleButton?.let{ it.isSelected = !it.isSelected }; view1.listener?.onToggleAction(3) }
        }
    }
}
