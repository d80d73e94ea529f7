/*
 * Performs one deferred action on an untyped target chosen by an integer code, like the other
 * dispatch runnable but for page, viewer and lifecycle targets. run() casts target to the type its
 * code expects, so a mismatched pair throws ClassCastException. Codes 0 to 14 have their own
 * branches; every other code sets up the window of a SignEditActivity. The largest branch restores
 * a PdfEditActivity's state. There a pending jump target wins; otherwise restoreType picks
 * reading, editing, a tool or a preview mode.
 */
package app.dispatch

import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.convert.PdfPagePreviewActivity
import elvibex.office.viewer.filereader.merge.view.PDFMergeSuccessActivity
import elvibex.office.viewer.filereader.view.GuideLayout
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity.Settings.Display.PreviewMode
import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity
import elvibex.office.viewer.filereader.viewer.pdf.SignEditActivity
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditAnnotateBottomView
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity

import android.view.View

import elvibex.office.viewer.filereader.view.FakeLoadingProgressBar
import com.google.android.material.search.e_2
import com.google.android.spw.wp.control.PrintWord

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import app.async.StateController
import app.editlog.SystemBarUtils as SystemUiHelper
import app.editlog.StatusBarHelper
import filedoc.open.DocumentOpener
import app.base.ActionDialogFragment
import app.adjust.repo.PictureCache

/** Posted runnable that performs one of several deferred actions on [target], selected by [code]. */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
class PageDispatchRunnable(val code: Int, val target: Any?) : Runnable {
    override fun run() {
        when (code) {
            0 -> {
                val mWPSViewerActivity = target as WPSViewerActivity
                // Passes whether layoutMode is currently 2. Example: mode 2 gives
                // switchLayout(true), and any other mode gives false.
                mWPSViewerActivity.switchLayout(mWPSViewerActivity.layoutMode == 2)
            }
            1 -> {
                (target as PDF2WordConvertActivity).continueConvert()
            }
            2 -> {
                (target as StateController).setState(3)
            }
            3 -> {
                val it = target as PrintWord
                it.pageListView?.let { wPSEdittext ->
                    if (wPSEdittext.imeAdjusting) {
                        wPSEdittext.setImeAdjustingLayout(false)
                        it.refreshLayout()
                    }
                }
            }
            4 -> {
                (target as FakeLoadingProgressBar).advanceProgress()
            }
            5 -> {
                (target as e_2).l()
            }
            6 -> {
                (target as View).visibility = View.GONE
            }
            7 -> {
                val layout = target as GuideLayout
                val view = layout.highlightView
                if (view != null) {
                    // Starts the highlight at 10% opacity, plus 10% scale when useScale is set,
                    // and animates back to 1 over 300 ms. FadeInListener receives the animation
                    // callbacks.
                    view.visibility = View.VISIBLE
                    view.alpha = 0.1f
                    if (layout.useScale) {
                        view.scaleX = 0.1f
                        view.scaleY = 0.1f
                    }
                    val animatorView = view.animate().alpha(1f)
                    if (layout.useScale) {
                        animatorView.scaleX(1f)
                        animatorView.scaleY(1f)
                    }
                    animatorView.setDuration(300L).setListener(layout.FadeInListener()).start()
                }
            }
            8 -> {
                val h = target as ProcessLifecycleOwner
                // Pause is dispatched before stop, matching the lifecycle order in which ON_PAUSE
                // precedes ON_STOP.
                h.dispatchPauseIfNeeded()
                h.dispatchStopIfNeeded()
            }
            9 -> {
                val mainActivityRef = target as MainActivity
                // Nothing runs once the activity is no longer active.
                if (mainActivityRef.isActive) {
                    mainActivityRef.restoreUi()
                    SystemUiHelper.updateSystemUi(mainActivityRef, 1024)
                }
            }
            10 -> {
                (target as PDFMergeSuccessActivity).let {
                    // Cancels pending picture-cache tasks before opening home, whereas code 12
                    // opens home without cancelling.
                    PictureCache.cancelAllTasks()
                    DocumentOpener.openHome(it)
                }
            }
            11 -> {
                (target as ActionDialogFragment?)?.performAction()
            }
            12 -> {
                (target as PdfPagePreviewActivity).let {
                    DocumentOpener.openHome(it)
                }
            }
            13 -> {
                (target as PdfEditAnnotateBottomView).update()
            }
            14 -> {
                (target as PdfEditActivity).let { pdf ->
                    pdf.prepareRestore(true)
                    val jumpPage = pdf.pendingTarget
                    // A pending jump target takes priority over restoreType. It is cleared before
                    // openTarget, so a repeated run does not open it again.
                    if (jumpPage != null) {
                        pdf.pendingTarget = null
                        pdf.openTarget(jumpPage, pdf.pendingTargetExtra)
                    } else {
                        // restoreType values other than 1 to 4 restore nothing.
                        when (pdf.restoreType) {
                            1 -> pdf.restoreReading()
                            2 -> pdf.restoreEditing()
                            3 -> {
                                pdf.showToolPanel(true)
                                // restoringTool is set before the tool call and cleared after it.
                                // Tool values outside 1 to 6 open nothing but still leave the
                                // panel shown.
                                pdf.restoringTool = true
                                when (pdf.restoreTool) {
                                    1 -> pdf.openTextTool()
                                    2 -> pdf.openDrawTool()
                                    3 -> pdf.openShapeTool()
                                    4 -> pdf.openSignTool()
                                    5 -> pdf.openNoteTool()
                                    6 -> pdf.openEraseTool()
                                }
                                pdf.restoringTool = false
                            }
                            4 -> {
                                pdf.restoringPreview = true
                                // Mode 2 and unknown values both map to PreviewModeDefault, and
                                // only 2 also calls refreshPreview after the mode is applied.
                                // Example: 3 gives Double, while 0 gives Default with no refresh.
                                val mode = when (pdf.restorePreviewMode) {
                                    1 -> PreviewMode.PreviewModeSingle
                                    3 -> PreviewMode.PreviewModeDouble
                                    4 -> PreviewMode.PreviewModeCover
                                    5 -> PreviewMode.PreviewModeContinuous
                                    6 -> PreviewMode.PreviewModeOutline
                                    7 -> PreviewMode.PreviewModeFacing
                                    8 -> PreviewMode.PreviewModeThumbnail
                                    9 -> PreviewMode.PreviewModeGrid
                                    else -> PreviewMode.PreviewModeDefault
                                }
                                pdf.applyPreviewMode(mode, false, true)
                                if (pdf.restorePreviewMode == 2) {
                                    pdf.refreshPreview()
                                }
                                pdf.restoringPreview = false
                            }
                        }
                    }
                }
            }
            else -> {
                // Every code other than 0 to 14 ends here, so target must be a SignEditActivity.
                val signWindow = (target as SignEditActivity).window
                StatusBarHelper.setupWindow(signWindow)
            }
        }
    }
}
