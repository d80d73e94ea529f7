/*
 * Runs one action on a captured target, with the action chosen by an integer kind, in the same way
 * as ActionLambda. Kinds 0 through 13 have their own branches, and any other kind builds a
 * ConvertPresenter for a ConvertPage. Kind 8 is the largest. It reads the shared OrganizeState to
 * insert blank pages into the document being organized, updates the page total and returns whether
 * the insertion succeeded. Other branches launch activities, toggle views or flags, or return a
 * value read from the target.
 */
package app.tasks

import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.convert.ConvertPage
import elvibex.office.viewer.filereader.convert.ImgPreviewActivity
import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity
import elvibex.office.viewer.filereader.organize.PDFPageOrganizeActivity
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.pages.RecentSelectActivity
import elvibex.office.viewer.filereader.pages.RecycleBinActivity
import elvibex.office.viewer.filereader.scan.CameraActivity
import elvibex.office.viewer.filereader.split.view.PDFSplitPreviewActivity

import app.editlog.Analytics

import android.app.Activity
import android.graphics.Rect
import android.view.View

import androidx.lifecycle.ViewModelProvider

import colors.PageColor

import com.inmobi.media.Ld_2
import com.inmobi.media.Rk
import com.inmobi.media.vf_2
import com.moloco.sdk.internal.ilrd.provider.d_2
import com.moloco.sdk.internal.publisher.n
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.m_2

import kotlinx.coroutines.flow.asStateFlow

import permission.StoragePermissionHelper as PermissionHelper
import presenters.ConvertPresenter
import strings.StringLookup as StringDecoder
import app.convert.ChildBox as OrganizeState
import tools.ScanState
import viewmodels.ImgPreviewViewModel

class ActivityActionLambda(val kind: Int, val target: Any?) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                PermissionHelper.request(target as PDFSplitPreviewActivity, 1350, false)
                Unit
            }
            1 -> {
                Analytics.logEvent("home_page", StringDecoder.decode("", ""))
                // ScanState is reset before CameraActivity starts, so any state read at launch is
                // already cleared.
                ScanState.reset()
                CameraActivity.start(target as MainActivity, 1, 0)
                Unit
            }
            // Exposes the mutable flow as a read-only StateFlow.
            2 -> (target as d_2).f.asStateFlow()
            3 -> (target as n).t.a?.creativeType
            4 -> (target as m_2).y().toLong()
            5 -> Ld_2.d(target as Ld_2)
            6 -> Rk.e(target as Rk)
            7 -> vf_2.f(target as vf_2)
            8 -> {
                val activity = target as PDFOrganizeActivity
                // Called only for its side effect; the result is discarded.
                activity.organizeViewModel()
                val options = OrganizeState.blankPage
                // With no blank-page options, the insertion fields return to defaults: one page,
                // mode 0, index 0, nothing pending. The branch then returns false without touching
                // the document.
                if (options == null) {
                    OrganizeState.blankPage = null
                    OrganizeState.pageCount = 1
                    OrganizeState.insertMode = 0
                    OrganizeState.insertIndex = 0
                    OrganizeState.blankPending = false
                    false
                } else {
                    val pageColor = options.color
                    // CUSTOM stores a packed color int directly, while every other PageColor
                    // stores a color resource id that getColor resolves.
                    val color = if (pageColor == PageColor.CUSTOM) pageColor.value else activity.getColor(pageColor.value)
                    // Paper size is given in millimetres; convert to points (72 per inch).
                    val pointsPerInch = 72f
                    // Worked example for A4, 210 by 297 mm: 210*72/25.4 is 595.28, which rounds to
                    // 595, and 297*72/25.4 is 841.89, which rounds to 842.
                    val rect = Rect(
                        0,
                        0,
                        Math.round(options.paper.size.x * pointsPerInch / 25.4f),
                        Math.round(options.paper.size.y * pointsPerInch / 25.4f)
                    )
                    // The packed color is split into red, green and blue bytes, and alpha is
                    // dropped. For 0xFF3366CC that gives 0x33, 0x66 and 0xCC. If pdfCore is null
                    // the whole call yields null.
                    val inserted = OrganizeState.pdfCore?.insertBlankPages(
                        rect,
                        color shr 16 and 0xff,
                        color shr 8 and 0xff,
                        color and 0xff,
                        OrganizeState.insertIndex,
                        OrganizeState.pageCount,
                        OrganizeState.insertMode,
                        options.style.value
                    )
                    // totalPages grows only on a true result; false or null leaves it unchanged.
                    if (inserted == true) {
                        OrganizeState.totalPages += OrganizeState.pageCount
                    }
                    // The recount runs whether or not the insertion succeeded.
                    OrganizeState.pdfCore?.countPagesInOrganize()
                    // A missing pdfCore counts as failure.
                    inserted ?: false
                }
            }
            9 -> {
                val activity = target as PDFPageOrganizeActivity
                val task = activity.hideTask
                // The queued task is removed before the views switch, so it cannot run afterwards
                // and undo this state.
                if (task != null) activity.handler.removeCallbacks(task)

                // INVISIBLE hides the loading view but keeps its layout space.
                activity.loadingView?.visibility = View.INVISIBLE
                activity.contentView?.visibility = View.VISIBLE
                Unit
            }
            10 -> {
                RecycleBinActivity.start(2, target as Activity)
                Unit
            }
            11 -> {
                val activity = target as FileListActivity
                // Select mode is read before the recycle bin opens, and it is exited afterwards
                // only if it was active.
                val selectMode = activity.isSelectMode()
                RecycleBinActivity.start(2, activity)
                if (selectMode) activity.exitSelectMode()
                Unit
            }
            12 -> {
                (target as RecentSelectActivity).selectionConfirmed = true
                Unit
            }
            13 -> ViewModelProvider(target as ImgPreviewActivity)[ImgPreviewViewModel::class.java]
            else -> ConvertPresenter(target as ConvertPage)
        }
    }
}
