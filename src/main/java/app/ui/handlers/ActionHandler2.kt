/*
 * Runs one of several UI actions chosen by a fixed action number, as a one-argument function
 * object passed where a callback is expected. Each branch casts the stored target and the incoming
 * argument to the types that branch needs. A mismatch throws at the cast. Most branches only
 * forward to methods of the target, such as refreshing a list, opening a file or URL, or
 * dismissing a dialog. The page-organize branch starts background work, guarded by busy flags and
 * a shared task counter. Branches 4 and 5 return whatever the called function returns. Every other
 * branch returns Unit.
 */
package app.ui.handlers

import elvibex.office.viewer.filereader.compress.CompressSuccessActivity
import elvibex.office.viewer.filereader.convert.PDF2ImgConvertActivity
import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity
import elvibex.office.viewer.filereader.pages.IapTsActivity
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import elvibex.office.viewer.filereader.split.view.PDFSplitCustomSelectActivity

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.inmobi.media.Mj_2
import com.inmobi.media.Up
import com.inmobi.media.r6_2

import app.editlog.Analytics as EventLogger
import apphelper.AppHelper
import browser.BrowserUtils
import compressdata.CompressResults
import app.dialog2.RecycleBinDialog as RecycleFileDialog
import app.dialog2.FileOptionsDialog
import executor.AppExecutors
import homepage.FilesFragment
import homepage.ToolsFragment
import organizetask.OrganizeCallback
import organizetask.OrganizeJob
import organizetask.OrganizeRunner
import organizetask.OrganizeSuccess
import pagedata.SelectedFiles
import strings.StringLookup as StringCodec
import theme.ThemeHelper
import app.util.ToastUtils
import tooldata.ToolAdapter
import tooldata.ToolItem
import tooldata.ToolType
import app.editlog.Analytics as Tracker
import app.dialog.LoadingDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

import java.io.File

import org.json.JSONObject
import elvibex.office.viewer.filereader.R

/**
 * actionId picks the branch once, at construction, and target is the object that branch acts on.
 * The pair must agree: for example, actionId 1 needs a PDFSplitCustomSelectActivity as target and
 * a list, or null, as the argument.
 */
