/*
 * Routes a click to one of sixteen handlers chosen by the integer action fixed at construction,
 * then casts the stored target to the type that branch expects and acts on it. Each branch returns
 * after its work, so one handler runs per click, and a target of the wrong type for its action
 * throws ClassCastException only when the click happens. Most branches finish, go back from or
 * dismiss the target. The longer branches log analytics and may open the purchase screen for the
 * adjust dialog, build and show a save-progress dialog for the organize screen, and validate a
 * page number typed into a jump dialog. Callers must pair each action number with the matching
 * target type, because nothing checks the pair before the cast.
 */
package app.click

import elvibex.office.viewer.filereader.R
import androidx.appcompat.app.a.DebugAdActivity
import elvibex.office.viewer.filereader.convert.ImgPreviewActivity
import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.pages.FileSearchActivity
import elvibex.office.viewer.filereader.pages.MultipleFileSearchActivity
import elvibex.office.viewer.filereader.produce.defaultreader.DefaultReaderGuideActivity
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import elvibex.office.viewer.filereader.scan.SelectPhotosPreviewActivity
import elvibex.office.viewer.filereader.utils.debug.DebugBusinessActivity
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView

import android.view.View
import android.view.inputmethod.InputMethodManager

import com.google.ads.mediation.moloco.MolocoNativeAd
import com.vungle.ads.internal.ui.view.m_2

import app.dialog.ButtonRowLayout
import app.editlog.Analytics
import app.adjust.repo.PictureCache
import common.TextAppender
import events.EventCallback
import flow.ExportDialogListener
import handlers.DefaultHandler
import app.dispatch.ActivityCallback
import app.iap.IapLauncher
import app.tasks.ShowKeyboardTask
import locator.ServiceLocator
import logging.Logger
import app.cache.model.FileModel
import app.callback.OrganizeCallback
import app.callback.OrganizeResultCallback
import sheets.PageJumpDialog as PageInputDialog
import dialogs.input.FreeTextDialog
import app.dialog.SaveProgressDialog
import popup.PopupDialog
import prefs.PreferenceStore
import repository.ExportSettings
import results.ResultCallback
import elvibex.office.viewer.filereader.utils.debug.SettingsStore as UserSettings
import app.editlog.FileKeys as FileEvents
import strings.StringLookup
import textutil.TextJoiner
import app.dialog.TipDialog

import java.util.concurrent.atomic.AtomicBoolean

