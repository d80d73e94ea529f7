/*
 * Handles clicks for many unrelated screens and dialogs through one View.OnClickListener: kind
 * picks the branch and data is the object that branch works on. Each branch casts data with as, so
 * a caller must pair every kind with the matching type or the click throws. Any kind above 12
 * falls through to the PdfEditBottomView branch. Most branches dismiss a dialog, forward to a
 * callback or listener, or update an activity's state.
 */
package app.rate

import elvibex.office.viewer.filereader.R
import androidx.appcompat.app.a.DebugAdActivity
import elvibex.office.viewer.filereader.organize.PDFPageOrganizeActivity
import androidx.appcompat.app.f.FeedbackActivity as AllFeedbackActivity
import elvibex.office.viewer.filereader.pages.FavoriteActivity
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.utils.debug.DebugBusinessActivity
import elvibex.office.viewer.filereader.utils.debug.SettingsStore
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.cache.model.FileModel
import app.callback.OrganizeCallback
import app.callback.OrganizeResultCallback
import app.common.ListUtils
import app.compress.dialog.CompressResultDialog
import app.dialog.rename.BusinessDialogClickListener as DebugDialogClickListener
import app.dialog.BaseDialogActionDialog
import app.editlog.Analytics
import app.editlog.FileKeys
import file.FileOpenHelper
import app.util.ToastUtils as ToastHelper
import app.options.OptionsDialogFragment
import app.organize.model.EditState
import app.organize.model.OrganizeMode
import app.dorrira.CompressDialogFragment
import app.dialog2.ThemeSelectorView
import app.theme.ThemeMode
import app.task.OrganizeTask
import strings.StringLookup
import app.theme.ThemeSelectorCallback
import app.editlog.Analytics as EventTracker
import lib.pdfeditor.PageOverlayView

class ActionClickListener(val kind: Int, val data: Any?) : View.OnClickListener
{
    override fun onClick(view: View)
    {
        when (kind) {
            0 -> {
                // Kind 0 is the inquiry popup's reject button. submitted is set before dismiss so
                // DismissListener, which runs on dismissal, sees the popup as answered and skips
                // its own event.
                Analytics.logEvent("Inquiry_popup", StringLookup.resolve("", "") + (data as InquiryPopupDialog).itemId)
                data.callback.onCancel(data.activity)
                data.submitted = true
                data.dismiss()
            }
            1 -> { val dialog = data as BaseDialogActionDialog; dialog.dismiss() }
            // Single-choice list of four entries with the first preselected; the listener built
            // with the activity handles the choice.
            2 -> { val ss = arrayOf(StringLookup.resolve("", ""), StringLookup.resolve("", ""), StringLookup.resolve("", ""), StringLookup.resolve("", "")); val activity = data as DebugBusinessActivity; SettingsStore.getInstance(activity); val builder = AlertDialog.Builder(activity)
                    builder.setSingleChoiceItems(ss, 0, DebugDialogClickListener(activity)); builder.show() }
            // Opens the network toggle dialog for card ads, passing the shared name, enabled-flag
            // and key arrays.
            3 -> { val title = "Card"; val items = DebugAdActivity.cardNetworkNames; val checked = DebugAdActivity.cardNetworkEnabled; val keys = DebugAdActivity.cardNetworkKeys; (data as DebugAdActivity).showNetworkDialog(title, items, checked, keys) }
            4 -> { EventTracker.track(EventTracker.INSTANCE, "organize_page", StringLookup.resolve("", "")); val activity = data as PDFPageOrganizeActivity
                    // Leaves at once only when the page organizer is in NORMAL mode with nothing
                    // changed. Any other mode, or any edit, shows the exit dialog instead; for
                    // example, an UNCHANGED state in a non-NORMAL mode still asks.
                    if (activity.organizeMode == OrganizeMode.NORMAL && activity.editState == EditState.UNCHANGED) { activity.finish() } else { activity.showExitDialog(OrganizeTask(6, activity), OrganizeCallback(8, activity), OrganizeResultCallback(8, activity)) } }
            5 -> { (data as PageOverlayView).page.applyEdit() }
            6 -> {
                val dialog = data as CompressResultDialog

                // A null compressItem makes the click do nothing. A missing file only shows a
                // toast and keeps the dialog open, while an existing one is handed to the listener
                // and the dialog closes.
                dialog.compressItem?.let { item ->
                    val path = item.path
                    if (!ListUtils.isFileExists(path)) {
                        ToastHelper.show(dialog.activity, dialog.activity.getString(R.string.no_exist_file), 1, 8)
                    } else {
                        dialog.listener?.onOpen(path)
                        dialog.dismiss()
                    }
                }
            }
            7 -> {
                val dialog = data as OptionsDialogFragment
                // The callback runs before dismiss, and a null callback still dismisses.
                dialog.callback?.onConfirmed()
                dialog.dismiss()
            }
            8 -> { (data as AllFeedbackActivity).onBackPressed() }
            // The theme selector is built with a callback bound to the activity and is initialised
            // before it is shown.
            9 -> { FileKeys.resolveKey(11, 4, FileModel()); val activity = data as FavoriteActivity; ThemeSelectorCallback(activity).let { ThemeSelectorView(activity, it) }.let { it.initDialog(); it.show() } }
            // With no adapter nothing is opened; otherwise the adapter's current selection goes to
            // FileOpenHelper, with the activity passed twice.
            10 -> { val activity = data as FileListActivity; FileKeys.dispatchAlt(activity.listType, 22); activity.fileListAdapter?.let { val list = it.getSelectedItems(); Analytics.logAction(StringLookup.resolve("", "")); FileOpenHelper.handleSelectedFiles(activity, list, activity) } }
            11 -> { (data as CompressDialogFragment).dismiss() }
            // updateColors runs after the assignment, so it sees ThemeMode.NONE.
            12 -> { val c = ThemeMode.NONE; val dialog = data as ThemeSelectorView; dialog.themeMode = c; dialog.updateColors() }
            else -> { val view1 = data as PdfEditBottomView; view1.clearSelection(); view1.selectButton?.isSelected = true; view1.listener?.onSelectAction(0) }
        }
    }
}