class ActionHandler2(
    val actionId: Int,
    val target: Any?
) : (Any?) -> Any? {
    /**
     * The meaning of value depends on the branch. In several branches it is cast only to check its
     * type and is otherwise unused.
     */
    override fun invoke(value: Any?): Any? {
        return when (actionId) {
            // The clicked image view is not passed on; the activity handles the click on its own.
            0 -> target.let { owner ->
                val bubbleView = value as AppCompatImageView
                (owner as ImageAdjustActivity).onImageClick()
                Unit
            }
            // value is the list of selected page indexes; it must not be null, or the !! below
            // throws.
            1 -> target.let { owner ->
                val indexList = value as ArrayList<*>?
                val activity = owner as PDFSplitCustomSelectActivity
                // Nothing is updated while the activity is still loading, so the icon and rows
                // keep their old state until the next call.
                if (!activity.isLoading) {
                    val adapter = activity.adapter
                    // Checked icon only when there are pages and every one of them is selected
                    var allSelected = false
                    // Example: with 3 pages where one is unselected, the loop stops at that page
                    // and the off icon is shown. With no adapter or no pages, the flag stays
                    // false.
                    if (adapter != null && adapter.items.isNotEmpty()) {
                        allSelected = true
                        for (item in adapter.items) {
                            if (!item.isSelected) {
                                allSelected = false
                                break
                            }
                        }
                    }
                    if (allSelected) {
                        activity.selectAllIcon?.setImageResource(R.drawable.ic_select_all_on)
                    } else {
                        activity.selectAllIcon?.setImageResource(R.drawable.ic_select_all_off)
                    }
                    // Passes the selection size, plus whether anything is selected, for the
                    // activity's counter and buttons.
                    activity.updateSelection(indexList!!.size, indexList.isNotEmpty())
                    val adapter2 = activity.adapter
                    if (adapter2 != null) {
                        // Rebinds every row with the selection payload, so each row can refresh
                        // its check state rather than fully rebinding.
                        adapter2.notifyItemRangeChanged(0, adapter2.items.size, activity.selectionPayload.value)
                    }
                }
                Unit
            }
            2 -> target.let { owner ->
                val booleanValue = value as Boolean
                // When value is false, the badge is cleared to 0 whatever SelectedFiles holds.
                val collectionCount = if (booleanValue) SelectedFiles.files.size else 0
                val type = ToolType.SELECTED_FILES
                val fragment = owner as ToolsFragment
                // Update the badge count of the first matching tool and refresh its rows
                for (item in fragment.toolItems) {
                    if (item !is ToolItem) {
                        continue
                    }
                    if (item.type != type) {
                        continue
                    }
                    item.count = collectionCount
                    val toolAdapter = fragment.toolAdapter
                    if (toolAdapter != null) {
                        val items = toolAdapter.items
                        var itemIndex = 0
                        val itemCount = items.size
                        while (itemIndex < itemCount) {
                            val candidate = items[itemIndex]
                            if (candidate is ToolItem && candidate.type == item.type) {
                                toolAdapter.notifyItemChanged(itemIndex, ToolAdapter.PAYLOAD_COUNT)
                            }
                            itemIndex += 1
                        }
                    }
                    break
                }
                Unit
            }
            // The Int argument is not used; any value triggers a full refresh of the files list.
            3 -> target.let { owner ->
                (value as Int)
                (owner as FilesFragment).refresh()
                Unit
            }
            // Unlike most branches, this returns the result of Up.a rather than Unit.
            4 -> {
                val view = value as Mj_2
                Up.a(target as View, view)
            }
            5 -> {
                val jSONObject = value as JSONObject
                r6_2.a(target as r6_2, jSONObject)
            }
            6 -> target.let { owner ->
                val bubbleView = value as View
                val owner2 = owner as PDFOrganizeActivity
                // A finished organize screen closes editing. Otherwise a save starts only when
                // none is running and the activity is not busy, so repeated taps during a save do
                // nothing.
                if (owner2.isFinished) {
                    owner2.finishEditing()
                } else if (!owner2.isSaving && !owner2.isBusy()) {
                    // A null or empty page list means there is nothing to save, and the tap is
                    // ignored.
                    if ((owner2.getViewModel().pages.value?.size ?: 0) > 0) {
                        owner2.setProgressState(1)
                        // Set before the work is queued, so a second tap hits the isSaving check
                        // above and returns.
                        owner2.isSaving = true
                        val request = owner2.buildRequest()
                        // Both refs start out holding the same empty list. They are shared by the
                        // job and the success callback, so whatever the job stores in them is what
                        // the success callback reads.
                        val pagesRef = Ref.ObjectRef<List<Any?>>()
                        pagesRef.element = emptyList()
                        val resultRef = Ref.ObjectRef<List<Any?>>()
                        resultRef.element = pagesRef.element
                        val job = OrganizeJob(pagesRef, owner2, request, resultRef)
                        val failure = OrganizeCallback(1, owner2)
                        val success = OrganizeSuccess(owner2, resultRef, pagesRef)
                        // Only the first pending task schedules the loading indicator
                        if (owner2.taskCounter.getAndIncrement() == 0) {
                            owner2.handler.postDelayed(owner2.loadingRunnable, 500L)
                        }
                        // The organize work runs on the app's io executor, not the main thread.
                        // The runner receives both the success and failure callbacks.
                        AppExecutors.getInstance(owner2.applicationContext).io
                            .execute(OrganizeRunner(job, owner2, success, failure, true))
                    }
                }
                Unit
            }
            // Logs a "finished" event tagged with how the screen was opened, then opens the
            // compressed output.
            7 -> target.let { owner ->
                val bubbleView = value as View
                val prefix = StringCodec.decode("", "")
                val owner2 = owner as CompressSuccessActivity
                val targetClickName = prefix + CompressSuccessActivity.getFromTag()
                EventLogger.logEvent("finished", targetClickName)
                owner2.getViewModel()
                // Only the first compression result is opened. With no results, nothing opens and
                // the branch just returns Unit.
                val cacheFile = CompressResults.results.firstOrNull()
                if (cacheFile != null) {
                    // A result whose file has since been deleted shows a toast instead of trying
                    // to open it.
                    if (!File(cacheFile.path).exists()) {
                        ToastUtils.show(owner2, owner2.getString(R.string.no_exist_file), 1)
                        return Unit
                    }
                    AppHelper.openFile(owner2, cacheFile.path)
                }
                Unit
            }
            // Opens the terms page in the in-app browser, using the terms bar colour and the
            // current dark-mode setting.
            8 -> target.let { owner ->
                val bubbleView = value as AppCompatTextView
                val owner2 = owner as IapTsActivity
                val termsUrl = owner2.getString(R.string.iap_terms_url)
                val color = owner2.getColor(R.color.iap_terms_bar)
                ThemeHelper.getInstance(owner2)
                BrowserUtils.openUrl(owner2, termsUrl, color, ThemeHelper.isDarkMode(owner2))
                Unit
            }
            // value is the chosen export path. It is passed, with the dialog's file and the flag
            // true, to the dialog's listener.
            9 -> target.let { owner ->
                val filePath = value as String
                val renameDialog = owner as FileOptionsDialog
                renameDialog.listener.onExport(renameDialog.fileModel, filePath, true)
                Unit
            }
            // Wraps the dialog's single file in a list, so the same handleFiles path serves one
            // file as it does many.
            10 -> target.let { owner ->
                value as View
                val dialog = owner as RecycleFileDialog
                val callback = dialog.recycleBinItem
                val selectedFile = dialog.fileModel
                val fileList = listOf(selectedFile)
                val activity = callback.activity
                // The coroutine runs on the main dispatcher in the activity's scope. Tracking and
                // dismissing below do not wait for handleFiles to finish.
                activity.launch(Dispatchers.Main) {
                    activity.handleFiles(fileList)
                }
                Tracker.track(StringCodec.decode("", ""))
                dialog.dismiss()
                Unit
            }
            // A false value does nothing; only true runs the conversion steps.
            11 -> target.let { owner ->
                val view = value as Boolean
                if (view) {
                    val instance5 = owner as PDF2ImgConvertActivity
                    // Registers action 13 on the same activity through checkAndRun. startConvert
                    // is then called directly after that call returns.
                    AppHelper.checkAndRun(instance5, ActionCallback(13, instance5))
                    instance5.startConvert()
                }
                Unit
            }
            else -> target.let { owner ->
                val bubbleView = value as TextView
                // Reached for every actionId outside 0 to 11. The clicked text view only has to
                // match the cast.
                val loadingDialog = owner as LoadingDialog
                loadingDialog.cancel()
                Unit
            }
        }
    }
}
