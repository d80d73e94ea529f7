/*
 * Runs one of several one-argument callbacks chosen by id. Each branch casts target and the
 * argument p1 to the types it expects, so mismatched types throw ClassCastException. Branches
 * cover photo selection, page size changes, permission results, merge exit, page insertion,
 * recycle bin actions, image export and menu clicks. Others format a serial descriptor element,
 * compare two marks by identity or delegate to other objects. Most branches return Unit; the
 * descriptor and identity branches return a String and a Boolean.
 */
package app.ui.handlers

import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.convert.PDF2ImgConvertSuccessActivity
import elvibex.office.viewer.filereader.convert.Pdf2ImgAutoCheckPermission as SaveImagesJob
import elvibex.office.viewer.filereader.create.CreatePdfActivity
import elvibex.office.viewer.filereader.merge.view.PDFMergePreviewActivity
import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity
import elvibex.office.viewer.filereader.pages.FavoriteActivity
import elvibex.office.viewer.filereader.pages.RecycleBinActivity
import elvibex.office.viewer.filereader.scan.SelectPhotosPreviewActivity
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import app.editlog.Analytics as EventLog
import android.os.Build
import android.view.View
import com.inmobi.media.f3_2
import com.inmobi.media.xd_2
import com.moloco.sdk.internal.publisher.i0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.c_2
import config.Features
import app.editlog.Analytics as AppEvents
import pagedata.SelectedFiles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.SerialDescriptor
import marks.PageMark
import selection.MergeSelection as MergeFiles
import model.LabelType as PageSize
import preview.MenuAction
import preview.MenuEntry
import preview.MenuPopup
import recycletask.RecycleBinTask
import elvibex.office.viewer.filereader.data.AppPrefs
import sort.SwitchComparator
import strings.StringLookup as TextCodec
import prefs.PreferenceStore as Prefs
import permission.StoragePermissionHelper as StoragePermission

/**
 * One-argument callback whose behaviour is chosen by [id]; [target] is the object it works on.
 */
