/*
 * Runs one deferred step chosen by the integer kind, where each branch casts target to the one
 * type it expects and calls one method or sets one field on it. The caller must pair kind and
 * target correctly, since a wrong type or a null target throws at the cast when the step runs, not
 * when it is built. Kinds 0 to 20 each have a branch, and any other value treats the target as a
 * Toolbar and opens its overflow menu. Kind 4 is the only branch with a loop, which wraps a title;
 * the rest forward a call, several behind a null or state check.
 */
package app.callback

import actions.DeferredAction

import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.convert.Img2PDFChooseActivity
import elvibex.office.viewer.filereader.merge.view.PDFMergePreviewActivity
import elvibex.office.viewer.filereader.pages.RecycleBinActivity
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import elvibex.office.viewer.filereader.view.EraserGuideLayout
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity
import elvibex.office.viewer.filereader.viewer.wps.scroll.WPSViewerScrollHandleInter

import android.view.View

import androidx.appcompat.widget.Toolbar

import app.editor.TextEditorHelper
import app.ui.handlers.ActionCallback

import com.applovin.impl.q4_2
import com.google.android.spw.system.beans.pagelist.APageListView
import com.google.android.spw.wp.control.PrintWord
import com.inmobi.media.Pm

import container.ContainerViewLoader
import filedoc.open.DocumentOpener
import home.TitleHolder
import lib.pdfeditor.PDFPageView
import lib.pdfeditor.PDFReaderView
import logging.Logger
import organize.popup.OrganizePopup
import strings.StringLookup

class ActionRunnable(
    val kind: Int,
    val target: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (target as PDF2WordConvertActivity).progressBar?.finish()
            }
            1 -> {
                (target as ImageAdjustActivity).viewPager?.requestTransform()
            }
            2 -> {
                (target as WPSViewerScrollHandleInter).isTouching = false
            }
            3 -> {
                (target as DeferredAction).invoke()
            }
            // Rewraps the title to fit the view's content width, which is the view width minus
            // left and right padding. A view that has not been laid out yet has width 0, and the
            // mMaxW != 0 test below then leaves the text as it is.
            4 -> {
                val v = target as TitleHolder
                val tv = v.titleView
                if (tv != null) {
                    val textPaint = tv.paint
                    val mMaxW = tv.width - tv.paddingLeft - tv.paddingRight
                    var pageName: String = tv.text.toString()
                    val mWidth = textPaint.measureText(pageName)
                    // Too wide for one line: wrap word by word so no line exceeds the available width
                    if (mWidth > mMaxW && mMaxW != 0) {
                        try {
                            val textToBreak: List<String> = pageName.split(" ")
                            val finalStringBuilder = StringBuilder()
                            var lineStringWidth = 0
                            // Example with mMaxW 100 and word widths 40, 50 and 30: 40 fits
                            // (running width 40) and 50 fits (90). Adding 30 would reach 120, so
                            // that word starts a new line and the running width restarts at 30.
                            for (w in textToBreak) {
                                val currentWidth = textPaint.measureText(w)
                                // A word wider than the whole line still gets a line of its own.
                                // When that is the first word, the trim below removes the leading
                                // newline, and it also drops the space added after the last word.
                                if (lineStringWidth + currentWidth > mMaxW) {
                                    finalStringBuilder.append("\n" + w)
                                    lineStringWidth = currentWidth.toInt()
                                } else {
                                    lineStringWidth += currentWidth.toInt()
                                    finalStringBuilder.append(w)
                                }
                                finalStringBuilder.append(" ")
                            }
                            pageName = finalStringBuilder.toString().trim()
                        } catch (e: Throwable) {
                            Logger.logError(StringLookup.lookup("", ""), e)
                        }
                    }
                    tv.text = pageName
                }
            }
            5 -> {
                (target as EraserGuideLayout).let { if (it.isShowingGuide) it.hideGuide() }
            }
            6 -> {
                (target as MainActivity).let {
                    if (it.isActive) {
                        it.updateUi()
                    }
                }
            }
            7 -> q4_2.q(target as q4_2)
            8 -> com.applovin.impl.sdk.m_2.d(target as com.applovin.impl.sdk.m_2)
            9 -> {
                val act = target as PDFMergePreviewActivity
                // The chooser reports back through an ActionCallback built with kind 3 and the
                // same activity.
                DocumentOpener.showChooserDialog(act, ActionCallback(3, act))
            }
            10 -> Pm.c(target as Pm)
            11 -> (target as WPSViewerActivity).loadingProgressBar?.finish()
            12 -> PDFReaderView.applyPendingLayout(target as PDFReaderView)
            13 -> {
                val popup = target as OrganizePopup
                // This runs only while the popup is processing. It switches the popup to its
                // finished look: outside touches are blocked, the done view replaces the loading
                // view, finishTime is set to wall-clock milliseconds and the buttons are disabled.
                if (popup.isProcessing) {
                    popup.setOutsideTouchable(false)
                    popup.doneView?.setVisibility(View.VISIBLE)
                    popup.loadingView?.setVisibility(View.GONE)
                    popup.finishTime = System.currentTimeMillis()
                    popup.setButtonsEnabled(false)
                }
            }
            14 -> {
                val act = target as RecycleBinActivity
                val linearLayout = act.bottomContainer
                if (linearLayout != null) {
                    ContainerViewLoader.getInstance(act).load(linearLayout, act)
                }
            }
            15 -> (target as TextEditorHelper).invalidatePage()
            16 -> (target as PDFPageView).refreshPage()
            17 -> {
                (target as Img2PDFChooseActivity).let {
                    if (it.isActive) {
                        it.refreshViews()
                    }
                }
            }
            18 -> (target as PDFPreviewActivity).overlayView?.setVisibility(View.GONE)
            19 -> {
                (target as PdfEditActivity).let {
                    // The mode is pushed to the bottom view only when one exists, while
                    // updateToolbar runs in every case.
                    if (it.bottomView != null) {
                        it.bottomView?.updateMode(it.currentEditMode())
                    }
                    it.updateToolbar()
                }
            }
            20 -> {
                val mHighlightedHolder = target as APageListView.e
                val placeholderView = mHighlightedHolder.`this$0`.j
                // setFocusLocation(true) is called only when that value is a PrintWord; null or
                // any other view type makes this step do nothing.
                if (placeholderView != null) {
                    if (placeholderView is PrintWord) {
                        placeholderView.setFocusLocation(true)
                    }
                }
            }
            else -> (target as Toolbar).showOverflowMenu()
        }
    }
}
