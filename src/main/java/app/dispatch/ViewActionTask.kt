/*
 * Runs one deferred UI action. The integer action code picks a branch of the when in run, and
 * target is cast to the type that branch expects, so a code paired with the wrong kind of object
 * fails with ClassCastException. Most branches forward to one method of the cast object. A few
 * carry their own logic: chaining a camera worker thread, sliding a view off-screen with an
 * ObjectAnimator, resuming launch after a timer, and rewrapping FAQ text to fit its view width.
 * Being a Runnable, it can be posted or executed later, and it keeps no state besides its two
 * constructor values.
 */
package app.dispatch

import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.base.ProApplication
import elvibex.office.viewer.filereader.convert.ConvertSuccessActivity
import elvibex.office.viewer.filereader.pages.FaqActivity
import elvibex.office.viewer.filereader.scan.CameraActivity
import elvibex.office.viewer.filereader.view.NaviLastPageView
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity
import app.ui.compat.ActivityUtils

import android.animation.ObjectAnimator
import android.content.SharedPreferences

import com.applovin.impl.communicator.CommunicatorMessageImpl
import com.applovin.impl.communicator.MessagingServiceImpl
import com.applovin.impl.k4_2
import com.inmobi.media.ib_2
import com.moloco.sdk.acm.eventprocessing.l_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.g0_2

import app.editlog.Analytics
import app.remote.RemoteConfig as ConfigHolder
import app.base.ActionDialogFragment
import document.DocumentInfo
import edit.EditHelper
import app.home2.HomePageAdapter
import listener.ViewAnimatorListener
import logging.Logger
import manager.DocumentManager
import filedoc.open.DocumentOpener
import report.ReportHelper
import camera.CameraHolder
import scanner.ChainedTask
import elvibex.office.viewer.filereader.data.AppPrefs
import strings.StringLookup
import app.editlog.Analytics as EventTracker
import worker.WorkerThread
import kotlinx.coroutines.launch

/**
 * Runs one of several UI actions, selected by [action], on [target].
 */
