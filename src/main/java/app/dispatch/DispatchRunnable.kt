/*
 * Runs one of many unrelated actions, chosen by id, against an untyped target that each branch
 * casts to the type it expects. Callers must pair each id with the matching target type, since a
 * mismatch throws ClassCastException when run executes. Any id outside 0 to 15 falls to the last
 * branch, which treats the target as a PdfEditBottomView. Most branches only toggle visibility or
 * progress on views, while ids 2 and 5 walk stored state and listeners.
 */
package app.dispatch

import elvibex.office.viewer.filereader.compress.DorriRaActivity
import elvibex.office.viewer.filereader.organize.PDFPageOrganizeActivity
import elvibex.office.viewer.filereader.organize.VerticalScrollThumb
import elvibex.office.viewer.filereader.pages.MultipleFileSearchActivity
import elvibex.office.viewer.filereader.scan.CameraActivity as SingleCameraActivity
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity
import android.text.TextUtils
import android.view.View
import com.google.android.spw.wp.control.PrintWord
import com.inmobi.media.ib_2
import app.callback.ActionRunnable
import app.callback.ConvertDialogCallback
import app.editor.DeleteImageTask
import app.async.ViewPairTask as ViewActionRunnable
import dialogs.input.FreeTextDialog
import filedoc.open.DocumentOpener
import app.dialog2.MessageDialog
import annot.ShapeAnnotHelper
import motion.MotionController
import java.io.File
import java.io.IOException

