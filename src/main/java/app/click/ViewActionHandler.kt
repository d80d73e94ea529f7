/*
 * Wraps one of several click or result callbacks as a single function object, chosen by a numeric
 * actionId. Each invocation casts the stored target and the incoming argument to the types that id
 * expects and then acts on them. The actions include validating a rename, recording the current
 * dialog, opening menus or conversion results, deleting selected files and finishing screens.
 * Every branch returns Unit except id 5, which returns the value produced by S5_2.a.
 */
package app.click

import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.ConvertSuccessActivity
import elvibex.office.viewer.filereader.pages.MultipleFileSearchActivity
import elvibex.office.viewer.filereader.pages.RecentSelectActivity
import elvibex.office.viewer.filereader.split.view.PDFSplitPlanSelectActivity
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.editlog.Analytics as EventTracker
import app.editlog.FileKeys as StatsRecorder
import app.common.MenuAction
import elvibex.office.viewer.filereader.data.AppPrefs as AppConfig
import elvibex.office.viewer.filereader.convert.dialog.MessageDialog
import filedoc.open.DocumentOpener
import prefs.PreferenceStore as SpHelper
import app.file.FileDeleteHelper
import app.page.MenuBottomView
import app.page.PageFragment
import app.rename.RenameDialog
import app.editlog.Analytics as ItemTracker
import app.split.SplitActionHandler
import app.util.ToastUtils as ToastUtil
import app.util.BaseDialog
import com.inmobi.media.S5_2
import java.io.File
import kotlinx.coroutines.cancel
import strings.StringLookup

/**
 * A target or argument that does not match the type its id expects throws ClassCastException at
 * the cast.
 */
class ViewActionHandler(
    val actionId: Int,
    val target: Any
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (actionId) {
            1 -> {
                val view = p1 as TextView?
                val dialog = target as MessageDialog
                dialog.cancel()
            }
            2 -> {
                val view = p1 as TextView?
                val dialog = target as RenameDialog
                val newName = dialog.inputView?.text.toString().trim()
                // The name is trimmed first, so input made only of spaces counts as empty and
                // shows the empty-name error.
                if (!TextUtils.isEmpty(newName)) {
                    // The exists check takes priority: a taken name keeps the dialog open with an
                    // error, and the listener is not called.
                    if (dialog.isNameExists.invoke(newName)) {
                        dialog.errorView?.visibility = View.VISIBLE
                        dialog.errorText?.text = dialog.context.getString(R.string.noread_rename_file_exists_in_dir)
                    } else {
                        // Tells the listener whether the name really changed, so renaming to the
                        // original name passes false.
                        val changed = newName != dialog.originalName
                        dialog.listener.onRenamed(newName, changed)
                        dialog.dismiss()
                    }
                } else {
                    dialog.errorView?.visibility = View.VISIBLE
                    dialog.errorText?.text = dialog.context.getString(R.string.noread_rename_file_exists_in_empty)
                }
            }
            0 -> {
                val b1 = p1 as BaseDialog?
                val activity = target as Activity
                // Only MainActivity keeps the current dialog; any other activity ignores the
                // argument, and a null argument clears the holder.
                val mainActivity = if (activity is MainActivity) activity else null
                mainActivity?.dialogHolder?.currentDialog = b1
            }
            3 -> {
                val isDismiss = p1 as Boolean
                // Acts only when the argument is true; false does nothing.
                if (isDismiss) {
                    val splitActivity = target as PDFSplitPlanSelectActivity
                    DocumentOpener.runAction(splitActivity, SplitActionHandler(3, splitActivity))
                }
            }
            4 -> {
                val pdfEditActivity = target as PageFragment
                // A null host activity ends the action early, before the event is logged.
                val uri = pdfEditActivity.getHostActivity() ?: return Unit
                EventTracker.logAction(StringLookup.d("", ""))
                pdfEditActivity.tipView?.let { view ->
                    if (view.visibility == View.VISIBLE) {
                        // The tip flag is set both in memory and in preferences, so it stays
                        // hidden after a restart, and it is written only when the tip is visible.
                        val configDetail = AppConfig.getInstance(uri)
                        configDetail.tipShown = java.lang.Boolean.TRUE
                        SpHelper.getInstance(configDetail.context).putBoolean(
                            AppConfig.KEY_TIP_SHOWN,
                            true
                        )
                        pdfEditActivity.hideTip()
                    }
                }
                val bottomView = MenuBottomView(uri)
                val menuDialog = MenuDialog(uri)
                menuDialog.contentView = bottomView
                // The menu view, setup and action are applied before show.
                menuDialog.setup()
                menuDialog.action = MenuAction(1)
                menuDialog.show()
            }
            5 -> {
                return S5_2.a(target as S5_2, p1 as Throwable?)
            }
            6 -> {
                val isDismiss = p1 as Boolean
                if (isDismiss) {
                    (target as MultipleFileSearchActivity).finish()
                }
            }
            7 -> {
                val view = p1 as View?
                StatsRecorder.record(10, 23)
                val activity = target as RecentSelectActivity
                activity.adapter?.let { adapter ->
                    FileDeleteHelper.showDeleteDialog(
                        activity,
                        adapter.getSelectedFiles(),
                        activity.getString(R.string.del_content, activity.getString(R.string.app_name), StringLookup.d("", ""))
                    )
                }
            }
            8 -> {
                val view = p1 as View?
                val prefix = StringLookup.d("", "")
                val activity = target as ConvertSuccessActivity
                val itemId = prefix + activity.getTypeName()
                ItemTracker.report("finished", itemId)
                // Only the first conversion result is opened; with no results the click does
                // nothing.
                val files = activity.getConvertStore().getResults().firstOrNull()
                if (files != null) {
                    val finalPath = files.path
                    // A missing output file shows a toast and returns without opening anything or
                    // clearing the results.
                    if (!File(finalPath).exists()) {
                        ToastUtil.show(activity, activity.getString(R.string.cpv_word_too_loog_title), 1, 8)
                        return Unit
                    }
                    DocumentOpener.processFile(
                        activity,
                        finalPath,
                        "",
                        if (activity.convertType == 4 && activity.sourceType == 0) 10 else 2,
                        true
                    )
                    // The results are cleared after opening, so a repeated click finds no result
                    // and does nothing.
                    activity.getConvertStore().getResults().clear()
                }
            }
            9 -> {
                // Only a non-null throwable leads to the cancel call; null is ignored.
                if (p1 as Throwable? != null) {
                    (target as yh.a_2).a.cancel()
                }
            }
            else -> {
                // Any id not listed above falls here and runs the bottom view's action listener,
                // if one is set.
                val view = p1 as View?
                val activity = target as PdfEditBottomView
                activity.actionListener?.onAction()
            }
        }
        return Unit
    }
}