// Dispatches a click to the handler selected by [action], acting on [target].
class ActionClickRouter(
    val action: Int,
    val target: Any,
) : View.OnClickListener {

    override fun onClick(view: View) {
        // pageText holds the trimmed input for branch 8. It is declared outside the when, so it
        // stays empty when the input view or its text is null, which makes branch 8 skip parsing
        // and just close the dialog.
        var pageText = ""
        val source = target
        when (action) {
            0 -> {
                (source as DefaultReaderGuideActivity).finish()
                return
            }
            1 -> {
                (source as SelectPhotosPreviewActivity).onBackPressed()
                return
            }
            2 -> {
                val dialog = source as ButtonRowLayout
                // owner is null-checked: with no callback the branch still dismisses the dialog
                // but skips the logging, the purchase launch and the counter.
                val callback = dialog.owner
                if (callback != null) {
                    val hostActivity = dialog.activity
                    val adjustActivity = callback.activity
                    // With sourceType 3 the item name comes from a string lookup instead of the
                    // activity's page name; that name is carried into the analytics value built
                    // below.
                    val itemName = if (adjustActivity.sourceType == 3) StringLookup.resolve("", "") else adjustActivity.getPageName()
                    if (callback.captured) {
                        val builder = StringBuilder()
                        TextAppender.append("", "", itemName, builder)
                        // The builder carries the item name from TextAppender into TextJoiner,
                        // whose returned string becomes the value logged under "ajust".
                        val eventValue = TextJoiner.appendAndBuild("", "", "itemId", builder)
                        Analytics.logEvent(Analytics.instance, "ajust", eventValue)
                    } else {
                        val builder = StringBuilder()
                        TextAppender.append("", "", itemName, builder)
                        val eventValue = TextJoiner.appendAndBuild("", "", "itemId", builder)
                        Analytics.logEvent(Analytics.instance, "ajust", eventValue)
                    }
                    Analytics.logEvent(Analytics.instance, "ajust", StringLookup.resolve("", ""))
                    // The purchase screen opens only when ServiceLocator holds a dialog manager;
                    // the flag and counter below are updated either way.
                    if (ServiceLocator.dialogManager != null) {
                        val iapSource = StringLookup.resolve("", "")
                        IapLauncher.startIapActivity(hostActivity, iapSource)
                    }
                    // PictureCache.loadCount is shared static state, so clicks from any adjust
                    // dialog add to the same counter, and its new value is logged.
                    adjustActivity.adjusted = true
                    PictureCache.loadCount++
                    Logger.log(StringLookup.resolve("", "") + PictureCache.loadCount)
                }
                // Dismissal sits outside the owner check, so the dialog closes even when no
                // callback is attached.
                dialog.dismiss()
                return
            }
            3 -> {
                m_2.a(source as m_2, view)
                return
            }
            4 -> {
                val debugActivity = source as DebugBusinessActivity
                val settings = UserSettings.getInstance(debugActivity)
                // The mode is set on the in-memory settings object and also written through
                // PreferenceStore under KEY_MODE; both must change together to stay in step.
                settings.mode = 2
                PreferenceStore.getInstance(settings.appContext).putInt(UserSettings.KEY_MODE, 2, false)
                DebugBusinessActivity.showMessage(debugActivity, StringLookup.resolve("", ""))
                return
            }
            5 -> {
                MolocoNativeAd.b(source as MolocoNativeAd, view)
                return
            }
            6 -> {
                // The title and three static DebugAdActivity lists (names, enabled flags, keys)
                // are handed to showNetworkDialog together, so the dialog shows whatever those
                // fields hold at click time.
                val title = "Full screen"
                val names = DebugAdActivity.fullNetworkNames
                val enabled = DebugAdActivity.fullNetworkEnabled
                val keys = DebugAdActivity.fullNetworkKeys
                (source as DebugAdActivity).showNetworkDialog(title, names, enabled, keys)
                return
            }
            7 -> {
                val organizeActivity = source as PDFOrganizeActivity
                // While the organize activity reports busy, the click does nothing at all.
                if (!organizeActivity.isBusy()) {
                    val state = organizeActivity.organizeViewModel().changeState.value
                    // changed is cast to Boolean, so a non-Boolean value throws. A null state or
                    // an unchanged document finishes the activity, so leaving without edits needs
                    // no save.
                    if (state != null && (state.changed as Boolean)) {
                        PDFOrganizeActivity.reportAction(organizeActivity, StringLookup.resolve("", ""), organizeActivity.fromPage, null, null, 12)
                        organizeActivity.organizeViewModel()
                        val config = ExportSettings.config
                        // A null path or name is passed on as an empty string.
                        val path = organizeActivity.path ?: ""
                        val name = organizeActivity.name ?: ""
                        // Six callbacks are built, each with its own action number, and handed to
                        // ExportDialogListener along with the config, path, name and two flags.
                        val organizeCallback = OrganizeCallback(0, organizeActivity)
                        val organizeResultCallback = OrganizeResultCallback(0, organizeActivity)
                        val eventCallback = EventCallback(6, organizeActivity)
                        val resultCallback = ResultCallback(5, organizeActivity)
                        val defaultHandler = DefaultHandler(7)
                        val activityCallback = ActivityCallback(7, organizeActivity)
                        val manager = ServiceLocator.dialogManager
                        // Without both a dialog manager and ExportSettings.config nothing is
                        // shown, and the activity stays open.
                        if (manager != null && config != null) {
                            // The two flags start false on each click and are shared with the
                            // listener; the ObjectRef is passed in empty.
                            val dialogHandled = AtomicBoolean(false)
                            val resultHandled = AtomicBoolean(false)
                            // A new SaveProgressDialog replaces any earlier one on the manager
                            // each click; it is read back so the listener is attached before show
                            // is called.
                            manager.progressDialog = SaveProgressDialog(organizeActivity)
                            val ref = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
                            val progressDialog = manager.progressDialog
                            if (progressDialog != null) {
                                progressDialog.dialogListener = ExportDialogListener(
                                    dialogHandled, manager, organizeCallback, activityCallback, ref, resultCallback,
                                    organizeActivity, config, config, path, name, resultHandled,
                                    organizeResultCallback, eventCallback, defaultHandler
                                )
                            }
                            // show runs only when the dialog is not already showing, and it
                            // re-reads manager.progressDialog before calling it.
                            if (progressDialog != null && !progressDialog.isShowing) {
                                val currentDialog = manager.progressDialog
                                if (currentDialog != null) currentDialog.show()
                            }
                        }
                    } else {
                        organizeActivity.finish()
                    }
                }
                return
            }
            8 -> {
                val dialog = source as PageInputDialog
                val input = dialog.input
                // The block yields a Throwable to print or null. Every path that ends the block
                // clears the input and dismisses the dialog, except the out-of-range path, whose
                // return leaves onClick early and keeps the dialog open with an error.
                val error = run block@{
                    if (input != null) {
                        val editable = input.text
                        if (editable != null) {
                            val raw = editable.toString()
                            val trimmed = raw.trim()
                            try {
                                pageText = trimmed
                            } catch (assignError: Throwable) {
                                return@block assignError
                            }
                        }
                    }
                    // Empty input yields null, so the dialog closes without notifying the
                    // listener.
                    if (pageText.length <= 0) return@block null
                    try {
                        // more than six digits is always treated as out of range
                        val page = if (pageText.length > 6) Int.MAX_VALUE else pageText.toInt()
                        // With maxValue 250, "300" parses to 300 and fails here, and "1234567"
                        // skips parsing as Int.MAX_VALUE and fails too. Non-digit text makes toInt
                        // throw; the catch below prints it and the dialog is dismissed.
                        if (page > dialog.maxValue) {
                            val hostActivity = dialog.activity
                            if (hostActivity != null) {
                                val inputView = dialog.input
                                if (inputView != null) {
                                    try {
                                        // The keyboard is shown again after 120 ms through
                                        // ShowKeyboardTask so the number can be corrected; a
                                        // failure to post is printed and ignored.
                                        inputView.postDelayed(ShowKeyboardTask(9, inputView, hostActivity), 120L)
                                    } catch (postError: Exception) {
                                        postError.printStackTrace()
                                    }
                                }
                            }
                            dialog.errorView?.visibility = View.VISIBLE
                            // The error text formats maxValue into a string resource.
                            dialog.errorText?.text = dialog.getString(R.string.string_4ab92, dialog.maxValue.toString())
                            val inputListener = dialog.inputListener
                            inputListener?.onOutOfRange()
                            return
                        }
                        val inputListener = dialog.inputListener
                        // A valid page goes to the listener before the keyboard is hidden.
                        inputListener?.onPageConfirmed(page)
                        val context = dialog.activity
                        if (context != null) {
                            val inputView = dialog.input
                            if (inputView != null) {
                                val windowToken = inputView.windowToken
                                try {
                                    // The input-method service is looked up by name, and flag 2 is
                                    // InputMethodManager.HIDE_NOT_ALWAYS; any failure here is
                                    // printed and does not stop the dismissal.
                                    val systemService = context.getSystemService("input_method")
                                    if (systemService == null) {
                                        throw NullPointerException("null cannot be cast to non-null type android.view.inputmethod.InputMethodManager")
                                    }
                                    (systemService as InputMethodManager).hideSoftInputFromWindow(windowToken, 2)
                                } catch (hideError: Throwable) {
                                    hideError.printStackTrace()
                                }
                            }
                        }
                        return@block null
                    } catch (parseError: Throwable) {
                        return@block parseError
                    }
                }
                error?.printStackTrace()
                // Clearing the field before dismissal leaves it empty on every closing path.
                dialog.input?.setText(null)
                dialog.dismiss()
                return
            }
            9 -> {
                val listActivity = source as FileListActivity
                // Select mode is read before the search screen starts, so exitSelectMode runs only
                // if select mode was on at the click.
                val selectMode = listActivity.isSelectMode()
                val fileType = listActivity.listType
                FileSearchActivity.start(listActivity, 2, fileType)
                // The file event is logged with the current listType and a new, empty FileModel.
                FileEvents.logFileEvent(listActivity.listType, 5, FileModel())
                if (selectMode) listActivity.exitSelectMode()
                return
            }
            10 -> {
                (source as MultipleFileSearchActivity).onCloseClick()
                return
            }
            11 -> {
                (source as ImgPreviewActivity).onBackPressed()
                return
            }
            12 -> {
                val dialog = source as TipDialog
                dialog.dismiss()
                return
            }
            13 -> {
                val dialog = source as FreeTextDialog
                // committed is set true before saveText(false) runs, and the dialog is dismissed
                // only after the save call.
                dialog.committed = true
                dialog.saveText(false)
                dialog.dismiss()
                return
            }
            14 -> {
                (source as PopupDialog).dismiss()
                return
            }
            else -> {
                // Any action outside 0 to 14 lands here. It toggles the second tool view's
                // selection and reports tool 2 to the listener; ClickRouter's fallback does the
                // same with the first view and tool 1.
                val bottomView = source as PdfEditBottomView
                val toolView = bottomView.secondToolView
                if (toolView != null) toolView.isSelected = !toolView.isSelected
                val toolListener = bottomView.toolListener
                if (toolListener != null) toolListener.onToolClick(2)
                return
            }
        }
    }
}
