/*
 * Runs one posted UI job per instance. run() picks a branch by kind and casts target to the type
 * that branch expects, so each kind must be paired with a target of exactly that type or the cast
 * throws ClassCastException. Kinds 0 to 23 have their own branches, and every other value,
 * negatives included, falls to the last branch, which expects a BarVisibilityState. The task keeps
 * no state between runs; each branch works only on its target and on shared singletons such as
 * AppConfig and RecreateWorkaround. Most branches change views, so it must run on the main thread.
 */
package app.dispatch

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.view.RotateRoundedImageView
import elvibex.office.viewer.filereader.merge.view.PDFMergePreviewActivity
import elvibex.office.viewer.filereader.pages.WordPPT2PdfConvertActivity
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.viewinterop.AndroidViewHolder
import androidx.constraintlayout.widget.ConstraintLayout

import app.editlog.Analytics
import camera.CameraHolder
import click.PendingClick
import prefs.AppConfig
import app.deferred.DeferredTask
import document.DocumentInfo
import filetype.FileTypeNames
import app.dialog.ButtonRowLayout
import logging.Logger
import app.compare.TitleMeasurer
import app.editor.DeleteSelectionTask
import app.editor.EditMode
import app.editor.InsertImageTask
import player.BarVisibilityState
import recreate.PendingRecreate
import recreate.RecreateCleanup
import recreate.RecreateWorkaround
import scroll.ScrollHolder
import strings.StringLookup
import app.util.ToastUtils as ToastHelper

import com.applovin.impl.d2_2
import com.applovin.impl.w2_2
import com.applovin.impl.z1_2
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.spw.wp.control.PrintWord
import com.inmobi.media.Aq

import kotlin.math.max

/**
 * Runs one of several posted UI tasks, selected by [kind], on [target].
 */
