/*
 * Dispatches one of several UI callbacks by an integer kind fixed at construction, casting the
 * stored target and the single argument to the types that kind expects. The kinds cover scan-photo
 * preview and cleanup, PDF creation with funnel logging behind a storage-permission gate, dialog
 * confirmation, closing or notifying screens on a Boolean or progress value, rendering a type
 * projection as text, persisting a handled prompt, and sharing converted files through a system
 * chooser. Several branches read and write shared singletons such as ScanPhotos, PdfCreateState,
 * ConvertResults and PreferenceStore, so their effects outlive the call.
 */
package app.ui.handlers

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.PDF2ImgConvertSuccessActivity
import elvibex.office.viewer.filereader.create.CreatePdfActivity
import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import elvibex.office.viewer.filereader.scan.SelectPhotosPreviewActivity
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity

import app.dispatch.ActivityRunnable
import app.editlog.Analytics
import elvibex.office.viewer.filereader.data.AppPrefs as CreateSettings
import app.util.ToastUtils as ToastHelper
import core.AppState
import app.dialog.ActionDialog
import app.cache.model.FileModel as FileTypes
import strings.StringLookup as StringFog
import app.funnel.FunnelTracker
import job.CreatePdfJob
import logging.Logger
import elvibex.office.viewer.filereader.convert.data.PdfPageConvertDataRepository as ConvertResults
import elvibex.office.viewer.filereader.convert.data.ConvertResult as ConvertedFile
import pdf.PdfCreateState
import elvibex.office.viewer.filereader.data.AppPrefs as PreviewSettings
import prompt.PromptDialog
import app.rate.RateManager
import scanphoto.ScanPhotos
import elvibex.office.viewer.filereader.data.AppPrefs
import app.editlog.Analytics as EventLog
import tasks.TaskTracker
import app.util.ToastUtils
import prefs.PreferenceStore
import permission.StoragePermissionHelper

import android.content.ComponentName
import android.content.Intent
import android.graphics.PointF
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Parcelable
import android.view.View

import androidx.core.content.FileProvider

import com.inmobi.media.X_2
import com.inmobi.media.hc_2
import com.inmobi.media.ic_2
import com.inmobi.media.j1_2
import com.inmobi.media.n1_2

import java.io.File

import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import kotlinx.coroutines.launch

/**
 * Holds no state beyond kind and target, and is invoked once per event with one argument. A null
 * or mismatched target or argument for the chosen kind fails at its cast.
 */
