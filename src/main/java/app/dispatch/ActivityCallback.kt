/*
 * Runs a one-argument callback for one of several screens, picked by the routeId fixed at
 * construction. tag holds the receiver that each branch casts to its expected type, so a routeId
 * paired with the wrong kind of tag throws ClassCastException on the first call. The incoming
 * value is read only by routes 2, 3, 4, 5 and the last branch, mostly as a Boolean flag; routes 0,
 * 1, 6, 7 and 8 ignore it. Every branch returns Unit except route 4, which returns its delegate's
 * result, and any routeId outside 0 to 8, negatives included, falls to the last branch.
 */
package app.dispatch

import actions.ActionCallback
import elvibex.office.viewer.filereader.convert.ImgPreviewActivity
import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.scan.CameraActivity
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import elvibex.office.viewer.filereader.split.view.PDFSplitCustomSelectActivity
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity
import app.editlog.FileKeys as ActionLogger
import app.editlog.Analytics as EventLog
import com.inmobi.media.Ll
import com.inmobi.media.vl
import com.moloco.sdk.internal.publisher.q0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.q_2
import elvibex.office.viewer.filereader.data.AppPrefs
import dialog.PromptDialogFragment
import elvibex.office.viewer.filereader.convert.data.ConvertImage as ImageEntry
import elvibex.office.viewer.filereader.convert.data.ImageConvertDataRepository as ImageStore
import kotlin.jvm.internal.Ref
import mode.ViewMode
import pagetools.ActivityTask
import pagetools.ResultHandler
import promo.PromoManager
import prompt.PromptCallback
import reading.ViewModePanel
import file.FileOpenHelper as ShareHelper
import state.MutableValue
import prefs.PreferenceStore as PrefStore
import strings.StringLookup as StringDecoder
import app.util.ToastUtils as ToastUtil
import app.editlog.Analytics as EventTracker
import widgets.ImportTipDialog
import elvibex.office.viewer.filereader.R

/**
 * Implements the Kotlin function type (Any?) -> Any?, so an instance can be passed wherever a
 * one-argument lambda is expected; both fields stay fixed once built.
 */