class ViewActionTask(val action: Int, val target: Any?) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                val wpsViewerActivity = target as WPSViewerActivity
                // The invalidate is skipped when ActivityUtils reports the activity as not alive;
                // a null scroll handle or list view also makes it a no-op.
                if (ActivityUtils.isAlive(wpsViewerActivity)) {
                    wpsViewerActivity.scrollHandle?.getListView()?.invalidate()
                }
            }
            1 -> {
                val scanHolder = target as CameraHolder
                // The new worker is chained after the previous one
                val task = ChainedTask(0, scanHolder.workerThread, scanHolder)
                val thread = WorkerThread(task)
                thread.start()
                // The holder's previous workerThread is passed into the ChainedTask before the
                // field is replaced, so the new task still holds the old thread while the field
                // ends up pointing at the newly started one.
                scanHolder.workerThread = thread
            }
            2 -> {
                (target as PDF2WordConvertActivity).updateConvertState()
            }
            3 -> {
                DocumentOpener.openHome(target as CameraActivity)
            }
            4 -> {
                com.vungle.ads.internal.executor.j_2.c(target as com.vungle.ads.internal.executor.j_2)
            }
            5 -> {
                val adapter = target as HomePageAdapter
                // Rebinds every current item from position 0 with the payloadLink payload, so the
                // adapter can do a partial bind; an empty list gives a range count of 0.
                adapter.notifyItemRangeChanged(0, adapter.items.size, HomePageAdapter.payloadLink)
            }
            6 -> {
                val viewLastPage = target as NaviLastPageView
                val value = viewLastPage.animator
                // A new slide starts only when no animator exists or the last one has stopped
                // running, so repeated triggers during a slide are ignored.
                if (value == null || !value.isRunning) {
                    val start: Float = viewLastPage.translationX
                    // The end position is one view width off-screen. For example, width 300 gives
                    // -300f when slideLeft is set and 300f otherwise, starting from the current
                    // translationX.
                    val end: Float = if (viewLastPage.slideLeft) 0f - viewLastPage.width else viewLastPage.width.toFloat()
                    viewLastPage.animator = ObjectAnimator.ofFloat(viewLastPage, StringLookup.decode("", ""), start, end)
                    // 500 ms duration; the ViewAnimatorListener with code 1 receives this
                    // animator's lifecycle callbacks for the view.
                    viewLastPage.animator?.setDuration(500)
                    viewLastPage.animator?.addListener(ViewAnimatorListener(1, viewLastPage))
                    viewLastPage.animator?.start()
                }
            }
            7 -> {
                val main = target as MainActivity
                // The timer flag is set and waitingState cleared before the check; launch
                // continues only when blockedState equals false.
                main.timerFinished = true
                main.waitingState = false
                StringLookup.decode("", "")
                if (main.blockedState == false) {
                    main.continueLaunch()
                }
            }
            8 -> {
                com.applovin.impl.adview.a_2.k(target as com.applovin.impl.adview.a_2)
            }
            9 -> {
                MessagingServiceImpl.d(target as CommunicatorMessageImpl)
            }
            10 -> {
                (target as SharedPreferences.Editor).commit()
            }
            11 -> {
                k4_2.b(target as k4_2)
            }
            12 -> {
                val processor = target as l_2
                processor.d.launch(block = l_2.a(processor, null))
            }
            13 -> {
                (target as g0_2?)?.invoke()
            }
            14 -> {
                ib_2.e(target as ib_2)
            }
            15 -> {
                StringLookup.decode("", "")
                DocumentManager.getInstance().open(target as DocumentInfo)
            }
            16 -> {
                val tv = (target as FaqActivity).textView
                // Rewraps the FAQ text with explicit newlines so no line measures wider than the
                // view. It breaks at spaces, and it breaks between characters for single words
                // wider than the view; empty text or text that already fits is left as it is.
                tv?.let { tv ->
                    var text = tv.text.toString()
                    try {
                        val paint = tv.paint
                        // Before layout the width is 0, so every non-empty word counts as too wide
                        // and each character ends up on its own line.
                        val viewWidth = tv.width.toFloat()

                        if (text.length != 0 && !(paint.measureText(text) <= viewWidth)) {
                            // Tách theo dấu cách
                            val words = text.split(" ")

                            val builder = StringBuilder()
                            val spaceWidth = paint.measureText(" ")
                            var lineWidth = 0f

                            words.forEachIndexed { index, word ->
                                val wordWidth = paint.measureText(word)

                                // Nếu từ dài hơn cả 1 dòng → hard break từ từng ký tự
                                if (wordWidth > viewWidth) {
                                    // The long word starts on a fresh line unless the current line
                                    // is still empty.
                                    if (lineWidth > 0) {
                                        builder.append("\n")
                                    }

                                    // Tách word thành từng ký tự
                                    val chars = word.toCharArray()
                                    var curLine = ""          // dòng hiện tại

                                    // Greedy per-character fill: with viewWidth 100 and 30px
                                    // characters, each line takes three characters, since a fourth
                                    // would measure 120.
                                    for (c in chars) {
                                        val candidate = curLine + c

                                        if (paint.measureText(candidate) <= viewWidth) {
                                            // Vừa thì append
                                            curLine = candidate
                                        } else {
                                            // Đầy dòng → đẩy xuống dòng mới
                                            builder.append(curLine)
                                            builder.append("\n")
                                            // The character that overflowed starts the next line
                                            // rather than being dropped.
                                            curLine = c.toString()
                                        }
                                    }

                                    // Ghi phần dư còn lại
                                    builder.append(curLine)
                                    // The leftover tail becomes the current line, so following
                                    // words may join it after a space.
                                    lineWidth = paint.measureText(curLine)
                                    // return@forEachIndexed acts as continue and skips the
                                    // normal-word path below.
                                    return@forEachIndexed
                                }

                                // Trường hợp bình thường
                                val spaceNeeded = if (lineWidth > 0) spaceWidth else 0f
                                // A space is counted only between words on the same line. With
                                // viewWidth 100, lineWidth 60, space 5 and a 30-wide word, the
                                // total is 95 and the word fits; a 40-wide word gives 105 and
                                // wraps.
                                if (lineWidth + wordWidth + spaceNeeded <= viewWidth) {
                                    if (lineWidth > 0) {
                                        builder.append(" ")
                                        lineWidth += spaceWidth
                                    }
                                    builder.append(word)
                                    lineWidth += wordWidth
                                } else {
                                    // The word moves to a new line, and its width restarts the
                                    // running total; the space before it is dropped.
                                    builder.append("\n")
                                    builder.append(word)
                                    lineWidth = wordWidth
                                }
                            }

                            text = builder.toString()
                        }
                    } catch (t: Throwable) {
                        // text is reassigned only after the builder finishes, so on any failure
                        // the error is logged and the original text is kept.
                        Logger.error(StringLookup.decode("", ""), t)
                    }
                    // Assigned unconditionally, so the view gets its own text back when no wrap
                    // was needed.
                    tv.text = text
                }
            }
            17 -> {
                val fdd = (target as ActionDialogFragment?)
                fdd?.dismissDialog()
            }
            18 -> {
                val profileActivity = target as ConvertSuccessActivity
                // The result is refreshed before transitionToEnd animates the layout; a null
                // motionLayout skips the animation.
                profileActivity.updateResult()
                profileActivity.motionLayout?.transitionToEnd()
            }
            19 -> {
                val application = ProApplication.ApplicationHolder.getInstance()
                val pdfh = target as PDFPreviewActivity
                // The preference updates and the event post run only when the application holder
                // has an instance; tracking and onPreviewReady run regardless.
                if (application != null) {
                    // Ads are enabled only while the upgrade has not been shown.
                    if (!AppPrefs.of(pdfh).isUpgradeShown()) {
                        AppPrefs.of(pdfh).setAdsEnabled(true)
                    }
                    val settings = AppPrefs.of(pdfh)
                    // The seen flag is added only when it is not already set and the remote config
                    // suffix equals the looked-up string.
                    if (!settings.hasFlag(settings.seenFlag) &&
                        ConfigHolder.getInstance().getSuffix() == StringLookup.decode("", "")
                    ) {
                        AppPrefs.of(pdfh).addSeenFlag()
                    }
                    application.events.postValue(7)
                }

                EventTracker.track(StringLookup.decode("", ""))
                EventTracker.trackFunnel("core_funnel", StringLookup.decode("", ""))
                ReportHelper.report("", "", Analytics.instance, StringLookup.decode("", ""),
                    StringLookup.decode("", ""))
                // onPreviewReady runs last, after preferences and analytics.
                pdfh.onPreviewReady()
            }
            else -> {
                // Any action code not matched above, including negative values and values above
                // 19, lands here and must come with a PdfEditActivity.
                val activity = target as PdfEditActivity
                EditHelper.from(activity).start(activity)
            }
        }
    }

}
