/*
 * Routes one-argument callbacks by an integer action code to a target object fixed at
 * construction, so one function class can stand in for many separate lambdas across screens. Each
 * invoke casts target, and where needed the argument p1, to the type its branch expects, so a code
 * paired with the wrong target or argument throws ClassCastException. Most branches return Unit,
 * but codes 6 and 7 return whatever their delegated call returns. Any code outside 0 to 13 falls
 * to the else branch, which treats the target as a PdfEditBottomView.
 */
package app.click

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.compress.CompressSuccessActivity
import elvibex.office.viewer.filereader.convert.ImageLoadTask
import elvibex.office.viewer.filereader.convert.PDF2ImgConvertActivity
import elvibex.office.viewer.filereader.convert.SingleImgChooseActivity
import elvibex.office.viewer.filereader.create.CreatePdfActivity
import elvibex.office.viewer.filereader.pages.IapTsActivity
import elvibex.office.viewer.filereader.pages.RestoreResultListener
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import elvibex.office.viewer.filereader.scan.SelectPhotosPreviewActivity
import elvibex.office.viewer.filereader.split.view.PDFSplitCustomSelectActivity
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView

import android.os.Build
import android.view.View

import com.inmobi.media.Mj_2
import com.inmobi.media.Up
import com.inmobi.media.f3_2
import com.inmobi.media.rm
import com.moloco.sdk.internal.publisher.i0_2

import actions.PermissionResultAction
import app.convert.PdfCacheStore
import permission.StoragePermissionHelper
import createdialog.CreatePdfSourceDialog
import app.dialog2.RecycleBinDialog
import app.dialog2.FileOptionsDialog
import app.dialog2.TimedFileDialog
import dispatchers.ActionDispatcher
import app.editlog.Analytics as EventTracker
import helper.MediaAccess
import permission.StoragePermissionHelper as PermissionRequester
import app.util.ToastUtils as ToastHelper
import filedoc.open.DocumentOpener
import browser.BrowserUtils
import strings.StringLookup
import theme.ThemeHelper
import app.editlog.Analytics

import java.io.File
import kotlinx.coroutines.launch

/**
 * Implements the Kotlin function type (Any?) -> Any?, so an instance can be passed wherever a
 * single-argument callback is expected. The JvmField fields let Java callers read the code and
 * target directly.
 */