class ActivityCallback(
    val routeId: Int,
    val tag: Any
) : (Any?) -> Any? {
    /**
     * Covers unchecked generic casts such as the Set<Nothing> cast in route 4.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = when (routeId) {
        0 -> {
            val activity: WPSViewerActivity = tag as WPSViewerActivity
            // The job field is cleared before the completion hook runs, so that hook already sees
            // loadJob as null.
            activity.loadJob = null
            activity.onLoadJobCompleted()
            Unit
        }
        1 -> {
            val event = StringDecoder.decode("", "")
            val activity: ImageAdjustActivity = tag as ImageAdjustActivity
            activity.trackClick(event)
            // The click is tracked first, and then the camera screen is started with the literal 3
            // and this activity's entrance type.
            CameraActivity.start(activity, 3, activity.entranceType)
            Unit
        }
        2 -> {
            // A null value throws here because it is cast to a non-null Boolean; false leaves the
            // screen open.
            if (value as Boolean) {
                (tag as PDFSplitCustomSelectActivity).finish()
            }
            Unit
        }
        3 -> {
            val flag: Boolean = value as Boolean
            val holder: MutableValue = tag as MutableValue
            // The flag is wrapped through q_2 and stored in the shared holder, replacing whatever
            // it held before.
            holder.value = q_2(flag)
            Unit
        }
        4 -> {
            // The only branch whose result is not Unit: it returns whatever Ll.a returns for the
            // tag set and the value.
            Ll.a(tag as Set<Nothing>, value as vl)
        }
        5 -> {
            // False does nothing. True marks the activity ready before any prompt appears, and
            // onReady runs whether or not a prompt was shown.
            if (value as Boolean) {
                val activity: PDFOrganizeActivity = tag as PDFOrganizeActivity
                activity.isReady = true
                val resultHandler = ResultHandler(activity)
                val activityTask = ActivityTask(2, activity)
                // The prompt appears only while PromoManager has a current entry.
                if (PromoManager.current != null) {
                    // The callback reads the dialog through this holder once it is set below
                    val dialogRef = Ref.ObjectRef<PromptDialogFragment>()
                    val callback = PromptCallback(resultHandler, dialogRef, activityTask)
                    val dialog = PromptDialogFragment()
                    dialog.listener = callback
                    dialog.dismissible = false
                    dialogRef.element = dialog
                    EventTracker.track(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    dialogRef.element.showDialog(activity.supportFragmentManager)
                }
                activity.onReady()
            }
            Unit
        }
        6 -> {
            val panel = tag as ViewModePanel
            val host = panel.host
            // The comparison is by identity against ViewMode.SCROLL, so choosing scroll mode again
            // while already in it changes nothing.
            val currentMode = host.currentViewMode()
            val targetMode = ViewMode.SCROLL
            if (currentMode !== targetMode) {
                // eventLogged limits the event to one log per panel, however often the mode is
                // switched.
                if (!panel.eventLogged) {
                    EventLog.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    panel.eventLogged = true
                }
                // The name is stored before the host switches mode and the panel refreshes, so
                // updateSelection sees the new name.
                panel.selectedModeName = StringDecoder.decode("", "")
                host.applyViewMode(targetMode)
                panel.updateSelection()
            }
            Unit
        }
        7 -> {
            val activity: FileListActivity = tag as FileListActivity
            // The action is logged with code 23 for this list type even when there is no adapter
            // and nothing gets shared.
            ActionLogger.log(activity.listType, 23)
            val adapter = activity.fileListAdapter
            if (adapter != null) {
                val selectedItems = adapter.getSelectedItems()
                // The share title fills a format string with the app name and a decoded argument.
                val title = activity.getString(R.string.share_title, activity.getString(R.string.app_name), StringDecoder.decode("", ""))
                ShareHelper.shareFiles(activity, selectedItems, title)
            }
            Unit
        }
        8 -> {
            val activity = tag as ImgPreviewActivity
            activity.previewModel()
            // Reads the current selection from the shared repository; a null list ends the branch
            // with no feedback.
            val images = ImageStore.selectedImagesLive.value as ArrayList<*>?
            if (images != null) {
                val validImages = ArrayList<ImageEntry>()
                for (item in images) {
                    // Corrupt entries are dropped. If every entry is corrupt, the unreadable-image
                    // toast is shown and nothing is imported.
                    if (!(item as ImageEntry).corrupt) {
                        validImages.add(item)
                    }
                }
                if (!validImages.isEmpty()) {
                    val size = validImages.size
                    // Size bucket reported with the import event
                    val bucket = when {
                        size == 1 -> StringDecoder.decode("", "")
                        // when takes the first branch that matches, so a size of 5 lands in 2..5
                        // and a size of 10 in 5..10. For example, 12 images fall in 10..15, 30 in
                        // 21..50, and 51 or more reach the else branch.
                        size in 2..5 -> StringDecoder.decode("", "")
                        size in 5..10 -> StringDecoder.decode("", "")
                        size in 10..15 -> StringDecoder.decode("", "")
                        size in 16..20 -> StringDecoder.decode("", "")
                        size in 21..50 -> StringDecoder.decode("", "")
                        else -> StringDecoder.decode("", "")
                    }
                    val itemId = StringDecoder.decode("", "") + bucket
                    EventTracker.track("import", itemId)
                    val settings = AppPrefs.getInstance(activity)
                    // Preferences are read only while the cached field is null, and the value is
                    // then kept on the settings object for later calls.
                    if (settings.importTipState == null) {
                        settings.importTipState = PrefStore.getInstance(settings.context).getInt(AppPrefs.KEY_IMPORT_TIP, 0)
                    }
                    val tipState = settings.importTipState
                    // A missing or zero state shows the tip dialog first; any other value imports
                    // at once and closes the screen.
                    if ((tipState ?: 0) == 0) {
                        // The import work is packaged for the dialog's confirm action instead of
                        // running now.
                        val importAction = q0_2(2, activity, validImages)
                        // The dialog is built once per activity and reused on later runs, while
                        // its confirm callback is replaced on each run.
                        if (activity.importTipDialog == null) {
                            activity.importTipDialog = ImportTipDialog.create(activity, false)
                        }
                        val dialog = activity.importTipDialog
                        if (dialog != null) {
                            dialog.onConfirm = ActionCallback(1, activity, importAction)
                        }
                        if (dialog != null) {
                            dialog.show(activity.tipAnchor)
                        }
                    } else {
                        activity.importImages(validImages)
                        activity.finish()
                    }
                } else {
                    ToastUtil.show(activity, activity.getString(R.string.img_import_unreadable), 1,
                        activity.resources.getDimensionPixelSize(R.dimen.toast_top_offset), 8)
                }
            }
            Unit
        }
        else -> {
            // A null value is ignored; any value that is not a Boolean throws ClassCastException.
            val enabled: Boolean? = value as Boolean?
            if (enabled != null) {
                (tag as PDFPreviewActivity).onToggleChanged(enabled)
            }
            Unit
        }
    }
}