class SwitchTask(
    val kind: Int,
    val target: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val t = target as WPSViewerActivity
                // renderTask is nullable; when it is absent the branch does nothing.
                t.renderTask?.refresh()
            }
            1 -> {
                val t = target as CameraHolder
                // Without an open camera there is nothing to configure, so the branch returns
                // before touching any parameters.
                val cam = t.camera ?: return
                try {
                    val parameters = cam.parameters
                    val modes = parameters.supportedFocusModes
                    if (modes != null && modes.isNotEmpty()) {
                        // Modes are tried in a fixed order: continuous-picture, then auto, then
                        // continuous-video. For example, with supported modes [auto,
                        // continuous-video], auto is chosen and needsAutoFocus becomes true. Only
                        // auto requires the holder to trigger focus itself.
                        when {
                            parameters.supportedFocusModes.contains("continuous-picture") -> {
                                parameters.focusMode = "continuous-picture"
                                t.needsAutoFocus = false
                            }
                            parameters.supportedFocusModes.contains("auto") -> {
                                parameters.focusMode = "auto"
                                t.needsAutoFocus = true
                            }
                            parameters.supportedFocusModes.contains("continuous-video") -> {
                                parameters.focusMode = "continuous-video"
                                t.needsAutoFocus = false
                            }
                        }
                    }
                    // The parameters are written back even when no mode matched, which leaves the
                    // focus mode unchanged.
                    cam.parameters = parameters
                } catch (e: Exception) {
                    // Any failure while reading or applying parameters is logged and swallowed. If
                    // only the final write fails, needsAutoFocus has already been changed.
                    Logger.logError("", e)
                }
            }
            2 -> {
                val t = target as PDF2WordConvertActivity
                t.startConversion()
            }
            3 -> {
                val t = target as ImageAdjustActivity
                val s = StringLookup.lookup("", "")
                Analytics.logEvent(Analytics.instance, "ajust", s)
                // The toast height comes from the toast_height dimension, so it follows the device
                // density.
                ToastHelper.show(t, t.getString(R.string.disable_rotation_please), 1, t.resources.getDimensionPixelSize(R.dimen.toast_height), 8)
            }
            4 -> {
                val t = target as RotateRoundedImageView
                val bounds = t.targetRect
                // With no target rectangle the view is left as it is.
                if (bounds != null) {
                    t.applyRect(bounds)
                    // The call passes 5f and the rectangle's bottom-right corner, after the
                    // rectangle itself has been applied.
                    t.transformAt(5f, bounds.right, bounds.bottom)
                }
            }
            5 -> {
                val t = target as PendingClick
                if (t.pending) {
                    // The flag is cleared before clicking, so a second post of the same
                    // PendingClick, or a click handler that posts again, does not fire a second
                    // click.
                    t.pending = false
                    t.view.performClick()
                }
            }
            6 -> {
                val t = target as ButtonRowLayout
                try {
                    val widthCommonButton1 = t.commonButton1?.width ?: 0
                    val heightCommonGroup = max(t.commonGroup1?.height ?: 0, t.commonGroup2?.height ?: 0)
                    val heightTextGroup = max(t.textGroup1?.height ?: 0, t.textGroup2?.height ?: 0)
                    val heightCommonButtonTextGroupVertical = max(t.verticalGroup1?.height ?: 0, t.verticalGroup2?.height ?: 0)
                    // All four sizes must be positive, which only holds after layout; run before
                    // layout, the branch changes nothing. Each pair is then given the larger of
                    // its two heights.
                    if (widthCommonButton1 > 0 && heightCommonGroup > 0 && heightTextGroup > 0 && heightCommonButtonTextGroupVertical > 0) {
                        // For example, with commonButton1 200px wide and common groups 80px and
                        // 96px high, both groups get a minimum width of 200 and a height of 96.
                        t.commonGroup1?.layoutParams?.let {
                            if (it is ConstraintLayout.LayoutParams) {
                                it.matchConstraintMinWidth = widthCommonButton1
                                it.height = heightCommonGroup
                                t.commonGroup1?.layoutParams = it
                            }
                        }
                        t.commonGroup2?.layoutParams?.let {
                            if (it is ConstraintLayout.LayoutParams) {
                                it.matchConstraintMinWidth = widthCommonButton1
                                it.height = heightCommonGroup
                                t.commonGroup2?.layoutParams = it
                            }
                        }
                        // A view with no layoutParams throws here. The catch below stops the work,
                        // and groups resized earlier keep their new sizes.
                        t.textGroup1?.let { view ->
                            val lp = view.layoutParams ?: throw NullPointerException(StringLookup.lookup("", ""))
                            lp.height = heightTextGroup
                            view.layoutParams = lp
                        }
                        t.textGroup2?.let { view ->
                            val lp = view.layoutParams ?: throw NullPointerException(StringLookup.lookup("", ""))
                            lp.height = heightTextGroup
                            view.layoutParams = lp
                        }
                        t.verticalGroup1?.let { view ->
                            val lp = view.layoutParams ?: throw NullPointerException(StringLookup.lookup("", ""))
                            lp.height = heightCommonButtonTextGroupVertical
                            view.layoutParams = lp
                        }
                        t.verticalGroup2?.let { view ->
                            val lp = view.layoutParams ?: throw NullPointerException(StringLookup.lookup("", ""))
                            lp.height = heightCommonButtonTextGroupVertical
                            view.layoutParams = lp
                        }
                    }
                } catch (e: Exception) {
                    // Layout failures are printed but never rethrown, so a failure does not crash
                    // the caller.
                    e.printStackTrace()
                }
            }
            7 -> {
                val t = target as PrintWord
                t.f0 = false
                if (t.m0()) {
                    t.T0(true, false)
                    // pageMode is read from AppConfig when the task runs, not when it is posted,
                    // so the current setting is used.
                    t.a1(AppConfig.getInstance().pageMode, false)
                }
            }
            8 -> {
                val t = target as AndroidViewHolder.k
                t.invoke()
            }
            9 -> {
                // This is an unchecked cast, so any function value is accepted. Its return value
                // is discarded.
                val t = target as () -> Any?
                t.invoke()
            }
            10 -> {
                val t = target as d2_2
                d2_2.I(t)
            }
            11 -> {
                val t = target as w2_2
                t.notifyDataSetChanged()
            }
            12 -> {
                val t = target as z1_2
                z1_2.D(t)
            }
            13 -> {
                val t = target as Activity
                // A finishing activity is not recreated.
                if (t.isFinishing) return
                val sdkInt = Build.VERSION.SDK_INT
                // From Android P onward, plain recreate() is used without the reflective path.
                if (sdkInt >= Build.VERSION_CODES.P) {
                    t.recreate()
                    return
                }
                // isJB is true only on API 26 and 27, the two releases that use relaunchMethod.
                val isJB = sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1
                if (isJB) {
                    // If relaunchMethod could not be resolved on those releases, only plain
                    // recreate() is left.
                    val received = RecreateWorkaround.relaunchMethod
                    if (received == null) {
                        t.recreate()
                        return
                    }
                }
                // The reflective path needs at least one of the stop methods. Otherwise control
                // goes straight to the plain recreate() at the end.
                if (RecreateWorkaround.stopMethod != null || RecreateWorkaround.legacyStopMethod != null) {
                    // Any failure here falls through to a plain recreate below.
                    try {
                        // The thread field is read only when a token was found. If either value is
                        // null, the branch falls through to plain recreate().
                        val tokenHolder = RecreateWorkaround.tokenField.get(t)
                        val pendingMgr = if (tokenHolder != null) RecreateWorkaround.threadField.get(t) else null
                        if (tokenHolder != null && pendingMgr != null) {
                            val app = t.application
                            val lifecycleCb = RecreateWorkaround.LifecycleCallbacks(t)
                            app.registerActivityLifecycleCallbacks(lifecycleCb)
                            val mainHandler = RecreateWorkaround.mainHandler
                            // The callbacks are registered and PendingRecreate is posted before
                            // the relaunch starts. Because both runnables go to the same main
                            // handler, PendingRecreate runs before the RecreateCleanup posted in
                            // the finally block.
                            mainHandler.post(PendingRecreate(lifecycleCb, tokenHolder))
                            try {
                                // On API 26 and 27 the relaunch is invoked reflectively on the
                                // object read from threadField, passing the token and fixed
                                // default arguments. Other releases call recreate() here.
                                if (isJB) {
                                    RecreateWorkaround.relaunchMethod
                                        .invoke(pendingMgr, tokenHolder, null, null, 0, false, null, null, false, false)
                                } else {
                                    t.recreate()
                                }
                            } finally {
                                // The cleanup is posted even when the relaunch throws, so the
                                // registered callbacks are always handed to RecreateCleanup.
                                mainHandler.post(RecreateCleanup(app, lifecycleCb))
                            }
                            return
                        }
                    } catch (e: Throwable) {
                    }
                }
                // This plain recreate() is reached when no stop method exists, either field is
                // null, or any step above throws.
                t.recreate()
            }
            14 -> {
                val t = target as PDFMergePreviewActivity
                val scrollRange = t.recyclerView?.computeVerticalScrollRange() ?: 0
                val titleHeight = t.bottomBar?.top ?: 0
                val recyclerTop = t.recyclerView?.top ?: 0
                // The bottom bar is shown when the list content is taller than the space from the
                // recycler's top to the bottom bar's top. For example, a 1200px scroll range
                // against bottomBar.top 1000 and recyclerView.top 100 gives 1200 > 900, so the
                // bottom bar appears and the inline bar is hidden. Otherwise the inline bar is
                // shown.
                if (scrollRange > titleHeight - recyclerTop) {
                    t.inlineBar?.visibility = View.INVISIBLE
                    t.bottomBar?.visibility = View.VISIBLE
                    // The tip follows the bottom bar only while tipHidden is false. In the inline
                    // layout it is always hidden.
                    t.tipView?.visibility = if (t.tipHidden) View.INVISIBLE else View.VISIBLE
                } else {
                    t.inlineBar?.visibility = View.VISIBLE
                    t.bottomBar?.visibility = View.INVISIBLE
                    t.tipView?.visibility = View.INVISIBLE
                }
            }
            15 -> {
                val t = target as Aq
                Aq.a(t)
            }
            16 -> {
                val t = target as DocumentInfo
            }
            17 -> {
                val t = target as TitleMeasurer
                val context: Context = t.context
                val textWidth = t.titleView?.measuredWidth ?: 0
                // The margin is counted on both sides. For example, a 16px dimension gives 32px,
                // so on a 1080px screen a title 1048px or wider gets two lines.
                val margin = context.resources.getDimensionPixelSize(R.dimen.ad_button_margin_7) * 2.0f
                val width = textWidth.toFloat()
                // If titleView is null its width counts as 0, so maxLines is left unchanged on any
                // normal screen. maxLines is only ever raised to 2 and never reset.
                if (width >= context.resources.displayMetrics.widthPixels - margin) {
                    t.titleView?.maxLines = 2
                    t.titleView?.invalidate()
                }
            }
            18 -> {
                val t = target as ScrollHolder
                // 130 is View.FOCUS_DOWN, so the scroll view jumps to its bottom.
                t.scrollView?.fullScroll(130)
            }
            19 -> {
                val t = target as WordPPT2PdfConvertActivity
                // A finishing or destroyed activity gets neither the analytics event nor the
                // dialog, because a dialog cannot be shown on an activity that is going away.
                if (t.isFinishing || t.isDestroyed) return
                Analytics.logEvent(Analytics.instance, StringLookup.lookup("", ""), StringLookup.lookup("", "") + FileTypeNames.nameOf(t.fileType))
                t.actionDialog?.showDialog(t.supportFragmentManager)
            }
            20 -> {
                val t = target as DeleteSelectionTask
                val panel = t.view
                panel.changeState(EditMode.EDIT_TEXT)
            }
            21 -> {
                val t = target as InsertImageTask
                // Only a redraw of the page view is requested; no new layout pass is started.
                t.editor.pageView.invalidate()
            }
            22 -> {
                val t = target as PdfEditBottomView
                t.setExpanded(false)
            }
            23 -> {
                val t = target as PdfEditActivity
                try {
                    PdfEditActivity.prepareEditing(t)
                } catch (e: Throwable) {
                    Logger.logError(StringLookup.lookup("", ""), e)
                } finally {
                    // The follow-up task with kind 25 is posted whether prepareEditing succeeds or
                    // throws, and the failure itself is only logged.
                    t.handler.post(DeferredTask(25, t))
                }
            }
            else -> {
                val t = target as BarVisibilityState
                // The overlay is visible only while the bar is minimized.
                t.overlayView?.visibility = if (t.isMinimized) View.VISIBLE else View.INVISIBLE
                // When not minimized, the progress bar's bottom margin is set to the ad_top_margin
                // dimension; when minimized, it is set to 0.
                t.progressBar?.let { view ->
                    val i = t.context.resources.getDimensionPixelSize(R.dimen.ad_top_margin)
                    (view.layoutParams as ViewGroup.MarginLayoutParams?)?.let { lp ->
                        lp.bottomMargin = if (t.isMinimized) 0 else i
                        view.layoutParams = lp
                    }
                    if (view is DefaultTimeBar) {
                        val progress = view.a
                        val istimebar = t.isMinimized
                        val paint = view.E
                        // When the bar is minimized, the time bar is always reset with G true and
                        // F 0.
                        if (istimebar) {
                            if (paint.isStarted) paint.cancel()
                            view.G = true
                            view.F = 0.0f
                            view.invalidate(progress)
                        } else {
                            val controllerType = t.controllerMode
                            // When not minimized, controllerMode 1 sets G false and F 0, mode 3
                            // leaves the time bar untouched, and any other mode sets G false and F
                            // 1.
                            if (controllerType == 1) {
                                if (paint.isStarted) paint.cancel()
                                view.G = false
                                view.F = 0.0f
                                view.invalidate(progress)
                            } else if (controllerType != 3) {
                                if (paint.isStarted) paint.cancel()
                                view.G = false
                                view.F = 1.0f
                                view.invalidate(progress)
                            }
                        }
                    }
                }
                // When not minimized, every control view is made visible. When minimized, the
                // views for which shouldHide returns true are hidden and the rest are shown.
                for (view in (t.controlViews as ArrayList<View>)) {
                    view.visibility = run {
                        val specialControl = t.isMinimized
                        if (specialControl) {
                            if (BarVisibilityState.shouldHide(view)) View.INVISIBLE else View.VISIBLE
                        } else {
                            View.VISIBLE
                        }
                    }
                }
            }
        }
    }
}
