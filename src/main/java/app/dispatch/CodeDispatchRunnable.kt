/*
 * Runs one deferred UI or bookkeeping action chosen by an integer code, so one Runnable class can
 * serve many unrelated targets. run() casts the untyped target to the type that code expects and
 * calls into it. A target of the wrong type throws ClassCastException. Codes 0 to 21 each have
 * their own branch, and any other value falls through to hiding a LoadingController. Instances
 * share no state; each carries only its code and target.
 */
package app.dispatch

import elvibex.office.viewer.filereader.compress.DorriRaActivity
import elvibex.office.viewer.filereader.convert.SelectImagePreviewActivity
import elvibex.office.viewer.filereader.organize.PDFPageOrganizeActivity
import elvibex.office.viewer.filereader.scan.CameraActivity
import elvibex.office.viewer.filereader.view.FeatureGridLayoutView
import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity
import elvibex.office.viewer.filereader.viewer.wps.scroll.WPSViewerScrollHandleInter

import android.animation.ValueAnimator
import android.os.Build
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.LinearLayoutManager

import com.applovin.impl.f1_2
import com.applovin.impl.q4_2
import com.google.android.material.search.SearchView

import app.editlog.Analytics
import app.animation.FrameRunnable
import app.animation.FrameScheduler
import strings.StringLookup
import app.viewutil.ViewUtil
import app.highlight.HighlightUpdater
import androidx.core.view.ViewCompat
import app.flow.GuideState
import app.sheet.ActionSheetDialog
import app.sheet.ItemModel
import app.tasks2.InitStarter
import app.adjust.repo.PictureCache
import app.widget.LoadingController
import app.editlog.SystemBarUtils as SystemUiHelper
import app.base.ActionDialogFragment
import app.resource.ReferenceCounter
import filedoc.open.DocumentOpener
import lib.pdfeditor.PDFReaderView

