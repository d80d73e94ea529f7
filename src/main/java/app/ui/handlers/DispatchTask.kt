/*
 * Runs one deferred action per instance, chosen by the integer kind and applied to the target,
 * which each branch casts to the type it expects. Kinds 0 through 26 have their own branches, and
 * any other value falls through to the signature-hint sizing branch. A target of the wrong type
 * makes the cast throw ClassCastException; only kind 14 accepts a null target. The pager setup
 * branch is the only one that catches its own errors.
 */
package app.ui.handlers

import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.Img2PDFChooseActivity
import elvibex.office.viewer.filereader.convert.PDF2ImgConvertSuccessActivity
import elvibex.office.viewer.filereader.create.CreatePdfActivity
import elvibex.office.viewer.filereader.pages.IapTsActivity
import elvibex.office.viewer.filereader.pages.MultipleFileSearchActivity
import elvibex.office.viewer.filereader.pages.WordPPT2PdfConvertActivity
import elvibex.office.viewer.filereader.scan.SelectPhotosPreviewActivity
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditSignBottomView
import elvibex.office.viewer.filereader.viewer.wps.scroll.WPSScrollHandle2 as WPSScrollHandle

import android.animation.ObjectAnimator
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

import com.airbnb.lottie.LottieAnimationView
import com.applovin.impl.d2_2
import com.applovin.impl.h6_2
import com.applovin.impl.q4_2
import com.google.android.material.search.c_2
import com.google.android.material.search.e_2
import com.google.android.spw.system.beans.pagelist.APageListView
import com.inmobi.media.ub_2

import java.util.ArrayList

import app.dispatch.ActivityRunnable
import app.editlog.Analytics
import app.prefs.BuildFlags
import filedoc.open.DocumentOpener
import app.sheet.ActionSheetDialog
import app.editor.TextEditorHelper
import app.editor.InsertTextTask
import app.listeners.PageChangeListener
import app.callback.PendingAction
import app.async.AsyncJob
import app.common.base.util.ErrorReporter
import strings.StringLookup as StringHelper
import app.tasks.ShowKeyboardTask
import app.result.ResultListener
import app.state.ViewState
import app.refresh.Refresher
import app.bars.BarVisibilityState
import mode.ViewMode

/**
 * Runs one of several deferred actions, chosen by [kind], on [target].
 */
