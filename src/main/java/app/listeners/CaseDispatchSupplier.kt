/*
 * Runs one of twelve no-argument actions, chosen by kind, against target and returns the result.
 * Kinds 2, 4, 5 and 6 and the default return a built or computed value; the rest return Unit. Kind
 * 7 logs which organize tool was used and then closes PDFPageOrganizeActivity. It keeps the
 * loading view up for at least 200 ms after loadingShownAt; if called earlier, it schedules
 * PostDelay(21, this) for the remaining time. A target of the wrong type for the chosen kind
 * throws ClassCastException.
 */
package app.listeners

import Vi.s0_2
import app.imageadapter.PhotoPagerAdapter
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.convert.ImgPreviewActivity
import elvibex.office.viewer.filereader.convert.data.ConvertImage as ImageItem
import elvibex.office.viewer.filereader.convert.data.ImageConvertDataRepository
import elvibex.office.viewer.filereader.create.CreatePdfActivity
import elvibex.office.viewer.filereader.organize.PDFPageOrganizeActivity
import elvibex.office.viewer.filereader.pages.FavoriteSelectActivity
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.pages.RecentSelectActivity
import app.editlog.Analytics
import callbacks.StateCallback
import com.inmobi.media.Rk
import com.inmobi.media.vf_2
import dispatch.CaseDispatchConsumer
import app.ui.handlers.PostDelay
import elvibex.office.viewer.filereader.convert.data.ImageFolder
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import permission.StoragePermissionHelper
import android.view.View
import app.async.StateController
import strings.StringLookup
import watchers.TextWatcherAdapter

/**
 * No-argument callback that runs one of several UI actions, chosen by [kind].
 */
class CaseDispatchSupplier(val kind: Int, val target: Any?) : () -> Any? {
    /**
     * The opt-in is needed because buildSerialDescriptor, used in kind 2, is marked
     * InternalSerializationApi.
     */
    @OptIn(InternalSerializationApi::class)
    override fun invoke(): Any? = when (kind) {
        0 -> {
            StoragePermissionHelper.requestStoragePermission(target as CreatePdfActivity, 1350, false)
            Unit
        }

        1 -> {
            (target as TextWatcherAdapter).javaClass
            Unit
        }

        2 -> {
            val objectKind = StructureKind.OBJECT
            val descriptors = arrayOf<SerialDescriptor>()
            // This builds a descriptor named kotlin.Unit with kind OBJECT and no type parameters;
            // its elements are supplied by CaseDispatchConsumer(4) wrapping target.
            buildSerialDescriptor("kotlin.Unit", objectKind, *descriptors, builder = CaseDispatchConsumer(4, target as s0_2))
        }

        3 -> {
            with(target as MainActivity) {
                // A missing homeFragment skips only startLoad; refreshTabs still runs.
                val fragment = homeFragment
                if (fragment != null) {
                    fragment.startLoad()
                }
                refreshTabs()
            }
            Unit
        }

        4 -> {
            StateCallback(target as StateController)
        }

        5 -> {
            Rk.f(target as Rk)
        }

        6 -> {
            vf_2.d(target as vf_2)
        }

        7 -> {
            with(target as PDFPageOrganizeActivity) {
                // A null selectedTool and each ordinal from 0 to 7 map to their own looked-up
                // name. Any higher ordinal throws NoWhenBranchMatchedException.
                val toolName = when (selectedTool?.ordinal) {
                    null -> StringLookup.decode("", "")
                    0 -> StringLookup.decode("", "")
                    1 -> StringLookup.decode("", "")
                    2 -> StringLookup.decode("", "")
                    3 -> StringLookup.decode("", "")
                    4 -> StringLookup.decode("", "")
                    5 -> StringLookup.decode("", "")
                    6 -> StringLookup.decode("", "")
                    7 -> StringLookup.decode("", "")
                    else -> throw NoWhenBranchMatchedException()
                }
                // For example, tool name T with organizeMode ordinal 2 gives prefix + "T" + "_2".
                val itemId = StringLookup.decode("", "") + toolName + "_" + organizeMode.ordinal
                Analytics.logEvent(Analytics.instance, "organize_page", itemId)
                // Example: shown at t=1000 and called at t=1150 gives elapsed 150, so the else
                // branch waits 50 ms; called at t=1250 gives 250, and the activity closes at once.
                val elapsed = System.currentTimeMillis() - loadingShownAt
                val mainHandler = handler
                if (elapsed > 200L) {
                    // A pending hideTask is removed so it cannot run after the views have been
                    // switched and the activity finishes.
                    val r1 = hideTask
                    if (r1 != null) {
                        mainHandler.removeCallbacks(r1)
                    }
                    val r = loadingView
                    if (r != null) {
                        r.setVisibility(View.INVISIBLE)
                    }
                    val r2 = contentView
                    if (r2 != null) {
                        r2.setVisibility(View.VISIBLE)
                    }
                    finish()
                } else {
                    // An elapsed time of exactly 200 also lands here, with a delay of 0.
                    mainHandler.postDelayed(PostDelay(21, this), 200L - elapsed)
                }
            }
            Unit
        }

        8 -> {
            val n1 = (target as FavoriteSelectActivity).loadingDialog
            // A loading dialog that was never created is skipped.
            if (n1 != null) {
                n1.dismiss()
            }
            Unit
        }

        9 -> {
            val n1 = (target as FileListActivity).loadingDialog
            // Same null guard as kind 8, applied to FileListActivity's dialog.
            if (n1 != null) {
                n1.dismiss()
            }
            Unit
        }

        10 -> {
            (target as RecentSelectActivity).isLoading = false
            Unit
        }

        else -> {
            // The adapter is built from the images of the folder held in the shared
            // selectedItemLive value. No selection gives an empty ArrayList, so an empty adapter
            // is returned; a value that is not an ImageFolder throws on the cast.
            with(target as ImgPreviewActivity) {
                previewModel().javaClass
                val c_ = ImageConvertDataRepository.selectedItemLive.getValue() as ImageFolder?
                PhotoPagerAdapter(
                    this,
                    c_?.images ?: ArrayList<ImageItem>(),
                )
            }
        }
    }
}
