/*
 * Performs one deferred UI adjustment chosen by kind, casting target to the type that branch
 * needs; kinds above 15 treat it as a player control view. Most branches read views through null
 * checks, so a step that runs after its views are gone does nothing. Kind 13 consumes a signature
 * waiting on the PDF edit screen and may re-post that screen's retry runnable through its handler.
 * Kind 15 restyles and re-anchors a scroll handle for the reader's current scroll direction and
 * stores that direction on the handle for the next run.
 */
package app.callback

import elvibex.office.viewer.filereader.compress.CompressSuccessActivity
import elvibex.office.viewer.filereader.pages.FileSearchActivity
import elvibex.office.viewer.filereader.pages.MultipleFileSelectActivity
import elvibex.office.viewer.filereader.scan.CameraActivity as SingleCameraActivity
import elvibex.office.viewer.filereader.view.GuideLayout
import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity
import elvibex.office.viewer.filereader.viewer.pdf.SignEditActivity
import elvibex.office.viewer.filereader.viewer.pdf.scroll.ZjScrollHandle
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity

import app.editlog.Analytics

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.spw.wp.control.Word
import com.inmobi.media.ka_2

import app.sheet.ActionSheetDialog
import app.home.HomeFragment
import document.DocumentInfo

import kotlin.jvm.internal.G_2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import lib.pdfeditor.ReaderView

import logging.Logger
import strings.StringLookup
import app.tasks.ShowKeyboardTask
import elvibex.office.viewer.filereader.R

