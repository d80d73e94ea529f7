/*
 * Runs one of many deferred actions chosen by the integer kind, casting the single target to the
 * type that kind expects and calling into it. Kinds 0 to 15 are tested in order, and each returns
 * once handled. Any other kind falls through to the last block, which starts a looping animation
 * on a guide layout. A target of the wrong type for its kind fails at the cast with a
 * ClassCastException. The Long constructor builds kind 2 and does not use its Long.
 */
package app.action

import app.async.StateController
import app.listeners.CaseDispatchAction
import app.ui.compat.ActivityUtils
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.convert.WordConvertSuccessActivity
import elvibex.office.viewer.filereader.create.CreatePdfActivity
import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity
import elvibex.office.viewer.filereader.viewer.pdf.guide.ConfirmEditGuideLayout
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import com.applovin.impl.f2_2
import com.applovin.impl.j5_2
import com.applovin.impl.q8_2
import com.inmobi.media.ib_2
import com.inmobi.media.kb_2
import com.inmobi.media.r6_2
import com.inmobi.media.t2_2
import com.inmobi.media.v9
import editor.EditorSession
import filedoc.open.DocumentOpener
import lib.pdfeditor.PDFPageView
import scheduling.ScheduledTask
import strings.StringLookup

class ActionRunnable(val kind: Int, val target: Any?) : Runnable {
    constructor(l: Long, activity: CreatePdfActivity) : this(2, activity)

    override fun run() {
        if (kind == 0) {
            (target as Layout2).update()
            return
        }
        if (kind == 1) {
            (target as StateController).setState(6)
            return
        }
        if (kind == 2) {
            val obj = Exception()
            val activity = target as CreatePdfActivity
            // Posted work can run after the activity has begun closing; returning here keeps
            // anything from being dispatched into a finished screen.
            if (ActivityUtils.isFinishingOrDestroyed(activity)) {
                return
            }
            // Cancels the pending timeout before dispatching, so the timeout runnable cannot also
            // fire for this same outcome.
            activity.handler.removeCallbacks(activity.timeoutRunnable)
            activity.dispatchAction(CaseDispatchAction(0, activity, obj))
            return
        }
        if (kind == 3) {
            val obj3 = target as ScheduledTask
            ScheduledTask.runScheduled(obj3)
            return
        }
        if (kind == 4) {
            val obj4 = target as MainActivity
            obj4.refreshContent()
            return
        }
        if (kind == 5) {
            // Kinds 5 through 11 each pass the target to a static method on an imported class;
            // kind 11 is the one case where the target's class and the called class differ.
            f2_2.E(target as f2_2)
            return
        }
        if (kind == 6) {
            j5_2.b(target as j5_2)
            return
        }
        if (kind == 7) {
            q8_2.c(target as q8_2)
            return
        }
        if (kind == 8) {
            ib_2.a(target as ib_2)
            return
        }
        if (kind == 9) {
            kb_2.b(target as kb_2)
            return
        }
        if (kind == 10) {
            t2_2.b(target as t2_2)
            return
        }
        if (kind == 11) {
            v9.a(target as r6_2)
            return
        }
        if (kind == 12) {
            val pdfPageView = target as PDFPageView
            pdfPageView.redraw(true, false)
            return
        }
        if (kind == 13) {
            val obj11 = target as EditorSession

            val editorFragment =
                obj11.owner.panel.getEditorView()
            // The editor view can be absent, and then the update is skipped with nothing else
            // done.
            if (editorFragment != null) {
                editorFragment.update()
                return
            }
            return
        }
        if (kind == 14) {
            val obj12 = target as WordConvertSuccessActivity
            DocumentOpener.openHome(obj12)
            return
        }
        if (kind == 15) {
            val obj13 = target as PdfEditActivity
            // A closing or destroyed activity is left alone, so no orientation request and no
            // re-post happen.
            if (!obj13.isFinishing && !obj13.isDestroyed) {
                val pendingOrientation = obj13.pendingOrientation
                if (pendingOrientation != obj13.currentOrientation) {
                    // 2 is landscape: request landscape (0), otherwise portrait (1)
                    obj13.requestedOrientation = if (pendingOrientation == 2) 0 else 1
                    val handler = obj13.handler
                    val orientationRunnable = obj13.orientationRunnable
                    // Removing before posting keeps at most one orientation runnable queued, so
                    // repeated runs restart the 800 ms wait instead of stacking.
                    handler.removeCallbacks(orientationRunnable)
                    handler.postDelayed(orientationRunnable, 800L)
                }
            }
            return
        }
        // Reached by every kind not matched above, not only by 16.
        val obj14 = target as ConfirmEditGuideLayout
        
        val imageView = obj14.guideView
        // Without a guide view there is nothing to animate, so no animator is created.
        if (imageView == null) {
            return
        }
        val propertyName = StringLookup.resolve("", "")
        val context = obj14.context
        // Animates from 0 to five density-independent pixels rounded to whole pixels; at density
        // 2.75 that is 5 × 2.75 + 0.5 = 14.25, which truncates to 14.
        val animatorResumeAnim = ObjectAnimator.ofFloat(
            imageView,
            propertyName,
            0.0f,
            (5.0f * context.resources.displayMetrics.density + 0.5).toInt().toFloat()
        )
        
        animatorResumeAnim.setDuration(1500L)
        // With infinite reverse repeat, each 1500 ms leg alternates direction, so one out-and-back
        // cycle takes 3000 ms and the animation never ends on its own.
        animatorResumeAnim.repeatCount = ValueAnimator.INFINITE
        animatorResumeAnim.repeatMode = ValueAnimator.REVERSE
        animatorResumeAnim.interpolator = AccelerateDecelerateInterpolator()
        animatorResumeAnim.start()
    }
}
