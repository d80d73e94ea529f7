/*
 * Runs one deferred step that needs two objects: kind picks a branch, which casts target and extra
 * to the types it expects and hands extra to target or to a static helper. Any kind above 6 adds
 * extra as an annotation shape to a PDF page view, and kind 6 ignores target entirely.
 */
package app.callback

import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity

import android.webkit.WebView

import annotation.AnnotationShape

import com.applovin.impl.o3_2
import com.applovin.impl.p5_2
import com.applovin.impl.y1

import counter.Releaser
import events.Event
import events.EventDispatcher
import executor.SequentialExecutor

import lib.pdfeditor.PDFPageView

class CommandRunnable(
    val kind: Int,
    val target: Any?,
    val extra: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as PDF2WordConvertActivity
                activity.loadingDialog?.dismiss()
                (extra as PendingAction).invoke()
            }
            1 -> (target as EventDispatcher).dispatch(extra as Event)
            2 -> com.vungle.ads.internal.ui.x_2.b(target as com.vungle.ads.internal.ui.x_2, extra as WebView)
            3 -> {
                p5_2.e(target as p5_2, extra as o3_2)
            }
            4 -> y1.c(target as y1, extra as String?)
            5 -> {
                target as Runnable
                extra as SequentialExecutor
                // The executor is asked for its next task in finally, so the queue advances even
                // when the wrapped task throws; the exception still propagates once runNext
                // returns.
                try {
                    target.run()
                } finally {
                    extra.runNext()
                }
            }
            6 -> {
                (extra as Releaser).release()
            }
            else -> {
                (target as PDFPageView).addAnnotation(extra as AnnotationShape)
            }
        }
    }
}