/** Posted runnable that performs one of several deferred actions on [target], selected by [code]. */
class CodeDispatchRunnable(val code: Int, val target: Any?) : Runnable {
    override fun run() {
        // Each branch casts target itself, so the code must be paired with the matching target
        // type when the runnable is created.
        when (code) {
            0 -> {
                val activity = target as WPSViewerActivity
                activity.floatingView?.let { it.visibility = View.GONE }
            }
            1 -> {
                val activity = target as CameraActivity
                activity.tipView?.let { it.visibility = View.INVISIBLE }
            }
            2 -> {
                // Code 2 runs one frame pass over the scheduler's callback list; t is passed to
                // the callbacks and now is used for the delay checks, both read from uptimeMillis.
                val s = (target as FrameScheduler).frameCallback
                val t = SystemClock.uptimeMillis()
                val scheduler = s.scheduler
                val now = SystemClock.uptimeMillis()
                var i = 0
                // Entries may be null; they are skipped here and only compacted afterwards, so
                // indices stay stable while callbacks run and the size is reread on every pass.
                while (i < scheduler.callbacks.size) {
                    val c: FrameScheduler.FrameCallback? = scheduler.callbacks[i]
                    if (c != null) {
                        // A callback with a timestamp is delayed: it runs only once that time is
                        // strictly in the past, and its timestamp is then dropped so later passes
                        // run it unconditionally. Example: timestamp 1000 waits at now 1000 and
                        // runs at now 1001.
                        val activeAt = scheduler.timestamps[c]
                        if (activeAt != null) {
                            if (activeAt < now) {
                                scheduler.timestamps.remove(c)
                                c.doFrame(t)
                            }
                        } else {
                            c.doFrame(t)
                        }
                    }
                    i++
                }
                if (scheduler.needsCleanup) {
                    // Compaction walks backwards so removeAt never shifts an entry that has not
                    // been visited yet.
                    i = scheduler.callbacks.size - 1
                    while (i >= 0) {
                        if (scheduler.callbacks[i] == null) {
                            scheduler.callbacks.removeAt(i)
                        }
                        i--
                    }
                    // Once the list is empty on API 33 or higher, the duration-scale listener is
                    // unregistered and its reference cleared.
                    if (scheduler.callbacks.size == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        val listener = scheduler.durationListener
                        ValueAnimator.unregisterDurationScaleChangeListener(listener.scaleListener)
                        listener.scaleListener = null
                    }
                    scheduler.needsCleanup = false
                }
                // The next frame is requested only while callbacks remain, so the frame loop stops
                // by itself when the list empties.
                if (scheduler.callbacks.size > 0) {
                    scheduler.holder.choreographer.postFrameCallback(FrameRunnable(scheduler.frameTask))
                }
            }
            3 -> {
                ViewUtil.runPending(target as ViewUtil)
            }
            4 -> {
                WPSViewerScrollHandleInter.hideDelayed(target as WPSViewerScrollHandleInter)
            }
            5 -> {
                val g = target as GuideState
                // With a container, this shows it, loops the animation (repeatCount -1 repeats
                // forever), disables the four buttons, the floating view and scrolling, and
                // records the start time. The analytics event is logged even without a container.
                val container = g.container
                if (container != null) {
                    container.visibility = View.VISIBLE
                    g.animationView?.apply {
                        setAnimation(StringLookup.decode("", ""))
                        repeatCount = -1
                        playAnimation()
                    }
                    g.buttonOne?.let { it.isEnabled = false }
                    g.buttonTwo?.let { it.isEnabled = false }
                    g.buttonThree?.let { it.isEnabled = false }
                    g.buttonFour?.let { it.isEnabled = false }
                    g.activity.floatingView?.let { it.isEnabled = false }
                    g.activity.scrollHandle?.setScrollEnabled(false)
                    g.startTime = System.currentTimeMillis()
                }
                Analytics.logEvent(Analytics.INSTANCE, StringLookup.decode("", ""), StringLookup.decode("", ""))
            }
            6 -> {
                val h = target as HighlightUpdater
                h.applyHighlight(h.source.getHighlight().current())
            }
            7 -> {
                // Does not use target; it logs the timeout and reports a failed init result.
                logging.Logger.log("Bigo:Init timeout after ${30000L}ms")
                InitStarter.onInitResult(false)
            }
            8 -> {
                // Only this branch accepts a null target, in which case nothing happens.
                val d = target as ActionDialogFragment?
                d?.performAction()
            }
            9 -> {
                val view = target as SearchView
                val editText = view.editText
                // 8 is AccessibilityEvent.TYPE_VIEW_FOCUSED, sent only when focus was actually
                // gained.
                if (editText.requestFocus()) {
                    editText.sendAccessibilityEvent(8)
                }
                // Prefers the insets controller, where show(8) requests the IME insets type, and
                // returns early. Otherwise it falls back to InputMethodManager with SHOW_IMPLICIT
                // (1); the !! throws if the service lookup returns null.
                if (view.isUseWindowInsetsController) {
                    val controller = ViewCompat.getWindowInsetsController(editText)
                    if (controller != null) {
                        controller.show(8)
                        return
                    }
                }
                editText.context.getSystemService(InputMethodManager::class.java)!!.showSoftInput(editText, 1)
            }
            10 -> {
                FeatureGridLayoutView.setGridInitialPositionsOnMeasure(target as FeatureGridLayoutView)
            }
            11 -> {
                val d = target as ActionSheetDialog
                d.searchInput?.let { it.visibility = View.VISIBLE }
                d.itemsRecyclerView?.let { rv ->
                    val paddingPx = (19 * d.activity.getResources().getDisplayMetrics().density + 0.5).toInt()
                    rv.setPadding(paddingPx, 0, 0, 0)
                }
                // The horizontal (orientation 0) layout manager is created once and reused on
                // later runs.
                if (d.linearLayoutManager == null) {
                    d.linearLayoutManager = LinearLayoutManager(d.activity, 0, false)
                }
                val manager = d.linearLayoutManager
                if (manager != null) {
                    d.spanCount = 0
                    d.itemsRecyclerView?.let { it.setLayoutManager(manager) }
                    d.adapter?.let { adapter ->
                        // Item 5 leads the selected items when selected, else trails the unselected ones
                        val separate = mutableListOf<ItemModel>()
                        val items: List<ItemModel> = d.items
                        // Indexing items[5] requires at least six items. Example: items A to F
                        // with F (index 5) and B selected give F, B, A, C, D, E; with only B
                        // selected they give B, A, C, D, E, F.
                        if (items[5].selected) {
                            separate.add(items[5])
                        }
                        for (i in items.indices) {
                            val item = items[i]
                            if (i != 5 && item.selected) {
                                separate.add(item)
                            }
                        }
                        for (i in items.indices) {
                            val item = items[i]
                            if (i != 5 && !item.selected) {
                                separate.add(item)
                            }
                        }
                        if (!items[5].selected) {
                            separate.add(items[5])
                        }
                        adapter.setItems(separate)
                    }
                }
            }
            12 -> {
                val m = target as elvibex.office.viewer.filereader.MainActivity
                // Nothing runs once the activity is no longer active.
                if (m.isActive) {
                    m.updateUi(false, true, false)
                    SystemUiHelper.updateSystemUi(m, 4)
                }
            }
            13 -> {
                f1_2.i(target as f1_2)
            }
            14 -> {
                q4_2.n(target as q4_2)
            }
            15 -> {
                (target as PDFPageOrganizeActivity).refreshPages()
            }
            16 -> {
                (target as DorriRaActivity).onDocViewReady()
            }
            17 -> {
                val ref = target as ReferenceCounter
                // Decrements first. Release fires when the count reaches exactly zero, and
                // dropping below zero throws with the count as the message. Example: 1 becomes 0
                // and releases; 0 becomes -1 and throws.
                ref.count--
                if (ref.count <= 0) {
                    if (ref.count < 0) {
                        throw IllegalStateException(ref.count.toString())
                    }
                    ref.releaseCallback.onRelease()
                }
            }
            18 -> {
                PDFReaderView.refreshView(target as PDFReaderView)
            }
            19 -> {
                (target as SelectImagePreviewActivity).let {
                    // Pending picture-cache tasks are cancelled before DocumentOpener.openHome is
                    // called.
                    PictureCache.cancelAllTasks()
                    DocumentOpener.openHome(it)
                }
            }
            20 -> {
                val pdf = target as PdfEditActivity
                // Nothing happens when the reader view is null.
                pdf.readerView?.refresh()
            }
            21 -> {
                (target as ContentLoadingProgressBar).visibility = View.GONE
            }
            else -> {
                (target as LoadingController).setShowing(false)
            }
        }
    }
}