/** Runs the action selected by [id] on [target]. */
class DispatchRunnable(val id: Int, val target: Any) : Runnable {
    override fun run() {
        when (id) {
            0 -> (target as WPSViewerActivity).isClickLocked = false
            1 -> {
                target as PDF2WordConvertActivity
                // A core that loaded but has no pages is dropped, so it takes the same dialog
                // branch as a core that never opened.
                if (target.pdfCore != null && target.pdfCore!!.countPages() == 0) {
                    target.pdfCore = null
                }
                // An empty path and a path to a missing file both end in onFileUnavailable.
                if (target.filePath.isEmpty()) {
                    target.onFileUnavailable()
                } else if (!File(target.filePath).exists()) {
                    target.onFileUnavailable()
                } else if (target.pdfCore == null) {
                    // With the file present but no usable core, a MessageDialog in mode 2 is
                    // shown, and ConvertDialogCallback receives its result.
                    val callback = ConvertDialogCallback(target)
                    val dialog = MessageDialog(target)
                    dialog.mode = 2
                    dialog.listener = callback
                    dialog.show()
                } else if (target.progressBar != null) {
                    // Progress 30 jumps to 50 and schedules ActionRunnable 0 on the bar 200 ms
                    // later; progress 80 finishes at once. Each null check re-reads the mutable
                    // property.
                    if (target.progressBar!!.currentProgress < 50) {
                        if (target.progressBar != null) {
                            target.progressBar!!.jumpTo(50)
                        }
                        if (target.progressBar != null) {
                            target.progressBar!!.postDelayed(ActionRunnable(0, target), 200)
                        }
                    } else if (target.progressBar != null) {
                        target.progressBar!!.finish()
                    }
                }
            }
            2 -> {
                val installations = target as Ce.e_2
                // The stored entry is read while holding m and the object from Ce.b_2.a. That
                // object may be null, and its c() runs in the finally even if the read throws.
                val entry: Ee.a_2 = synchronized(Ce.e_2.m) {
                    val app = installations.a
                    app.a()
                    val processLock = Ce.b_2.a(app.a)
                    try {
                        installations.c.c()
                    } finally {
                        processLock?.c()
                    }
                }
                val updated: Ee.a_2 = try {
                    // Entries in REGISTER_ERROR or UNREGISTERED go to g. Any other entry must
                    // first pass the check on d: if it fails, the run returns without writing
                    // anything back; otherwise it goes to c(entry).
                    if (entry.f() != Ee.c_2.a_2.REGISTER_ERROR && entry.f() != Ee.c_2.a_2.UNREGISTERED) {
                        if (!installations.d.a(entry)) {
                            return
                        }
                        installations.c(entry)
                    } else {
                        installations.g(entry)
                    }
                } catch (e: Ce.g_2) {
                    installations.h(e)
                    return
                }
                // The write-back takes the same pair as the read, so it cannot interleave with
                // another read or write inside these blocks.
                synchronized(Ce.e_2.m) {
                    val app = installations.a
                    app.a()
                    val processLock = Ce.b_2.a(app.a)
                    try {
                        installations.c.b(updated)
                    } finally {
                        processLock?.c()
                    }
                }
                synchronized(installations) {
                    // Listeners in k run only when b differs between the old and new entry.
                    // TextUtils.equals counts two nulls as equal, so null to null notifies no one.
                    if (installations.k.size != 0 && !TextUtils.equals(entry.b, updated.b)) {
                        for (listener in installations.k) {
                            listener.a()
                        }
                    }
                }
                if (updated.f() == Ee.c_2.a_2.REGISTERED) {
                    val fid = updated.b
                    // j is set under the instance lock, the same one that guards the listener
                    // loop.
                    synchronized(installations) {
                        installations.j = fid
                    }
                }
                // REGISTER_ERROR reports a new Ce.g_2 through h. Any other entry whose c field is
                // neither NOT_GENERATED nor ATTEMPT_MIGRATION goes to i. Everything else reports
                // an IOException through h.
                if (updated.f() == Ee.c_2.a_2.REGISTER_ERROR) {
                    installations.h(Ce.g_2())
                } else if (updated.c != Ee.c_2.a_2.NOT_GENERATED && updated.c != Ee.c_2.a_2.ATTEMPT_MIGRATION) {
                    installations.i(updated)
                } else {
                    installations.h(IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."))
                }
            }
            3 -> DocumentOpener.open(target as SingleCameraActivity)
            4 -> PrintWord.s(target as PrintWord)
            5 -> {
                target as L9.g_2
                // The time from V is passed to a0 with code 1028, both directly and wrapped in
                // Ec.a_2.
                val eventTime = target.V()
                target.a0(eventTime, 1028, Ec.a_2(eventTime))
                val listeners = target.f
                val holders = listeners.d
                // Every holder gets d set. Only those with c set have it cleared and their a, with
                // the flags from b.b(), passed to f.c.a. The list is then emptied and f.g set, so
                // a later pass finds no holders.
                for (holder in holders) {
                    holder.d = true
                    if (!holder.c) {
                        continue
                    }
                    holder.c = false
                    val flags = holder.b.b()
                    listeners.c.a(holder.a, flags)
                }
                holders.clear()
                listeners.g = true
            }
            6 -> com.applovin.impl.adview.a_2.t(target as com.applovin.impl.adview.a_2)
            7 -> ib_2.b(target as ib_2)
            8 -> {
                target as PDFPageOrganizeActivity
                // The loader is shown only while isLoading is true. INVISIBLE keeps the content's
                // layout space, and loadingShownAt records when the loader appeared.
                if (target.isLoading) {
                    if (target.loadingView != null) {
                        target.loadingView!!.visibility = View.VISIBLE
                    }
                    if (target.contentView != null) {
                        target.contentView!!.visibility = View.INVISIBLE
                    }
                    target.loadingShownAt = System.currentTimeMillis()
                }
            }
            9 -> (target as VerticalScrollThumb).visibility = View.GONE
            10 -> {
                target as ShapeAnnotHelper
                val core = target.pageView.core
                // With no core, shapes is left unchanged.
                if (core != null) {
                    val shapeData = core.getPageShapeAnnotData(target.pageView.page)
                    if (shapeData != null) {
                        // The copy is taken before clear, so clearing shapes cannot empty the
                        // source even if both are the same list.
                        val copy = ArrayList(shapeData)
                        target.shapes.clear()
                        target.shapes.addAll(copy)
                    } else {
                        target.shapes.clear()
                        target.shapes.addAll(target.pendingShapes)
                        core.addPageShapeAnnotDataMap(target.pageView.page, ArrayList(target.shapes))
                    }
                }
            }
            11 -> if ((target as DorriRaActivity).progressBar != null) {
                target.progressBar!!.finish()
            }
            12 -> {
                target as MultipleFileSearchActivity
                // Missing views count as 0. With a range of 1200, a footer top of 1000 and a list
                // top of 100, 1200 > 900, so the floating footer is shown and the inline one
                // hidden.
                val scrollRange = if (target.resultListView != null) target.resultListView!!.computeVerticalScrollRange() else 0
                val footerTop =
                    target.floatingFooter?.top ?: 0
                val listView = target.resultListView
                if (scrollRange > footerTop - (listView?.top ?: 0)) {
                    if (target.inlineFooter != null) {
                        target.inlineFooter!!.visibility = View.INVISIBLE
                    }
                    if (target.floatingFooter != null) {
                        target.floatingFooter!!.visibility = View.VISIBLE
                    }
                    if (target.footerShadow != null) {
                        // The shadow follows shadowHidden only while the floating footer is in
                        // use; in the other branch it is always hidden.
                        target.footerShadow!!.visibility =
                            if (target.shadowHidden) android.view.View.INVISIBLE else android.view.View.VISIBLE
                    }
                } else {
                    if (target.inlineFooter != null) {
                        target.inlineFooter!!.visibility = View.VISIBLE
                    }
                    if (target.floatingFooter != null) {
                        target.floatingFooter!!.visibility = View.INVISIBLE
                    }
                    if (target.footerShadow != null) {
                        target.footerShadow!!.visibility = View.INVISIBLE
                    }
                }
            }
            // The images are cleared first, so the invalidate that follows redraws the page
            // without them.
            13 -> {
                (target as DeleteImageTask).also { it.editor.images = null }.editor.pageView.invalidate()
            }
            14 -> {
                target as FreeTextDialog
                val activity = target.activity
                val editText = target.editText
                if (editText != null) {
                    try {
                        // Action 10 is posted to the edit text rather than run now; any exception
                        // from posting is printed and ignored.
                        editText.post(ViewActionRunnable(10, editText, activity))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            15 -> (target as MotionController).motionLayout.transitionToEnd()
            else -> {
                // Every id not matched above, including negative ones, lands here and re-enables
                // the edit button when it exists.
                val button = (target as PdfEditBottomView).editButton
                if (button != null) {
                    button.isEnabled = true
                }
            }
        }
    }
}