class ActionHandler(
    private val kind: Int,
    private val target: Any?
) : Function1<Any?, Any?> {

    /**
     * Returns Unit for most kinds. Kinds 6 and 7 return whatever the delegated call returns, and
     * kind 10 returns the rendered projection string.
     */
    override operator fun invoke(p1: Any?): Any? {
        return when (kind) {
            1-> {
                val s = StringFog.decode("", "")
                val activity: SelectPhotosPreviewActivity = target as SelectPhotosPreviewActivity
                activity.logEvent(s)

                val settings = PreviewSettings.getInstance(activity)
                // The tip flag is cached on the settings object. When it is unset, it is loaded
                // from the store, with 0 as the default.
                if (settings.tipState == null) {
                    settings.tipState = PreferenceStore.getInstance(settings.context)
                        .getInt(PreviewSettings.KEY_TIP_STATE, 0)
                }
                // A flag of 0 shows the tip with ActivityAction(0, activity) as its follow-up. Any
                // other value starts the scan at once.
                if ((settings.tipState ?: 0) == 0) {
                    activity.showTip(activity.tipView, ActivityAction(0, activity))
                } else {
                    activity.startScan()
                }
                Unit
            }
            0->{
                val s = StringFog.decode("", "")
                val activity: ImageAdjustActivity = target as ImageAdjustActivity
                activity.trackClick(s)
                val current = ScanPhotos.current
                // A task is cancelled only when the current photo is in state 13 and its source is
                // not 2. Photos in other states keep their tasks.
                if (current != null && current.state == 13 && current.source != 2) {
                    TaskTracker.cancel(current.id, StringFog.decode("", ""))
                }
                // Every photo is released and the selection is cleared before the refresh call, so
                // the refresh runs after the shared photo state has been emptied.
                for (photo in ScanPhotos.all) {
                    photo.release()
                }
                ScanPhotos.selected.clear()
                ImageAdjustActivity.refresh(activity, false, 3)
                Unit
            }
            2->{
                val activity = target as CreatePdfActivity
                val mode = activity.mode
                val pdfPage = activity.pdfPage
                // Mode 2 stores the page settings in PdfCreateState, logs the funnel labels and
                // closes the screen. Any other mode runs the actual PDF creation.
                if (mode == 2 ) {
                   PdfCreateState.created = true
                   val imageCount = activity.imageCount
                   val layoutType = activity.layoutType
                   PdfCreateState.pdfPage = pdfPage
                   PdfCreateState.imageCount = imageCount
                   PdfCreateState.layoutType = layoutType

                    val sourceLabel = activity.getSourceLabel()
                    // Each label is logged only when every earlier label was non-empty, so an
                    // empty source label skips all the later funnel events.
                    if (!sourceLabel.isEmpty()) {
                        FunnelTracker.logCreatePdf(StringFog.decode("", "").plus(sourceLabel))
                        val sizeLabel = activity.getPageSizeLabel(true)
                        if (!sizeLabel.isEmpty()) {
                            FunnelTracker.logCreatePdf(StringFog.decode("", "").plus(sizeLabel))
                            val colorLabel = activity.getColorLabel()
                            if (!colorLabel.isEmpty()) {
                                FunnelTracker.logCreatePdf(StringFog.decode("", "").plus(colorLabel))
                                val layoutLabel = if (activity.layoutType == 1) {
                                    StringFog.decode("", "")
                                } else {
                                    StringFog.decode("", "")
                                }
                                FunnelTracker.logCreatePdf(StringFog.decode("", "").plus(layoutLabel))
                                val count = activity.imageCount
                                // Buckets the image count into 1, 2–5, 6–10, 11–15 and 16–50, each
                                // with its own label. A count of 0, a negative count or one above
                                // 50 logs nothing. For example, 7 satisfies 6 <= 7 < 11 and takes
                                // the third bucket.
                                val countLabel = if (count == 1) {
                                    StringFog.decode("", "")
                                } else if (2 <= count && count < 6) {
                                    StringFog.decode("", "")
                                } else if (6 <= count && count < 11) {
                                    StringFog.decode("", "")
                                } else if (11 <= count && count < 16) {
                                    StringFog.decode("", "")
                                } else if (16 <= count && count < 51) {
                                    StringFog.decode("", "")
                                } else {
                                    ""
                                }
                                if (countLabel.isNotEmpty()) {
                                    FunnelTracker.logCreatePdf(StringFog.decode("", "").plus(countLabel))
                                }
                            }
                        }
                    }

                    activity.finish()
                } else {
                    Analytics.logEvent(Analytics.INSTANCE, "core_funnel", StringFog.decode("", ""))

                    // Below API R, storage permission is checked and, if missing, requested with
                    // request code 1350. From API R on, this branch treats access as granted
                    // without any check.
                    val granted = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        if (StoragePermissionHelper.hasPermission(activity)) {
                            true
                        } else {
                            // Result 1 reports and dismisses the loading and permission dialogs.
                            // Result 2 repeats the request with the last flag set to false. Result
                            // 3 posts ActivityRunnable(4) after 300 ms. In every case this call
                            // yields false, so creation does not start now.
                            when (StoragePermissionHelper.request(activity, 1350, true)) {
                                1 -> {
                                    AppState.report(1, StringFog.decode("", ""))

                                    activity.loadingDialog?.dismiss()
                                    activity.permissionDialog?.dismiss()
                                }
                                2 -> {
                                    StoragePermissionHelper.request(activity, 1350, false)
                                    AppState.report(1, StringFog.decode("", ""))
                                }
                                3 -> {
                                    activity.handler.postDelayed(ActivityRunnable(4, activity), 300)
                                }
                            }
                            false
                        }
                    } else {
                        true
                    }
                    activity.hasPermission = granted
                    if (granted) {
                        activity.isCreating = true
                        val progressView = activity.progressView
                        if (progressView != null) {
                            progressView.setVisibility(View.VISIBLE)
                        }
                        val runnable: Runnable = activity.progressRunnable
                        val handler: Handler = activity.handler
                        // Removing the runnable before posting leaves at most one pending
                        // progressRunnable from this path and restarts its 500 ms delay.
                        handler.removeCallbacks(runnable)
                        handler.postDelayed(runnable, 500)
                        val currentTimeMillis = System.currentTimeMillis()
                        val aspectRatio = pdfPage.pageSize
                        // Index stored in the preferences for the chosen page size
                        val pageSizeIndex = when (aspectRatio.ordinal) {
                            // Maps page-size ordinals to stored indices. For example, ordinal 4
                            // stores 5 and ordinal 5 stores 4, while ordinal 0, ordinal 2 and any
                            // ordinal above 7 store 1.
                            1 -> 3
                            3 -> 2
                            4 -> 5
                            5 -> 4
                            6 -> 6
                            7 -> 7
                            else -> 1
                        }
                        PreferenceStore.getInstance(CreateSettings.getInstance(activity).context)
                            .putInt(CreateSettings.KEY_PAGE_SIZE, pageSizeIndex, false)

                        val fileName = activity.fileName
                        val color = pdfPage.pageColor
                        val size = pdfPage.pageSize
                        val margin = pdfPage.margin
                        val imageCount = activity.imageCount
                        val layoutType = activity.layoutType
                        // The callback receives the start time taken just above, together with the
                        // activity.
                        val createPdfTask = CreatePdfActivity.CreateCallback(currentTimeMillis, activity)

                        // The page colour is a colour resource id, resolved here to a colour int.
                        // The page dimensions are truncated from float to Int further down, so
                        // 595.9 becomes 595.
                        val colorValue = activity.getColor(color.color)
                        val pointSize: PointF = size.point

                        val flowParam = CreatePdfJob(
                            activity,
                            createPdfTask,
                            fileName,
                            layoutType,
                            pointSize.x.toInt(),
                            pointSize.y.toInt(),
                            colorValue,
                            imageCount,
                            margin,
                            null
                        )
                        // CreatePdfJob is passed as the coroutine block, so it runs in the
                        // activity's coroutine scope.
                        activity.launch(block = flowParam)
                    }
                }
                Unit
            }

            3->{
                val dialog = target as ActionDialog
                val listener: ActionDialog.Listener? = dialog.listener
                // The listener is optional. The dialog is cancelled whether or not one was set,
                // and only after onConfirm returns.
                listener?.onConfirm()
                dialog.cancel()
                Unit
            }
            4->{
                val value = p1 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.e_2.b_2
                (target as Fi.s_2).q(value)
                Unit
            }
            5->{
                (target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.n0_2)
                    .a("https://cdn-f.adsmoloco.com/moloco-cdn/privacy.html")
                Unit
            }
            6->{
               hc_2.a(target as ic_2, p1 as X_2)
            }
            7->{
               j1_2.a(target as n1_2, p1 as X_2)
            }
            8->{
                // Closes the organize screen only on true; false leaves it open.
                val finished = p1 as Boolean
                if (finished) {
                    (target as PDFOrganizeActivity).finish()
                }
                Unit
            }

            9->{
                val progress = p1 as Int
                // Only a value of exactly 100 triggers onPageLoaded, so intermediate progress
                // values are ignored.
                if (progress == 100) {
                    (target as WPSViewerActivity).onPageLoaded()
                }
                Unit
            }
            10->{
                val s: String
                val kTypeProjection = p1 as KTypeProjection
                // A null variance marks a star projection and renders as *. Otherwise INVARIANT
                // uses the bare type text and OUT adds a prefix, for example out kotlin.String.
                s = if (kTypeProjection.variance == null) {
                    "*"
                } else {
                    // A TypeReference is printed through its own toString. Any other type falls
                    // back to the projection type's toString.
                    val type = kTypeProjection.type as? kotlin.jvm.internal.TypeReference
                    val valueOf = type?.toString()
                        ?: kTypeProjection.type.toString()
                    when (kTypeProjection.variance) {
                        KVariance.INVARIANT -> valueOf
                        KVariance.IN -> "" + valueOf
                        KVariance.OUT -> "out $valueOf"
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                s
            }
            11->{
                EventLog.log(StringFog.decode("", ""))
                val dialog: PromptDialog = target as PromptDialog
                val settings = AppPrefs.getInstance(dialog.host)
                // The flag is set both on the in-memory settings object and in the persisted
                // store, so the current instance and later reads of the store agree.
                settings.promptHandled = java.lang.Boolean.TRUE
                PreferenceStore.putBoolean(
                    PreferenceStore.getInstance(settings.context),
                    AppPrefs.KEY_PROMPT_HANDLED,
                    true
                )
                // The dialog is dismissed before onAccepted runs, so the callback sees the dialog
                // already closed.
                dialog.dismiss()
                dialog.callback.onAccepted()
                Unit
            }
            else ->{
                // Every kind not matched above shares the files of the first conversion result.
                FunnelTracker.logEvent("finished", StringFog.decode("", ""))
                val activity: PDF2ImgConvertSuccessActivity =
                    target as PDF2ImgConvertSuccessActivity
                activity.getResultModel()

                // Only the first conversion result is used. When there is none, nothing is shared,
                // no trailing funnel event is logged, and Unit is returned.
                val convertedFile = ConvertResults.operateResult.firstOrNull() as ConvertedFile?
                if (convertedFile != null) {
                    val dirPath = convertedFile.filePath
                    // A missing output directory logs a funnel event, shows a toast and returns
                    // before the final funnel log.
                    if (!File(dirPath).exists()) {
                        FunnelTracker.logEvent("pdf_to_img", StringFog.decode("", ""))
                        val string = activity.getString(R.string.no_doc_found)
                        ToastHelper.show(activity, string, 1, 8)
                        return Unit
                    }
                    // The labelled block lets the oversized case leave with return@share and still
                    // reach the funnel log below. A successful share instead returns from invoke
                    // and skips that log.
                    run share@{
                        // Without AppState.host nothing is shared, and control goes straight to
                        // the funnel log.
                        if (AppState.host != null) {
                            val format = activity.getString(
                                R.string.share_des, activity.getString(
                                    R.string.app_name
                                ), StringFog.decode("", "")
                            )
                            var string2: String? = activity.getString(R.string.share_too_many)
                            try {
                                val listFiles = File(dirPath).listFiles()

                                // A null listing, which File.listFiles gives for a non-directory
                                // or an I/O error, or an empty listing falls through to the
                                // no_doc_found toast.
                                if (listFiles != null && listFiles.size != 0) {
                                    val arrayList = ArrayList<Uri>(listFiles.size)
                                    val firstFile = if (listFiles.size == 0) {
                                        null
                                    } else {
                                        listFiles[0]
                                    }
                                    var firstType: Int? = null
                                    if (firstFile != null) {
                                        firstType = FileTypes.getType(firstFile)
                                    }
                                    // sameType starts true only when the first file's type is
                                    // known. It is cleared at the first file whose type differs,
                                    // and the loop also compares the first file with itself.
                                    var sameType = firstType != null
                                    for (file in listFiles) {
                                        // Each file is turned into a content URI under a
                                        // FileProvider authority built from the package name,
                                        // which the receiving app reads through the read grant
                                        // added below.
                                        val uri = FileProvider.getUriForFile(
                                            activity,
                                            activity.applicationInfo.packageName + StringFog.decode("", ""),
                                            file
                                        )
                                        if (sameType) {
                                            val type = FileTypes.getType(file)
                                            if (firstType == null || firstType != type) {
                                                sameType = false
                                            }
                                        }
                                        arrayList.add(uri)
                                    }
                                    val intent = Intent()
                                    var mimeType = "image/*"
                                    if (arrayList.size == 1) {
                                        intent.setAction(StringFog.decode("", ""))
                                        intent.setType("image/*")
                                        intent.putExtra(
                                            StringFog.decode(
                                                "",
                                                ""
                                            ), arrayList.first() as Parcelable
                                        )
                                        intent.putExtra(
                                            StringFog.decode(
                                                "",
                                                ""
                                            ), listFiles.first().getName()
                                        )
                                        intent.putExtra(StringFog.decode("", ""), format)
                                    } else {
                                        // Total byte length of all shared URIs
                                        var totalLength = 0L
                                        val iterator = arrayList.iterator()
                                        while (iterator.hasNext()) {
                                            val uri = iterator.next()
                                            val bytes = uri.toString().toByteArray(Charsets.UTF_8)
                                            totalLength += bytes.size.toLong()
                                        }
                                        // The combined URI string length is capped at 72880 bytes.
                                        // For example, 1000 URIs of 80 bytes each total 80000, so
                                        // a toast is shown and nothing is shared.
                                        if (totalLength > 72880L) {
                                            if (string2 == null) {
                                                string2 = activity.getString(R.string.share_too_many_retry)
                                            }
                                            ToastHelper.show(activity, string2, 1, 8)
                                            return@share
                                        }
                                        intent.setAction(StringFog.decode("", ""))
                                        if (sameType && firstType != null) {
                                            when (firstType) {
                                                1 -> mimeType = "application/pdf"
                                                2 -> mimeType = "application/msword"
                                                3 -> mimeType = "application/vnd.ms-excel"
                                                4 -> mimeType = "application/vnd.ms-powerpoint"
                                                5 -> mimeType = "text/plain"
                                                6 -> {}
                                                7 -> mimeType = "application/rtf"
                                                8 -> mimeType = "text/csv"
                                                else -> mimeType = "*/*"
                                            }
                                            intent.setType(mimeType)
                                        } else {
                                            intent.setType(StringFog.decode("", ""))
                                        }
                                        intent.putParcelableArrayListExtra(
                                            StringFog.decode(
                                                "",
                                                ""
                                            ), arrayList
                                        )
                                    }
                                    // The read grant lets the receiving app open the content URIs,
                                    // and NEW_TASK is added to the share intent.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    var chooser: Intent
                                    try {
                                        // This app's own activities are excluded from the chooser
                                        val arrayList2 = ArrayList<ComponentName>()
                                        val queryIntentActivities = activity.packageManager
                                            .queryIntentActivities(intent, 0)

                                        val packageName = activity.applicationInfo.packageName
                                        // Collects every resolved activity whose package matches
                                        // this app's own package name.
                                        for (resolveInfo in queryIntentActivities) {
                                            val activityInfo = resolveInfo.activityInfo
                                            if (packageName == activityInfo.packageName) {
                                                arrayList2.add(ComponentName(activityInfo.packageName, activityInfo.name))
                                            }
                                        }
                                        if (arrayList2.isNotEmpty()) {
                                            chooser = Intent.createChooser(
                                                intent,
                                                StringFog.decode("", "")
                                            )
                                            chooser.putExtra(
                                                StringFog.decode(
                                                    "",
                                                    ""
                                                ), arrayList2.toTypedArray()
                                            )
                                        } else {
                                            chooser = Intent.createChooser(
                                                intent,
                                                StringFog.decode("", "")
                                            )
                                        }
                                    } catch (e: Exception) {
                                        // If querying or building the filtered chooser throws, a
                                        // plain chooser is built instead, so sharing still goes
                                        // ahead.
                                        Logger.error(
                                            StringFog.decode("", ""),
                                            e
                                        )
                                        chooser = Intent.createChooser(
                                            intent,
                                            StringFog.decode("", "")
                                        )
                                    }
                                    activity.startActivity(chooser)
                                    // A share is recorded with RateManager only after the chooser
                                    // has been started.
                                    RateManager.getInstance(activity).recordShare()
                                    return Unit
                                }
                                // Reached only when the listing was null or empty.
                                ToastUtils.show(activity, activity.getString(R.string.no_doc_found), 1, 8)
                            } catch (th: Throwable) {
                                // Any throwable from listing, URI creation or starting the chooser
                                // is logged and not rethrown. Control then reaches the funnel log.
                                Logger.error(
                                    StringFog.decode("", ""),
                                    th
                                )
                            }
                        }
                    }
                    // Logged after each attempt that did not return earlier: no host, a URI list
                    // over the limit, an empty listing, or a caught error.
                    FunnelTracker.logEvent("pdf_to_img", StringFog.decode("", ""))
                }
                Unit
            }
        }
    }
}