class SwitchFunction1(
    val id: Int,
    val target: Any?
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return when (id) {
            0 -> {
                val s = TextCodec.decode("", "")
                EventLog.log(EventLog.instance, "img_select_view", s)
                val activity = target as SelectPhotosPreviewActivity
                // The three action views are disabled before the animation starts; any view that
                // is null is skipped.
                val primaryActionView = activity.primaryActionView
                if (primaryActionView != null) {
                    primaryActionView.isEnabled = false
                }
                val secondaryActionView = activity.secondaryActionView
                if (secondaryActionView != null) {
                    secondaryActionView.isEnabled = false
                }
                val tertiaryActionView = activity.tertiaryActionView
                if (tertiaryActionView != null) {
                    tertiaryActionView.isEnabled = false
                }
                val photoList = activity.photoList
                val animator = activity.selectionAnimator
                if (photoList != null) {
                    animator.value.animateList(photoList)
                }
                val selectPanel = activity.selectPanel
                if (selectPanel != null) {
                    animator.value.animateView(selectPanel)
                    // The follow-up runnable is scheduled 200 ms later, and only when the select
                    // panel exists.
                    selectPanel.postDelayed(SwitchRunnable(0, activity), 200L)
                }
                Unit
            }

            1 -> {
                val pageSize = p1 as PageSize?
                if (pageSize != null) {
                    val activity = target as CreatePdfActivity
                    activity.pageConfig.pageSizeItem = pageSize
                    activity.refreshPageSize()
                    val adapter = activity.pageAdapter
                    if (adapter != null) {
                        val pageSizeItem = activity.pageConfig.pageSizeItem
                        val items = adapter.items
                        // Every page item gets the new size, then the whole range from 0 to the
                        // item count is redrawn.
                        for (item in items) {
                            item.pageSizeItem = pageSizeItem
                        }
                        adapter.notifyItemRangeChanged(0, items.size)
                    }
                    val orientationView = activity.orientationView
                    if (orientationView != null) {
                        // The orientation choice is shown for any fixed size and hidden for
                        // ORIGINAL.
                        orientationView.visibility = if (activity.pageConfig.pageSizeItem != PageSize.ORIGINAL) View.VISIBLE else View.GONE
                    }
                    if (pageSize == PageSize.ORIGINAL) {
                        // The flag is true only when the launch intent's mode extra is 1; a
                        // missing extra counts as 0.
                        activity.applyOriginalSize(activity.intent.getIntExtra(CreatePdfActivity.EXTRA_MODE, 0) == 1)
                    }
                }
                Unit
            }

            2 -> {
                val index = p1 as Int
                val descriptor = target as SerialDescriptor
                // Builds "name: serialName" for the element; for an Int element called id it
                // yields "id: kotlin.Int".
                descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
            }

            3 -> {
                val granted = p1 as Boolean
                // Only a granted result is stored, first in the cached field and then in
                // preferences; a denial leaves both unchanged.
                if (granted) {
                    val settings = AppPrefs.getInstance(target as MainActivity)
                    settings.cachedState = true
                    Prefs.putBoolean(Prefs.getInstance(settings.context), AppPrefs.KEY_STATE, true)
                }
                Unit
            }

            4 -> {
                (target as i0_2).a(p1 as c_2)
                Unit
            }

            5 -> {
                val confirmed = p1 as Boolean
                // A cancelled prompt does nothing; a confirmed one clears the merge list and
                // closes the screen.
                if (confirmed) {
                    val s = TextCodec.decode("", "")
                    EventLog.log(EventLog.instance, "merge_pdf", s)
                    val activity = target as PDFMergePreviewActivity
                    activity.presenter?.destroy()
                    MergeFiles.files.clear()
                    activity.finish()
                }
                Unit
            }

            6 -> xd_2.a(target as IntArray, p1 as f3_2)

            7 -> {
                val list = p1 as List<*>
                // An empty list of new pages is ignored.
                if (!list.isEmpty()) {
                    val activity = target as PDFOrganizeActivity
                    val selected = PDFOrganizeActivity.selectedPages(activity.organizeAdapter())
                    val empty = selected.isEmpty()
                    // The selected entries are sorted and their first values become the insert
                    // positions.
                    val sorted = selected.sortedWith(SwitchComparator(1))
                    // With a selection the new pages go in at the selected positions; with none,
                    // e.g. 10 existing files and 3 new pages, addPages(10, 3) appends them.
                    if (!empty) {
                        val positions = sorted.map { (it.first as Number).toInt() }
                        activity.insertMode = 1
                        activity.insertPages(list.size, positions)
                    } else {
                        activity.organizeViewModel()
                        activity.addPages(SelectedFiles.list().size, list.size)
                    }
                }
                Unit
            }

            // Uses ===, so it is true only for the same instance, or when both are null; equal but
            // distinct marks give false.
            8 -> p1 as PageMark? === target as PageMark?

            9 -> {
                // The Int argument is only cast, so a null or non-Int value throws; the reload
                // starts regardless of its value.
                p1 as Int
                val activity = target as FavoriteActivity
                activity.launch(block = FavoriteActivity.ReloadJob(activity, null))
                Unit
            }

            10 -> {
                val activity = target as RecycleBinActivity
                val adapter = activity.adapter
                if (adapter != null) {
                    val list = adapter.selectedItems()
                    // An empty selection returns at once and skips the report below; a null
                    // adapter skips the task but still reports.
                    if (list.isEmpty()) {
                        return Unit
                    }
                    // Selection mode is turned off before the task is launched on the main
                    // dispatcher.
                    activity.setSelectMode(false)
                    activity.launch(Dispatchers.Main, block = RecycleBinTask(activity, list, null))
                }
                AppEvents.report(TextCodec.decode("", ""))
                Unit
            }

            11 -> {
                val s = TextCodec.decode("", "")
                EventLog.log(EventLog.instance, "pdf_to_img", s)
                val activity = target as PDF2ImgConvertSuccessActivity
                val loadingView = activity.loadingView
                // While the loading view is visible the click is ignored.
                if (loadingView != null && loadingView.visibility == View.VISIBLE) {
                    Unit
                } else {
                    // Below Android 11 the storage permission has to be asked for first
                    val needsPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !StoragePermission.hasPermission(activity)
                    if (needsPermission) {
                        activity.permissionRequested = true
                        if (Features.delegate != null) {
                            AppEvents.mark(activity, 1024)
                        }
                        val result = StoragePermission.request(activity, 1000, true)
                        // A result of 2 repeats the request with false; a result of 3 replaces any
                        // running save job with a new one and requests again; other results do
                        // nothing here.
                        if (result != 2) {
                            if (result == 3) {
                                activity.saveJob?.cancel(null)
                                activity.saveJob = activity.launch(block = SaveImagesJob(activity, null) as suspend CoroutineScope.() -> Unit)
                                StoragePermission.request(activity)
                            }
                        } else {
                            StoragePermission.request(activity, 1000, false)
                        }
                    }
                    // When permission had to be requested the export is not started from this
                    // call.
                    if (needsPermission) {
                        Unit
                    } else {
                        activity.startExport()
                        Unit
                    }
                }
            }

            12 -> {
                val value = p1 as Int?
                val scrollHandle = (target as PDFPreviewActivity).scrollHandle
                if (scrollHandle != null) {
                    // A null value counts as 0, so only a positive value, such as 3, allows
                    // navigating to another page.
                    scrollHandle.setMayNavigateToOtherPage((value ?: 0) > 0)
                }
                Unit
            }

            else -> {
                val entry = p1 as MenuEntry?
                val menuPopup = target as MenuPopup
                if (entry != null) {
                    val type = entry.type
                    // Types 1 to 5 each map to a label; any other type gives an empty string and
                    // skips logging.
                    val s = when (type) {
                        1 -> TextCodec.decode("", "")
                        2 -> TextCodec.decode("", "")
                        3 -> TextCodec.decode("", "")
                        4 -> TextCodec.decode("", "")
                        5 -> TextCodec.decode("", "")
                        else -> ""
                    }
                    if (s.length > 0) {
                        EventLog.log(
                            EventLog.instance, TextCodec.decode("", ""), TextCodec.decode("", "") + s
                        )
                    }
                    val handler = menuPopup.handler
                    if (handler != null) {
                        val activity = handler.activity
                        // The action runs only when a handler exists and the activity is not
                        // locked; menus are hidden first.
                        if (!activity.isLocked(false)) {
                            activity.hideMenus()
                            activity.runAction(MenuAction(type, activity))
                        }
                    }
                }
                // The popup is dismissed in every case, including a null entry.
                menuPopup.popup?.dismiss()
                Unit
            }
        }
    }
}