class DelayedRunnable(private val kind: Int, private val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                target as PDF2WordConvertActivity
                // Nothing happens unless both the status string and its view exist. Otherwise the
                // view shows statusText with a looked-up suffix, appended only when statusText
                // does not already end with it (compared case-sensitively). statusText itself is
                // never changed.
                if (target.statusText == null || target.statusTextView == null) {
                } else {
                    target.statusTextView?.text =
                        if (target.statusText?.endsWith(StringLookup.lookup("", ""), false) == true) {
                            target.statusText
                        } else {
                            target.statusText + StringLookup.lookup("", "")
                        }
                }
            }
            1 -> {
                target as SingleCameraActivity
                // The preview is fitted only when both it and its container exist, passing their
                // current sizes and the margin dimension to fitCamera. A view that has not been
                // laid out yet reports width and height 0.
                target.previewView?.let { cameraView ->
                    target.containerView?.let { mContainerView ->
                        val containerWidth = mContainerView.getWidth()
                        val containerHeight: Int = mContainerView.getHeight()
                        val previewWidth =
                            cameraView.getWidth()
                        val previewHeight =
                            cameraView.getHeight()
                        val marginSize: Int =
                            target.resources.getDimensionPixelSize(R.dimen.camera_preview_margin)
                        target.layoutHelper.fitCamera(
                            cameraView,
                            containerWidth,
                            containerHeight,
                            previewWidth,
                            previewHeight,
                            marginSize,
                        )
                    }
                }
            }
            2 -> (target as Word).o.d(536870923, null)
            3 -> {
                target as HomeFragment
                // Selection mode is switched off only when it is on, and then every item from
                // position 0 through items.size is rebound with a looked-up payload.
                // updateRefreshEnabled runs whenever an adapter exists, in selection mode or not.
                target.adapter?.let {
                    if (it.isSelectionMode) {
                        it.isSelectionMode = false
                        it.notifyItemRangeChanged(
                            0,
                            it.items.size,
                            StringLookup.lookup("", ""),
                        )
                    }
                    target.updateRefreshEnabled()
                }
            }
            4 -> {
                target as View
                target.setVisibility(View.VISIBLE)
            }
            5 -> {
                (target as GuideLayout).refreshGuide()
            }
            6 -> {
                target as ActionSheetDialog
                target.clearButton?.visibility = View.VISIBLE
                // Resets the search state: the clear button is shown, the input is emptied and
                // hidden, and the items are laid out again.
                target.searchInput?.text = null
                target.searchInput?.visibility = View.GONE
                target.layoutItems()
            }
            7 -> com.applovin.impl.sdk.m_2.b(target as com.applovin.impl.sdk.m_2)
            8 -> {
                target as G_2
                ka_2.a(target)
            }
            9 -> {
                target as DocumentInfo
                // refreshInfo runs as a coroutine dispatched to the main thread inside target's
                // own scope, so it is not run inline here and is cancelled along with that scope.
                target.launch(Dispatchers.Main) {
                    target.refreshInfo()
                }
            }
            10 -> {
                target as CompressSuccessActivity
                if (!target.resultHandled) {
                    target.handleResult()
                }
            }
            11 -> {
                target as FileSearchActivity
                target.searchView?.let {
                    try {
                        // Posting the keyboard task defers it to the search view's message queue;
                        // any exception is printed and the step ends.
                        it.post(
                            ShowKeyboardTask(
                                10,
                                it,
                                target,
                            ),
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            12 -> {
                target as MultipleFileSelectActivity
                // Show the bottom action bar only when the list is taller than the space above it
                val contentHeight = target.recyclerView?.computeVerticalScrollRange() ?: 0
                val emptyTop = target.bottomActionView?.top ?: 0
                val navTop = target.recyclerView?.top ?: 0
                // Example: a scroll range of 1200, a bottom bar top of 900 and a list top of 100
                // give 1200 > 800. So the bottom bar shows, the end-of-list view hides and the
                // divider follows hideDivider. A missing view counts as 0 in this test.
                if (contentHeight > emptyTop - navTop) {
                    target.listEndActionView?.visibility = View.INVISIBLE
                    target.bottomActionView?.visibility = View.VISIBLE
                    target.bottomDivider?.visibility = if (target.hideDivider) View.INVISIBLE else View.VISIBLE
                } else {
                    target.listEndActionView?.visibility = View.VISIBLE
                    target.bottomActionView?.visibility = View.INVISIBLE
                    target.bottomDivider?.visibility = View.INVISIBLE
                }
            }
            13 -> {
                target as PdfEditActivity
                // pendingSignInfo is cleared in finally on every path (applied, deferred or
                // failed), so a second run with no new value does nothing.
                if (target.pendingSignInfo != null) {
                    try {
                        // Both outcomes show the edit layer when editing is allowed and a
                        // container exists, and open bottom panel 3 when a bottom view exists.
                        // Only a signature not yet applied goes further.
                        if (target.pendingItemApplied) {
                            if (!target.readOnlyMode && target.signOutContainer != null) {
                                target.showEditLayer(true)
                            }
                            if (target.bottomView != null) {
                                target.showBottomPanel(3)
                            }
                        } else {
                            if (!target.readOnlyMode && target.signOutContainer != null) {
                                target.showEditLayer(true)
                            }
                            if (target.bottomView != null) {
                                target.showBottomPanel(3)
                            }
                            if (target.pendingTask != null) {
                                target.runPendingTask(false)
                                if (target.pendingTask != null) {
                                    // Still pending: try again in a second
                                    target.handler.removeCallbacks(target.retryRunnable)
                                    target.handler.postDelayed(target.retryRunnable, 1000L)
                                }
                            } else {
                                // The signature is added only when the reader view, core and model
                                // all exist. Its id goes into appliedItemIds without duplicates,
                                // and pendingItemApplied is set so the next run takes the first
                                // branch.
                                val model = target.pendingSignInfo
                                if (target.readerView != null &&
                                    target.core != null &&
                                    model != null
                                ) {
                                    val modelId = model.id
                                    if (!target.appliedItemIds.contains(modelId)) {
                                        target.appliedItemIds.add(modelId)
                                    }
                                    target.signatureController.addNewSignature(
                                        model,
                                    )
                                    Analytics.logEvent(
                                        StringLookup.lookup("", ""),
                                    )
                                    target.pendingItemApplied = true
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Logger.logError(StringLookup.lookup("", ""), e)
                    } finally {
                        target.pendingSignInfo = null
                    }
                }
            }
            14 -> {
                target as SignEditActivity
                target.colorPanel?.setSelectedColor(target.currentColor, false)
            }
            15 -> {
                target as ZjScrollHandle
                if (target.readerView != null) {
                    // The reader is refreshed only when all of these hold: the host is an
                    // Activity, the mode differs from the looked-up one, nothing is being dragged,
                    // vertical mode or keepPosition is off, and the page count is anything but 1.
                    if (target.hostContext is Activity &&
                        target.mode != StringLookup.lookup("", "") &&
                        !target.isDragging
                    ) {
                        val readerView = target.readerView
                        if (readerView != null &&
                            (!ReaderView.horizontalMode || !target.keepPosition) &&
                            readerView.pageCount != 1
                        ) {
                            readerView.refresh()
                        }
                    }
                    val drawable: Drawable?
                    val drawableGravity: Int
                    // Horizontal mode picks the background by the first locale's layout direction
                    // and anchors the handle top-end; vertical mode anchors it at the bottom. A
                    // shown handle has x reset to 0 on a switch from vertical and y reset to 0 on
                    // a switch from horizontal. While lastHorizontalMode is still null, nothing is
                    // reset. Example: last mode false, now horizontal, handle shown, so x becomes
                    // 0 and the gravity is TOP or END.
                    if (ReaderView.horizontalMode) {
                        drawable = if (TextUtils.getLayoutDirectionFromLocale(
                                target.context.resources.configuration.locales[0],
                            ) == View.LAYOUT_DIRECTION_RTL
                        ) {
                            target.context.getDrawable(R.drawable.bg_scroll_handle_horizontal_rtl)
                        } else {
                            target.context.getDrawable(R.drawable.bg_scroll_handle_horizontal)
                        }
                        if (target.isHandleShown()) {
                            val lastHorizontal = target.lastHorizontalMode
                            if (lastHorizontal != null && !lastHorizontal) {
                                target.x = 0.0f
                            }
                        }
                        drawableGravity = Gravity.TOP or Gravity.END
                    } else {
                        drawable = target.context.getDrawable(R.drawable.bg_scroll_handle_vertical)
                        if (target.isHandleShown()) {
                            val lastHorizontal = target.lastHorizontalMode
                            if (lastHorizontal != null && lastHorizontal) {
                                target.y = 0.0f
                            }
                        }
                        drawableGravity = Gravity.BOTTOM
                    }
                    target.lastHorizontalMode = ReaderView.horizontalMode
                    target.background = drawable
                    // The cast requires the handle's layout params to be FrameLayout ones. The new
                    // params carry over only width and height, together with the new gravity.
                    val lp: FrameLayout.LayoutParams =
                        target.layoutParams as FrameLayout.LayoutParams
                    target.layoutParams = FrameLayout.LayoutParams(lp.width, lp.height, drawableGravity)
                }
            }
            else -> {
                (target as PlayerControlView).j()
            }
        }
    }
}
