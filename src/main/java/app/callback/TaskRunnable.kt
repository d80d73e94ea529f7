/*
 * Packs many small deferred jobs into one Runnable. Kind picks the job, target is the object it
 * acts on and arg carries its input; both are cast only inside run, so a mismatched pair throws
 * ClassCastException when the job runs, not when it is built. Most kinds forward to a single call.
 * Kind 2 folds a callback into A_2's fields and calls J only once C drops to zero, kind 7 runs
 * target and reports any Exception to the worker's owner, and the last branch restores a PDF
 * preview's page.
 */
package app.callback

import com.google.android.exoplayer2.util.Assertions
import android.app.Activity
import a5.A_2
import a5.F_2
import a5.Y_2
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity
import com.applovin.impl.k4_2
import com.applovin.impl.x2_2
import com.applovin.sdk.AppLovinBidTokenCollectionListener
import com.applovin.sdk.AppLovinSdk
import com.inmobi.ads.AdMetaInfo
import com.inmobi.media.A2_2
import com.moloco.sdk.internal.unity_bridge.MolocoUnityLoadCallback
import executor.TaskExecutor
import lib.pdfeditor.PDFReaderView
import lib.pdfeditor.ZjPDFCore
import listener.StateListener
import notifier.StateNotifier
import app.editor.CopySelectionTask
import java.util.Arrays

class TaskRunnable @JvmOverloads constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val arg: Any?,
    /** Only in the four-argument form (`ClickActionListener` 4's kind 5): what runs on [arg]'s thread after [target]. */
    @JvmField val next: Any? = null
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as PDF2WordConvertActivity
                // The safe call skips the update when the page label is null, but countPages still
                // runs first.
                activity.totalPageText?.text = (arg as ZjPDFCore).countPages().toString()
            }

            1 -> {
                val cache = target as List<*>
                val find = arg as StateNotifier
                @Suppress("UNCHECKED_CAST")
                for (listener in cache as Iterable<StateListener>) {
                    listener.onStateChanged(find.state)
                }
            }

            2 -> {
                val taskCallback = target as A_2
                val mediaSourceCallback = arg as F_2.d_2

                // Several callbacks can pile up here, and everything below waits until their c
                // values have brought C down to exactly zero.
                taskCallback.C -= mediaSourceCallback.c
                // Once a callback with d set arrives, E stays true until it is cleared after the
                // batch, so a later callback in the same batch with d false does not cancel the
                // position check.
                if (mediaSourceCallback.d) {
                    taskCallback.D_3 = mediaSourceCallback.e
                    taskCallback.E = true
                }

                if (taskCallback.C == 0) {
                    val timeline = mediaSourceCallback.b.a

                    if (!taskCallback.Y.a.p() && timeline.p()) {
                        taskCallback.Z = -1
                        taskCallback.a0 = 0
                    }

                    if (!timeline.p()) {
                        val mediaT = (timeline as Y_2).i
                        val mList = Arrays.asList(*mediaT)
                        // Entries of o are paired with the timeline's i elements by index, so the
                        // two sizes must match, and checkState throws IllegalStateException when
                        // they do not.
                        Assertions.checkState(mList.size == taskCallback.o.size)

                        for (timeline1 in mList.indices) {
                            (taskCallback.o[timeline1] as A_2.d_2).b =
                                mList[timeline1] as R4.A_2
                        }
                    }

                    // position stays unset unless a new one is resolved below
                    var pos = -9223372036854775807L
                    var bl4 = false

                    if (taskCallback.E) {
                        // bl4 is true when the new b differs from Y.b or the new d differs from
                        // Y.s, and only then is pos recomputed.
                        bl4 =
                            mediaSourceCallback.b.b != taskCallback.Y.b || mediaSourceCallback.b.d != taskCallback.Y.s
                        if (bl4) {
                            // When p() and b.b() are both false, g fills n_2 for b.a and pos
                            // becomes d plus n_2.e, so a d of 5000 with an e of 1000 gives 6000;
                            // otherwise d is used as it is.
                            pos = if (!timeline.p() && !mediaSourceCallback.b.b.b()) {
                                val object1 = mediaSourceCallback.b
                                val object2 = object1.b
                                val object3 = object1.d
                                timeline.g(object2.a, taskCallback.n_2)
                                object3 + taskCallback.n_2.e
                            } else {
                                mediaSourceCallback.b.d
                            }
                        }
                    }

                    // E is cleared before J, so the next batch starts with no pending position
                    // check.
                    taskCallback.E = false
                    // pos keeps its preset value whenever E or bl4 was false, and J receives both
                    // that value and bl4.
                    taskCallback.J(mediaSourceCallback.b, 1, bl4, taskCallback.D_3, pos, -1)
                }
            }

            3 -> k4_2.g(target as k4_2, arg as String)
            4 -> com.applovin.impl.sdk.l_2.b(
                target as com.applovin.impl.sdk.l_2,
                arg as AppLovinSdk.SdkInitializationListener
            )
            // two merged runnables share kind 5: the organize mode's start then its done on the screen's thread, or AppLovin's
            5 -> if (next != null) {
                (target as Runnable).run()
                (arg as Activity).runOnUiThread(next as Runnable)
            } else x2_2.i(
                target as AppLovinBidTokenCollectionListener,
                arg as String
            )
            6 -> (target as MolocoUnityLoadCallback).onAdLoadSuccess(arg as String)
            7 -> {
                val task = target as Runnable
                // Only Exception is caught, so an Error still escapes run, while a caught failure
                // goes to the owner's reportError instead of leaving run.
                try {
                    task.run()
                } catch (e: Exception) {
                    (arg as TaskExecutor.Worker).owner.reportError(e)
                }
            }

            8 -> A2_2.a(target as A2_2, arg as AdMetaInfo)
            9 -> {
                val v = (target as CopySelectionTask).view
                // When the view has no copy listener, nothing happens; otherwise the listener gets
                // the text and a true flag.
                v.copyListener?.onCopy(arg as String, true)
            }

            else -> {
                val activity = target as PDFPreviewActivity
                // When the activity has no reader view, the whole restore is skipped.
                if (activity.readerView != null) {
                    // The page comes from the shared PageCache rather than from the activity,
                    // narrowed to Int with toInt.
                    val pageNumber = PDFPreviewActivity.PageCache.page.toInt()
                    (arg as PDFReaderView).setDisplayedViewIndex(pageNumber)
                    val pdfReaderView = activity.readerView
                    if (pdfReaderView != null) {
                        pdfReaderView.setCurrentSearchBoxIdx(activity.searchBoxIndex)
                    }

                    // Page info is refreshed last, so it reflects the index and search box set
                    // above.
                    activity.refreshPageInfo()
                }
            }
        }
    }
}
