/*
 * Carries out one deferred UI update. run switches on the action code and casts target to the type
 * that branch expects, so a mismatched pair throws ClassCastException. Branches range from
 * finishing the WPS viewer's first load and showing a load-failure toast, through clearing a cache
 * and running a queued callback once, to scrolling a free-text dialog to its caret line. Codes not
 * listed toggle a BarVisibilityState. No state is kept beyond the code and target given at
 * construction.
 */
package app.dispatch

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.compress.DorriRaActivity
import elvibex.office.viewer.filereader.pages.FileSelectActivity
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity

import android.view.View
import android.widget.Toast

import com.google.android.spw.wp.control.PrintWord
import com.inmobi.media.e5_2
import com.inmobi.media.ub_2

import app.editlog.Analytics
import app.async.ViewPairTask
import app.util.ToastUtils as ToastHelper
import cache.ItemCache
import app.async.StateController
import dialogs.input.FreeTextDialog
import document.DocumentInfo
import app.editor.TextEditorHelper
import prefs.AppConfig
import queue.TaskQueue
import app.toolbar.BarVisibilityState
import strings.StringLookup

/**
 * Runs one of several UI updates, selected by [action], on [target].
 */
class ViewUpdateTask(val action: Int, val target: Any?) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                val wpsViewerActivity = target as WPSViewerActivity
                wpsViewerActivity.isRendered = true
                wpsViewerActivity.progressController?.let {
                    it.finished = true
                    it.update()
                }
                // isRendered and the progress update happen on every run, but isLoaded is flipped
                // first, so the page-loaded steps run only once.
                if (!wpsViewerActivity.isLoaded) {
                    wpsViewerActivity.isLoaded = true
                    wpsViewerActivity.scrollHandle?.setScrollEnabled(true)
                    wpsViewerActivity.readerControl?.setLoaded(true)
                    wpsViewerActivity.onPageLoaded()
                    wpsViewerActivity.updatePageInfo()
                }
            }
            1 -> {
                val s = StringLookup.decode("", "")
                // The analytics event is logged before the long toast showing the load-failure
                // string.
                Analytics.logEvent(Analytics.instance, "ajust", s)
                val imageAdjustActivity = target as ImageAdjustActivity
                ToastHelper.show(imageAdjustActivity, imageAdjustActivity.getString(R.string.pdf_load_failed), Toast.LENGTH_LONG,
                    imageAdjustActivity.resources.getDimensionPixelSize(R.dimen.text_toast_small_boost_pdf), 8)
            }
            2 -> {
                (target as StateController).setState(4)
            }
            3 -> {
                val printWord = target as PrintWord
                printWord.f0 = false
                // f0 is cleared first; the page refresh with the configured pageMode happens only
                // when m0 returns true.
                if (printWord.m0()) {
                    printWord.T0(true, false)
                    printWord.a1(AppConfig.getInstance().pageMode, false)
                }
            }
            4 -> {
                com.vungle.ads.internal.executor.j_2.b(target as com.vungle.ads.internal.executor.j_2)
            }
            5 -> {
                val entry = target as TaskQueue.Entry
                val runnable = entry.pending
                // The callback runs at most once, because pending is nulled after it returns and a
                // later run finds null. If run throws, pending stays set.
                if (runnable != null) {
                    runnable.run()
                    entry.pending = null
                }
            }
            6 -> {
                com.vungle.ads.internal.ui.view.g_2.a(target as com.vungle.ads.internal.ui.view.g_2)
            }
            7 -> {
                com.vungle.ads.internal.util.y_2.b(target as () -> Any?)
            }
            8 -> {
                com.applovin.impl.adview.a_2.l(target as com.applovin.impl.adview.a_2)
            }
            9 -> {
                com.applovin.impl.sdk.l_2.l(target as com.applovin.impl.sdk.l_2)
            }
            10 -> {
                e5_2.a(target as e5_2)
            }
            11 -> {
                ub_2.c(target as ub_2)
            }
            12 -> {
                (target as DocumentInfo).loadingView?.setVisibility(View.GONE)
            }
            13 -> {
                val cache = target as ItemCache
                // The list and the current reference are cleared together, so current is not left
                // holding an entry from the cleared list.
                cache.items.clear()
                cache.current = null
            }
            14 -> {
                val activity = target as DorriRaActivity
                // Nothing is written until both sizeText and sizeView are non-null.
                if (activity.sizeText != null) {
                    val sizeView = activity.sizeView
                    if (sizeView != null) {
                        // endsWith is called with ignoreCase false, so the suffix check is
                        // case-sensitive.
                        val text = activity.sizeText
                        // The suffix is appended only when the text does not already carry it
                        sizeView.text = if (text != null && text.endsWith(StringLookup.decode("", ""), false)) activity.sizeText
                        else activity.sizeText + StringLookup.decode("", "")
                    }
                }
            }
            15 -> {
                val fileSelectActivity = target as FileSelectActivity

                fileSelectActivity.contentView?.let { v ->
                    try {
                        // The follow-up runs later on the content view's message queue as
                        // ViewPairTask code 10; an exception from post is printed, not rethrown.
                        v.post(ViewPairTask(10, v, fileSelectActivity))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            16 -> {
                val redrawTask = target as TextEditorHelper.ControllerRef
                // Clears owner.textBlocks, then invalidates pageView to request a redraw.
                redrawTask.owner.textBlocks = null
                redrawTask.owner.pageView.invalidate()
            }
            17 -> {
                val dialog = target as FreeTextDialog

                try {
                    // Blank text, a negative selectionStart or a hint view without a layout ends
                    // the branch early; each return leaves run itself.
                    val text = dialog.editText?.text?.toString() ?: ""

                    // Nếu text rỗng → bỏ qua
                    if (text.trim().isEmpty()) return

                    // Lấy caret offset
                    val caretOffset = dialog.editText?.selectionStart?.takeIf { it >= 0 } ?: return

                    val layout = dialog.hintView?.layout ?: return
                    val lineCount = layout.lineCount

                    // Duyệt tất cả dòng tìm dòng chứa caret
                    for (i in 0 until lineCount) {
                        val start = layout.getLineStart(i)
                        val end = layout.getLineEnd(i)
                        if (caretOffset in start..end) {
                            val y = layout.getLineTop(i)
                            // Scrolls vertically to that line's top with x fixed at 0; if no line
                            // contains the caret, nothing scrolls.
                            dialog.scrollView?.smoothScrollTo(0, y)
                            break
                        }
                    }

                } catch (e: Exception) {
                    // Any exception in the lookup or scroll is printed and swallowed, leaving the
                    // dialog unscrolled.
                    e.printStackTrace()
                }

            }

            else -> {
                (target as BarVisibilityState).toggle()
            }
        }
    }

}
