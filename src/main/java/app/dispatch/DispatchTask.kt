/*
 * Runs one of many small deferred actions against a single target object, with an integer kind
 * choosing both the action and the type the target must have. Most branches change view or
 * activity state. Branch 9 counts down a shared PendingCounter under its lock. Branch 3 finishes
 * an emoji2 font metadata load by reading private loader members through the two reflection
 * helpers. Nothing happens until run() is called, and the target must already be of the type its
 * kind expects.
 */
package app.dispatch

import elvibex.office.viewer.filereader.compress.DorriRaActivity
import elvibex.office.viewer.filereader.convert.Img2PDFChooseActivity
import elvibex.office.viewer.filereader.convert.PDF2ImgConvertActivity
import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity
import android.os.Trace
import android.view.View
import android.content.Context
import androidx.core.provider.FontsContractCompat
import androidx.emoji2.text.EmojiCompat
import app.adjust.repo.PictureCache
import lib.common.base.activity.BaseActivity as LegacyBaseActivity
import app.callbacks.RequestCallback
import document.DocumentInfo
import app.editor.AddTextStartTask
import app.factory.ConvertingDialog
import app.adapter.BaseFileAdapter
import app.listeners.CaseDispatchFunction
import app.editlog.DebugLog
import app.render.RenderHost
import app.common.base.util.ErrorReporter as CrashReporter
import app.sessions.SessionController
import strings.StringLookup
import app.tasks.PendingCounter
import app.viewer.ReaderFragment
import app.word.PageRestoreTask
import com.inmobi.media.n1_2
import com.vungle.ads.internal.presenter.r_2
import androidx.emoji2.text.MetadataRepo
import filedoc.open.DocumentOpener
import androidx.core.graphics.TypefaceCompat
import androidx.core.graphics.TypefaceCompatUtil
import lib.pdfeditor.PDFPageView
import lib.pdfeditor.PDFReaderView
import androidx.core.os.TraceCompat
import elvibex.office.viewer.filereader.R

/**
 * kind picks the branch in run(), and target is cast to that branch's type, so a mismatched pair
 * fails with ClassCastException when run, not when built; kinds outside 0 to 23 fall to the dialog
 * branch.
 */
class DispatchTask(val kind: Int, val target: Any) : Runnable {

    // Counts one pending part down; reaching zero finishes the counter, going below zero records a failure.
    private fun releaseOne() {
        val counter = target as PendingCounter
        // All changes to remaining made through this method happen under counter.lock, so each
        // release sees a distinct value; once the counter is finished, further releases change
        // nothing.
        synchronized(counter.lock) {
            if (!counter.isFinished) {
                // Example: remaining 2 becomes 1 and the method returns; the next release makes it
                // 0 and calls finish(); a release past zero gives -1 and stores the exception
                // without finishing.
                val remaining = --counter.remaining
                if (remaining > 0L) {
                    return
                }
                if (remaining < 0L) {
                    val exception = IllegalStateException()
                    // The lock is already held here, and JVM monitors are reentrant, so this inner
                    // block does not wait.
                    synchronized(counter.lock) {
                        counter.failure = exception
                    }
                    return
                }
                counter.finish()
            }
        }
    }

