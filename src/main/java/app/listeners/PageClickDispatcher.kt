/*
 * Dispatches clicks for a second set of screens in the same way: kind picks a branch and target is
 * cast to that branch's type. Its branches advance the page selection, choose split plan 1, create
 * an info dialog on first use, submit feedback, flip a document's orientation, reset a preview
 * adapter to position 0, clear a folder name or cancel an unlock session.
 */
package app.listeners

import android.view.View
import com.inmobi.media.bf_2
import com.inmobi.media.oi_2
import elvibex.office.viewer.filereader.create.CreatePdfActivity
import elvibex.office.viewer.filereader.organize.PdfOrganizePagePreviewActivity
import androidx.appcompat.app.f.FeedbackActivity as AllFeedbackActivity
import elvibex.office.viewer.filereader.pages.FaqActivity
import elvibex.office.viewer.filereader.pages.RecentSelectActivity
import elvibex.office.viewer.filereader.split.view.PDFSplitPlanSelectActivity
import elvibex.office.viewer.filereader.utils.debug.TestDialogActivity
import app.dialog2.FolderNameDialog
import document.DocumentInfo
import app.editlog.FileKeys
import dialogs.activity.InfoDialog
import dialogs.input.CodeDialog
import app.preview.PdfPagePreviewAdapter
import app.adjust.repo.ScanPictureInfo
import app.sheet.BaseSheet
import app.sheet.ClickHost
import app.split.PlanState
import strings.StringLookup
import app.util.EmptyResult

/**
 * Kinds 0 to 11 have their own branches, and any other kind treats target as a CodeDialog.
 */
class PageClickDispatcher(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        when (kind) {
            // Selects the page after currentPage, so page 3 leads to 4.
            0 -> { val c = target as CreatePdfActivity; c.selectPage(c.currentPage + 1) }
            1 -> {
                val a = target as PDFSplitPlanSelectActivity
                a.getSplitViewModel(); PlanState.selectedPlan = 1; a.refreshPlan()
            }
            2 -> {
                val a = target as TestDialogActivity
                // The dialog is built and initialised once and cached on the activity, and later
                // taps show the same instance.
                if (a.infoDialog == null) {
                    val dialog = InfoDialog(a, EmptyResult())
                    dialog.initDialog()
                    a.infoDialog = dialog
                }
                a.infoDialog?.show()
            }
            3 -> {
                val s = target as BaseSheet
                val safeMode = s.imageAdapter
                if (safeMode != null) {
                    s.getFeedbackViewModel()
                    // With a null image adapter the click does nothing. With zero images the tip
                    // icon and text are shown and nothing is submitted. With one or more images
                    // the feedback is sent.
                    if (safeMode.getImages().size >= 1) {
                        val listener = ClickHost.getInstance().listener
                        // The event is logged only when ClickHost has a listener, but the feedback
                        // is submitted either way.
                        if (listener != null) {
                            val activity = listener.activity
                            val itemId = StringLookup.decode("", "") + AllFeedbackActivity.getFeedbackItemId(activity)
                            FileKeys.logEvent("feedback", itemId)
                        }
                        s.getFeedbackViewModel()
                        s.submitFeedback(s.inputEdit?.text.toString(), s.imageAdapter?.getImages(), s.feedbackType)
                    } else { s.tipIcon?.visibility = android.view.View.VISIBLE; s.tipView?.visibility = android.view.View.VISIBLE }
                }
            }
            4 -> { bf_2.a(target as bf_2, v) }
            5 -> { oi_2.d(target as ScanPictureInfo, v) }
            6 -> { (target as PdfOrganizePagePreviewActivity).onBackPressed() }
            7 -> {
                val d = target as DocumentInfo
                // Orientation 0 becomes 1, and any other value becomes 0. The event is logged only
                // on the change to 0.
                if (d.requestedOrientation == 0) {
                    d.requestedOrientation = 1
                } else {
                    FileKeys.logEvent(StringLookup.decode("", ""), StringLookup.decode("", "") + d.getDocumentType())
                    d.requestedOrientation = 0
                }
            }
            8 -> {
                val ad = target as PdfPagePreviewAdapter
                val old = ad.selectedPosition
                // Nothing happens if position 0 is already selected. Otherwise the old and new
                // positions are passed to onSelectionChanged and the listener is told about 0.
                if (old != 0) {
                    ad.selectedPosition = 0
                    ad.selectPosition(0)
                    ad.onSelectionChanged(old, 0)
                    ad.listener?.onPositionSelected(0)
                }
            }
            9 -> { (target as FaqActivity).onBackPressed() }
            10 -> { (target as RecentSelectActivity).onBackPressed() }
            11 -> { (target as FolderNameDialog).nameInput?.setText("") }
            else -> { val c = target as CodeDialog; c.sessionId?.cancel(); c.dismissDialog() }
        }
    }
}