class DispatchTask(val kind: Int, val target: Any?) : Runnable {
    /**
     * Nothing is kept between runs, so the same instance can be run again and reads its target
     * afresh each time.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as SelectPhotosPreviewActivity
                val selectedPhotos = activity.photosViewModel().selectedPhotos
                val list = selectedPhotos.value
                // A null list value means there is nothing to deselect, and the branch does
                // nothing.
                if (list != null) {
                    // Each photo's flag is reset before the list is cleared, because once the list
                    // is emptied it no longer reaches those photo objects.
                    for (photo in list) {
                        photo.isSelected = false
                    }
                    list.clear()
                    // Clearing changes the list in place without reassigning it, so the same list
                    // is written back to value to publish the change.
                    selectedPhotos.value = list
                }
            }
            1 -> {
                val handle = target as WPSScrollHandle
                handle.handleView.requestLayout()
            }
            2 -> {
                val activity = target as CreatePdfActivity
                try {
                    // The size read here is the pager's height. A missing or not yet laid out
                    // pager gives 0, which skips all of the setup below.
                    val pageWidth = activity.pageViewPager?.height ?: 0
                    if (pageWidth > 0) {
                        val offScreen = 3
                        val margin = activity.resources.getDimensionPixelSize(R.dimen.pdf_prev_margin)
                        // For example, a height of 1000 and a margin of 20 give 709.36 + 20, which
                        // truncates to 729.
                        val sidePadding = (pageWidth * 0.7093596f + margin).toInt()
                        // This splits the remaining screen width evenly between both sides. A 1080
                        // px wide screen with 729 gives (1080 − 729) / 2 = 175.5, which becomes
                        // 175 px of padding on each side.
                        val gap = ((activity.resources.displayMetrics.widthPixels - sidePadding) / 2f)
                            .toInt()
                        // A gap of zero or less skips only the padding; the page limit, listener
                        // and start position below are still applied.
                        if (gap > 0) {
                            activity.pageViewPager?.clipChildren = false
                            // The safe cast yields null if the first child is not a RecyclerView,
                            // and then no padding is set.
                            val rv = activity.pageViewPager?.getChildAt(0) as? RecyclerView
                            rv?.apply {
                                setPadding(gap, 0, gap, 0)
                                // Turning off clipping lets neighbouring pages draw inside the
                                // padding, so they show beside the centred page.
                                clipToPadding = false
                                overScrollMode = View.OVER_SCROLL_NEVER

                                val lm = layoutManager
                                if (lm is LinearLayoutManager) {
                                    // After the padding changes, this puts item 0 back at offset
                                    // zero.
                                    lm.scrollToPositionWithOffset(0, 0)
                                }

                            }
                        }
                        val transformers = ArrayList<ViewPager2.PageTransformer>()
                        transformers.add(MarginPageTransformer(margin))
                        // Three pages on each side of the current one stay laid out.
                        activity.pageViewPager?.offscreenPageLimit = offScreen
                        // A new listener is registered on every run of this branch, so running it
                        // twice registers two listeners.
                        activity.pageViewPager?.registerOnPageChangeCallback(PageChangeListener(activity))


                        // When currentPage is a valid template index, the result is that index.
                        // For example, with 5 templates, a currentPage of 3 gives 3, while 7 or −1
                        // falls back to 0, as does a null adapter.
                        val startPos = activity.pageAdapter?.let { adapter ->
                            val target = activity.currentPage
                            adapter.templates.indices.indexOfFirst { it == target }.takeIf { it >= 0 } ?: 0
                        } ?: 0
                        // When the flag is set, the selection is posted to the pager's queue so it
                        // runs after work already queued there.
                        if (activity.delayPageSelection) {
                            activity.pageViewPager?.post { activity.pageViewPager?.setCurrentItem(startPos, false) } // init page
                        } else {
                            activity.pageViewPager?.setCurrentItem(startPos, false)
                        }
                    }
                } catch (e: Throwable) {
                    // Any failure during setup is reported here and does not propagate out of run.
                    ErrorReporter.report(StringHelper.combine("", ""), e)
                }
            }
            3 -> {
                StringHelper.combine("", "")
                val action = target as PendingAction
                action.invoke()
            }
            4 -> {
                val activity = target as LottieAnimationView
                // The animation starts first, and an ActivityRunnable of kind 7 on the same view
                // is posted 50 ms later.
                activity.playAnimation()
                activity.postDelayed(ActivityRunnable(7, activity), 50)
            }
            5 -> {
                val job = target as AsyncJob
                job.finish(true)
            }
            6 -> {
                val activity = target as e_2
                // View c is moved down by its own height before the animator returned by g(true)
                // starts, with a c_2 listener attached.
                activity.c.setTranslationY(activity.c.height.toFloat())
                val slideUp = activity.g(true)
                slideUp.addListener(c_2(activity))
                slideUp.start()
            }
            7 -> {
                val view = target as View
                view.visibility = View.VISIBLE
            }
            8 -> {
                val dialog = target as ActionSheetDialog
                // If the confirm button is null, nothing happens.
                dialog.confirmButton?.visibility = View.VISIBLE

            }
            9 -> {
                val activity = target as MainActivity
                // When not in the foreground, the UI update, the analytics flag and the global
                // trigger are all skipped.
                if (activity.isForeground) {
                    activity.updateUi(false, false, false)
                    Analytics.logFlag(activity, 4)
                    BuildFlags.triggered = true
                }
            }
            10 -> {
                d2_2.D(target as d2_2)
            }
            11 -> {
                h6_2.f(target as h6_2)
            }
            12 -> {
                q4_2.r(target as q4_2)
            }
            13 -> {
                ub_2.a(target as ub_2)
            }
            14 -> {
                // A null listener is allowed here, and nothing is delivered in that case.
                val listener = target as ResultListener?
                listener?.deliver(null)
            }
            15 -> {
                val state = target as ViewState
                state.ready = true
            }
            16 -> {
                val refresher = target as Refresher
                refresher.refresh()
            }
            17 -> {
                val activity = target as IapTsActivity
                // A missing header gives a height of 0, so the placeholder collapses.
                val topHeight = activity.headerView?.height ?: 0
                activity.placeholderView?.layoutParams?.apply { height = topHeight }
                // Changing the layout params in place does not schedule a layout pass by itself,
                // so one is requested here.
                activity.placeholderView?.requestLayout()
            }
            18 -> {
                val activity = target as MultipleFileSearchActivity
                activity.resultListView?.let { container ->
                    try {
                        // The keyboard task is posted to the list container, so it runs on a later
                        // pass of that view's queue. A missing container skips it.
                        container.post(ShowKeyboardTask(10, container, activity))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            19 -> {
                val activity = target as WordPPT2PdfConvertActivity
                // When the activity is not in the foreground, this run does not start the
                // conversion.
                if (activity.isForeground) {
                    activity.startConvert()
                }
            }
            20 -> {
                val task = target as InsertTextTask
                TextEditorHelper.enterEditText(task.view)
            }
            21 -> {
                val activity = target as Img2PDFChooseActivity
                // The start time is recorded before the loading view is shown.
                activity.loadingStartTime = System.currentTimeMillis()
                activity.loadingView?.visibility = View.VISIBLE
                try {
                    // A failure in the animation is only printed, so the mask below is still
                    // shown.
                    activity.loadingAnimation?.playAnimation()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                activity.maskView?.visibility = View.VISIBLE
            }
            22 -> {
                val activity = target as PDF2ImgConvertSuccessActivity
                DocumentOpener.openHome(activity)
            }
            23 -> {
                val activity = target as PDFPreviewActivity
                // A finishing or destroyed activity is left untouched.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.readerView?.let { view ->
                        if (activity.currentViewMode() == ViewMode.PAGE) {
                            view.resetView(false, true)
                        } else {
                            view.refresh()
                        }
                    }
                }
            }
            24 -> {
                val pageListView = target as APageListView
                pageListView.refreshList()
            }
            25 -> {
                val constraintLayout = target as ConstraintLayout
                // The layout animates from its current offset back to 0 over 100 ms.
                ObjectAnimator.ofFloat(
                    constraintLayout,
                    View.TRANSLATION_Y,
                    constraintLayout.translationY,
                    0f
                )
                    .setDuration(100)
                    .start()
            }
            26 -> {
                val action = target as BarVisibilityState
                action.animator.start()
            }
            else -> {
                // This branch is reached for any kind outside 0 to 26.
                val view = target as PdfEditSignBottomView
                val textWidth = view.hintView?.measuredWidth
                val limit = view.context.resources.getDimensionPixelOffset(R.dimen.len_70)
                // A null hint view leaves the text scale unchanged.
                if (textWidth != null) {
                    // The hint is squeezed horizontally once it reaches the len_70 dimension. For
                    // example, a measured width of 300 px against a 280 px limit gives 0.7, while
                    // 200 px restores 1.0.
                    if (textWidth >= limit) {
                        view.hintView?.setTextScaleX(0.7f)
                    } else {
                        view.hintView?.setTextScaleX(1.0f)
                    }
                }
            }
        }
    }

}