    /**
     * Reads a field declared on the receiver's own runtime class, where inherited fields are not
     * searched, after lifting access checks; an absent name throws NoSuchFieldException.
     */
    private fun Any.member(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    /**
     * Invokes a declared no-argument method by name in the same way; anything that method throws
     * arrives wrapped in InvocationTargetException.
     */
    private fun Any.call(name: String): Any? = javaClass.getDeclaredMethod(name).apply { isAccessible = true }.invoke(this)

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as WPSViewerActivity
                // The log and dialog steps run only while the activity is neither finishing nor
                // destroyed, and the dialog is shown only if previewDialog is set.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    DebugLog.logError(StringLookup.lookup("", ""),
                        StringLookup.lookup("", "") + activity.describeState())
                    val dialog = activity.previewDialog
                    if (dialog != null) {
                        dialog.showDialog(activity.supportFragmentManager)
                    }
                }
            }

            1 -> {
                val activity = target as PDF2WordConvertActivity
                try {
                    val intent = activity.getIntent()
                    val currentPath = activity.filePath
                    // An empty filePath falls back to the intent extra; a missing extra leaves
                    // path null and pdfInfo unchanged.
                    val path = if (currentPath.length == 0) {
                        intent.getStringExtra(PDF2WordConvertActivity.EXTRA_FILE_PATH)
                    } else {
                        currentPath
                    }
                    if (path != null) {
                        activity.pdfInfo = activity.readPdfInfo(path)
                    }
                } catch (throwable: Throwable) {
                    // Any failure, including one from readPdfInfo, is reported instead of thrown,
                    // so the UI step below still runs.
                    CrashReporter.report(StringLookup.lookup("", ""), throwable)
                }
                // Posted after both success and failure, so the UI-thread follow-up always gets
                // its turn.
                activity.runOnUiThread(UiDispatchTask(1, activity))
            }

            2 -> {
                // The current cached picture is recycled and its thumbnail entry dropped before
                // the adapter reselects its own selected position.
                val item = PictureCache.current
                if (item != null) {
                    item.recycle()
                    PictureCache.thumbnails.remove(item.id)
                }
                val preview = (target as ImageAdjustActivity).adjustAdapter
                if (preview != null) {
                    preview.select(preview.selectedPosition())
                }
            }

            3 -> {
                // emoji2's font loader and its members are private in the library: they are reached by name
                val loader = target
                // With no callback set, the branch returns before any font is fetched.
                synchronized(loader.member("mLock")!!) {
                    if (loader.member("mCallback") == null) {
                        return
                    }
                }
                try {
                    // The result code decides the path: 0 goes on to build metadata, while any
                    // other value throws and ends in onFailed below.
                    val font = loader.call("retrieveFontInfo") as FontsContractCompat.FontInfo
                    val resultCode = font.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.member("mLock")!!) {}
                    }
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val metadata = try {
                        // The trace sections are nested, and each is closed in a finally block, so
                        // an exception still leaves every begin paired with an end.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = loader.member("mContext") as Context
                        val fonts = arrayOf(font)
                        TraceCompat.beginSection("TypefaceCompat.createFromFontInfo")
                        val typeface = try {
                            TypefaceCompat.createFromFontInfo(context, null, fonts, 0)
                        } finally {
                            Trace.endSection()
                        }
                        // The font file is memory-mapped from its uri; a null buffer or null
                        // typeface means MetadataRepo cannot be built, so either one goes to the
                        // failure path.
                        val buffer = TypefaceCompatUtil.mmap(context, null, font.uri)
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            MetadataRepo.create(typeface, buffer)
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The callback is read again under the lock and may now be null, in which case
                    // the result is dropped; cleanUp runs after both success and failure.
                    synchronized(loader.member("mLock")!!) {
                        (loader.member("mCallback") as EmojiCompat.MetadataRepoLoaderCallback?)?.onLoaded(metadata)
                    }
                    loader.call("cleanUp")
                } catch (throwable: Throwable) {
                    synchronized(loader.member("mLock")!!) {
                        (loader.member("mCallback") as EmojiCompat.MetadataRepoLoaderCallback?)?.onFailed(throwable)
                    }
                    loader.call("cleanUp")
                }
            }

            4 -> {
                val task = target as PageRestoreTask
                // A cancelled task does nothing; otherwise it scrolls to the view's pending range,
                // if one is set.
                if (!task.cancelled) {
                    val word = task.word
                    val range = word.control.view.pendingRange
                    if (range != null) {
                        try {
                            word.scrollTo(range)
                        } catch (exception: Exception) {
                            // failures are ignored
                        }
                    }
                }
            }

            5 -> r_2.e(target as r_2)
            6 -> (target as CaseDispatchFunction).invoke(Throwable(StringLookup.lookup("", "")))
            7 -> (target as View).setVisibility(View.GONE)
            8 -> {
                val activity = target as SessionController
                val request = activity.createRequest()
                // The same request object is both submitted and wrapped in the callback, and the
                // tracker is told only after submit returns.
                activity.submit(request, 1028, RequestCallback(request))
                activity.tracker.onSubmitted()
            }

            9 -> releaseOne()
            10 -> n1_2.b(target as n1_2)
            11 -> (target as LegacyBaseActivity).applyPendingUpdate()
            12 -> {
                val activity = target as PDFOrganizeActivity
                activity.progressText?.setText(activity.getResources().getString(R.string.progress_processing))
            }

            13 -> {
                val info = target as DocumentInfo
                info.bannerView?.setBackgroundColor(info.getResources().getColor(R.color.doc_banner_background))
            }

            14 -> {
                val activity = target as DorriRaActivity
                activity.progressText?.setText(activity.getResources().getString(R.string.progress_processing))
            }

            15 -> {
                val activity = target as RenderHost
                try {
                    // Errors from releasing the renderer are printed and swallowed, so run() does
                    // not throw here.
                    activity.renderer.release()
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }

            16 -> (target as PDFReaderView).isAnimating = false
            17 -> (target as ReaderFragment).refreshViews()
            18 -> (target as PDFPageView).refresh()
            19 -> {
                val task = target as AddTextStartTask
                task.editor.textPreview = null
                task.editor.pageView.invalidate()
            }

            20 -> (target as BaseFileAdapter).isRefreshing = false
            21 -> {
                // Pending picture tasks are cancelled before DocumentOpener.openHome is called.
                PictureCache.cancelAllTasks()
                DocumentOpener.openHome(target as Img2PDFChooseActivity)
            }

            22 -> {
                val activity = target as PDF2ImgConvertActivity
                activity.resultGroup?.setVisibility(View.GONE)
                // When progressBar is null, nothing below runs and only the result group is
                // hidden.
                val progressView = activity.progressBar
                if (progressView != null) {
                    progressView.setProgress(0)
                    val planTime = activity.planTime
                    progressView.setPlanTime(planTime)
                    activity.progressText?.setText(progressView.getResources().getString(R.string.progress_converting))
                    activity.loadingView?.setVisibility(View.VISIBLE)
                    // planTime is used as a delay in milliseconds, so a planTime of 3000 runs
                    // finishRunnable about three seconds after the bar resets to 0.
                    progressView.postDelayed(activity.finishRunnable, planTime)
                }
            }

            23 -> (target as PDFPreviewActivity).isPreviewPending = false
            else -> {
                val dialog = target as ConvertingDialog
                dialog.loadingLayout.setVisibility(View.VISIBLE)
                dialog.actionLayout.setVisibility(View.GONE)
                dialog.messageText.setVisibility(View.GONE)
                // With the close listener removed and both cancel paths turned off, back presses
                // and outside touches no longer close the dialog, so it stays open until code
                // dismisses it.
                dialog.closeButton.setOnClickListener(null)
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
            }
        }
    }
}
