/*
 * Runs one of many deferred UI and session actions. Kind picks both the action and the concrete
 * type that the stored target is cast to, so a kind paired with a target of another type throws
 * ClassCastException once run() executes. The actions include sizing views after measurement,
 * trimming dialog text, starting a guide animation, dismissing dialogs, navigating home, finishing
 * a conversion and resetting a document session. Any kind outside 0–22 hides a scroll handle.
 */
package app.ui.handlers

import elvibex.office.viewer.filereader.compress.CompressSuccessActivity
import elvibex.office.viewer.filereader.main.guide.HomeGuideLayout
import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity
import elvibex.office.viewer.filereader.organize.PdfOrganizePagePreviewActivity
import elvibex.office.viewer.filereader.pages.WordPPT2PdfConvertActivity
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity
import elvibex.office.viewer.filereader.viewer.pdf.SignEditActivity
import elvibex.office.viewer.filereader.viewer.pdf.scroll.OfficeScrollHandle

import android.view.View

import app.adjust.repo.PictureCache
import app.async.StateController
import app.dialog.LoadingDialog
import app.dialog2.MessageDialog
import app.dispatch.ClickActionHandler
import app.editlog.EditModeTracker
import app.editlog.StatusBarHelper
import app.editlog.logFileOpen
import app.pdf.document.PdfDocumentSession
import app.state.SessionState
import strings.StringLookup
import filedoc.open.DocumentOpener

import com.applovin.impl.f2_2
import com.applovin.impl.j0_2
import com.applovin.impl.t3_2
import com.google.android.spw.system.beans.pagelist.APageListView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.r_2
import com.vungle.ads.internal.load.i_2
import com.vungle.ads.internal.omsdk.c_2

import lib.pdfeditor.ReaderView
import elvibex.office.viewer.filereader.R

class ViewActionRunnable(val kind: Int, val target: Any) : Runnable {
    // Each kind selects the deferred action to run on its own type of target.
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as ImageAdjustActivity
                // Nothing happens when there is no width container. A missing source view counts
                // as zero width: a 120 px source plus a 16 px margin gives a 136 px minimum, or
                // just 16 px without a source.
                activity.widthContainerView?.let { container ->
                    val newlyAddedWidth = activity.widthSourceView?.measuredWidth ?: 0
                    val padding = activity.resources.getDimensionPixelSize(R.dimen.home_banner_action_margin)
                    container.minimumWidth = newlyAddedWidth + padding
                }
            }
            1 -> (target as StateController).changeState(5)
            2 -> {
                val dialog = target as MessageDialog
                val context = dialog.context
                val textView = dialog.messageView
                // measuredWidth is 0 before layout, and a missing view also yields 0, so the
                // two-line limit stays off until the message has been measured.
                val width = textView?.measuredWidth ?: 0
                // cap is three times the slop dimension, as a float. With an 8 px slop on a 1080
                // px screen, cap is 24, so a message 1056 px or wider is held to two lines.
                val cap = context.resources.getDimensionPixelSize(R.dimen.text_edit_move_slop) * 3f
                if (width >= context.resources.displayMetrics.widthPixels - cap) {
                    val tv = dialog.messageView
                    tv?.maxLines = 2
                    tv?.invalidate()
                }
            }
            3 -> i_2.i(target as i_2)
            4 -> c_2.a(target as c_2)
            // Hands the handler a new Throwable whose message is built by StringLookup.join.
            5 -> (target as ClickActionHandler).invoke(Throwable(StringLookup.join("", "")))
            6 -> {
                val guide = target as HomeGuideLayout
                // Any error while moving the pivots or starting the transition is printed and
                // swallowed, so run() returns normally.
                try {
                    val x = guide.anchorView?.x ?: 0f
                    // An x of zero, or a missing anchor, leaves both pivots where they were.
                    if (x > 0f) {
                        guide.firstPivotView?.pivotX = x
                        guide.secondPivotView?.pivotX = x
                    }
                    guide.motionLayout?.transitionToEnd()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            7 -> (target as APageListView).requestLayout()
            8 -> (target as LoadingDialog).dismiss()
            9 -> (target as View).setVisibility(View.VISIBLE)
            10 -> f2_2.G(target as f2_2)
            11 -> j0_2.j(target as j0_2)
            12 -> t3_2.d(target as t3_2)
            13 -> (target as r_2).destroy()
            14 -> (target as PDFOrganizeActivity).actionButton?.performClick()
            15 -> DocumentOpener.openHome(target as PdfOrganizePagePreviewActivity)
            16 -> {
                // Pending picture cache tasks are cancelled before navigating home.
                PictureCache.cancelAllTasks()
                DocumentOpener.openHome(target as CompressSuccessActivity)
            }
            17 -> (target as ReaderView).refresh()
            18 -> {
                val a2p = target as WordPPT2PdfConvertActivity
                // The finished flag and the progress redraw happen on every run. The block below
                // is guarded by viewerReady, so the scroll handle and the viewer controller are
                // activated only once.
                a2p.convertFinished = true
                a2p.convertProgress?.let { progress ->
                    progress.completed = true
                    progress.update()
                }
                if (!a2p.viewerReady) {
                    a2p.viewerReady = true
                    a2p.scrollHandle?.setActive(true)
                    a2p.viewerController?.setReady(true)
                }
            }
            19 -> (target as PDFPreviewActivity).refreshPreview()
            20 -> {
                val editActivity = target as PdfEditActivity
                val mode = editActivity.documentMode
                // Only the Primary document mode switches the tracker to mode 1; other modes leave
                // it unchanged.
                if (mode is PDFPreviewActivity.DocumentMode.Primary) {
                    EditModeTracker.setMode(1)
                }
            }
            21 -> {
                val activity = target as SignEditActivity
                StatusBarHelper.applyWindow(activity.window)
            }
            22 -> {
                (target as PdfDocumentSession).startTime = -1L
                logFileOpen(SessionState.IDLE)
            }
            else -> (target as OfficeScrollHandle).hide()
        }
    }
}