class CallbackDispatcher(
    @JvmField val action: Int,
    @JvmField val target: Any?
) : (Any?) -> Any? {
    /**
     * The meaning of p1 depends on action. It is a page index for 0, a nullable index for 2, a
     * permission or completion flag for 4 and 12, and a new file name for 10. Codes 1, 3, 8, 9,
     * 11, 13 and else never read it.
     */
    override fun invoke(p1: Any?): Any? {
        return when (this.action) {
            0 -> {
                // p1 must be a non-null Int here, because a null would make the cast throw.
                val result = p1 as Int
                val previewDialog = this.target as PdfPagePreviewAdapter
                val listener = previewDialog.listener
                listener?.onPageSelected(result)
                // selected is set before dismiss, so it is already true by the time the dialog
                // closes.
                previewDialog.selected = true
                previewDialog.dismiss()
                Unit
            }
            1 -> {
                val image_adjust = this.target as ImageAdjustActivity
                image_adjust.applyAdjustment()
                Unit
            }
            2 -> {
                // A null argument skips the refresh. The index value itself is never passed on;
                // only its presence matters.
                val index = p1 as Int?
                if (index != null) {
                    (this.target as SelectPhotosPreviewActivity).refreshPreview()
                }
                Unit
            }
            3 -> {
                val createActivity = this.target as CreatePdfActivity
                // The source dialog gets a pick callback bound to the activity. Its dismiss
                // listener, ActionDispatcher code 1 on the same activity, is wired before show so
                // it is in place for the first dismissal.
                val opener = CreatePdfActivity.PickCallback(createActivity)
                val sourceDialog = CreatePdfSourceDialog(createActivity, opener)
                sourceDialog.dismissListener = ActionDispatcher(1, createActivity)
                sourceDialog.show()
                val eventLabel = StringLookup.decode("", "")
                EventTracker.track(EventTracker.shared, "create_pdf", eventLabel)
                Unit
            }
            4 -> {
                // Only a true grant goes on to DocumentOpener.checkPermission, with
                // PermissionResultAction code 0 as the follow-up. A false flag does nothing.
                val granted = p1 as Boolean
                if (granted) {
                    val splitActivity = this.target as PDFSplitCustomSelectActivity
                    val resultAction = PermissionResultAction(0, splitActivity)
                    DocumentOpener.checkPermission(splitActivity, resultAction)
                }
                Unit
            }
            5 -> {
                val error = p1 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.c_2
                (this.target as i0_2).a(error)
                Unit
            }
            // Unlike the other branches, 6 and 7 return the result of the delegated call rather
            // than Unit.
            6 -> Up.b(this.target as View, p1 as Mj_2)
            7 -> rm.a(this.target as rm, p1 as f3_2)
            8 -> {
                val analytics_d = StringLookup.decode("", "")
                val compress = this.target as CompressSuccessActivity
                val strCompressed = CompressSuccessActivity.getResultTag()

                // The tracked label is the decoded string followed by the activity's result tag.
                val str4 = analytics_d + strCompressed
                EventTracker.track(EventTracker.shared, "finished", str4)
                val results = compress.getResultStore().results
                // Only the first stored result is opened. An empty list yields null, so the branch
                // does nothing beyond the tracking above.
                val item = results.firstOrNull() as File?

                if (item != null) {
                    // A result whose file no longer exists gets a toast and is removed from
                    // PdfCacheStore. The early return skips the clear below, so the results list
                    // keeps that entry.
                    if (!File(item.path).exists()) {
                        val data_doc = R.string.data_doc
                        ToastHelper.show(compress, compress.getString(data_doc), 1, 8)
                        PdfCacheStore.cache.remove(item.path)
                        return Unit
                    }

                    // The file is opened with fixed extra arguments: an empty string, 7 and true.
                    // The results list is cleared afterwards, so a later call finds it empty and
                    // opens nothing again.
                    DocumentOpener.processFile(compress, item.path, "", 7, true)
                    compress.getResultStore()
                    results.clear()
                }
                Unit
            }
            9 -> {
                val iapActivity = this.target as IapTsActivity
                val res_string = R.string.filereader_tablesplite_upgrade_word
                val upgrade_string = iapActivity.getString(res_string)
                val res_color = R.color.color_247cfd
                val upgrade_color = iapActivity.getColor(res_color)
                val analytics_str = StringLookup.decode("", "")

                ThemeHelper.getInstance(iapActivity)
                val style = ThemeHelper.resolveStyle(iapActivity)
                // The upgrade prompt receives the localized upgrade text, the colour resolved
                // through getColor and the style from ThemeHelper.
                BrowserUtils.showUpgrade(iapActivity, upgrade_string, upgrade_color, analytics_str, style)
                Unit
            }
            10 -> {
                // p1 must be a String. The listener gets the dialog's file model, the new name and
                // true, and then the dialog closes.
                val newName = p1 as String
                val renameDialog = this.target as FileOptionsDialog
                val listener = renameDialog.listener
                val model = renameDialog.fileModel
                listener.onRenamed(model, newName, true)
                renameDialog.dismiss()
                Unit
            }
            11 -> {
                val recycleDialog = this.target as RecycleBinDialog

                val actionListener = recycleDialog.recycleBinItem
                val model_2 = recycleDialog.fileModel
                Analytics.log(StringLookup.decode("", ""))

                // The single file model is wrapped in a one-element list, because TimedFileDialog
                // takes its files as a list.
                val paths = listOf(model_2)
                val recycle_activity = actionListener.activity

                // Restore results go to a RestoreResultListener on the recycle item's activity.
                // The timed dialog is shown on that activity's fragment manager before the recycle
                // dialog itself is dismissed.
                val restoreListener = RestoreResultListener(recycle_activity)
                val timed_file = TimedFileDialog()
                timed_file.files = paths
                timed_file.activity = recycle_activity
                timed_file.listener = restoreListener
                val file_manager = recycle_activity.supportFragmentManager
                timed_file.showDialog(file_manager)

                Analytics.log(StringLookup.decode("", ""))
                recycleDialog.dismiss()
                Unit
            }
            12 -> {
                // Only a true flag finishes the activity.
                val finished = p1 as Boolean
                if (finished) {
                    val activity = this.target as PDF2ImgConvertActivity
                    activity.finish()
                }
                Unit
            }
            13 -> {
                // The whole branch runs only on API 34 (UPSIDE_DOWN_CAKE) and newer. On older
                // versions this callback does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    val chooseActivity = this.target as SingleImgChooseActivity
                    // pickingMore is set before the permission check, so it is true on both the
                    // granted and the request path.
                    chooseActivity.pickingMore = true
                    val accessHelper = MediaAccess
                    val permission = accessHelper.getInstance(chooseActivity)
                    if (permission.isGranted()) {
                        val convert_job = chooseActivity.loadJob
                        // Any running load job is cancelled before a new ImageLoadTask is
                        // launched. This keeps at most one job referenced by loadJob.
                        convert_job?.cancel()
                        chooseActivity.loadJob = chooseActivity.launch(
                            block = ImageLoadTask(chooseActivity, null))
                        StoragePermissionHelper.onMediaAccessChecked(chooseActivity)
                    } else {
                        // Without media access, the branch asks through the activity's permission
                        // launcher and also calls request on MediaAccess, and no image load
                        // starts.
                        PermissionRequester.request(chooseActivity, chooseActivity.permissionLauncher)
                        accessHelper.getInstance(chooseActivity).request()
                    }
                }
                Unit
            }
            else -> {
                // Every unmatched code lands here, so the target must be a PdfEditBottomView. Its
                // action listener, if set, receives the view's current edit mode.
                val edit_parent = this.target as PdfEditBottomView
                val bottom_listener = edit_parent.actionListener
                bottom_listener?.onEditAction(edit_parent.editMode)
                Unit
            }
        }
    }


}
