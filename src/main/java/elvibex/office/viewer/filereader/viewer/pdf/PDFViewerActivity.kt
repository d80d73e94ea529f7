/*
 * Shows a PDF document in a PDFView, inside the controls provided by BaseViewerActivity. On the
 * first resume it checks whether the document opens without a password. If it does, it loads the
 * view straight away; if not, it shows a password dialog whose listener receives a reference to
 * that dialog. setViewer builds a new scroll handle that writes "page / count" into the progress
 * text, then configures and starts the load with the current view type, full-screen flag and
 * password. A change of view type reloads through the same path, and a load failure is passed to
 * handleSetViewerError.
 */
package elvibex.office.viewer.filereader.viewer.pdf

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.viewer.BaseViewerActivity
import elvibex.office.viewer.filereader.viewer.data.ViewType
import elvibex.office.viewer.filereader.viewer.pdf.scroll.PDFViewerScrollHandle

import android.annotation.SuppressLint
import android.graphics.pdflib.core.PDFLink
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View

import androidx.appcompat.app.b.PDFView
import androidx.appcompat.app.b.util.FitPolicy
import androidx.appcompat.widget.AppCompatTextView

import app.module.core.ui.common.receiver.ReceiverManager
import app.module.core.ui.viewer.pdf.OnErrorHandler
import app.module.core.ui.viewer.pdf.OnLoadCompleteHandler
import app.module.core.ui.viewer.pdf.OnPageChangeHandler
import app.module.core.ui.viewer.pdf.OnPageErrorHandler
import app.module.core.ui.viewer.pdf.OnPdfClickHandler
import app.module.core.ui.viewer.pdf.PasswordListener
import app.module.core.ui.viewer.pdf.password.PasswordDialog

import app.editlog.Analytics as EventTracker
import data.base.common.document.source.UriDocumentSource

import app.common.base.util.ErrorReporter as CrashReporter

import java.io.File

import kotlinx.coroutines.launch

import kotlin.jvm.internal.Ref

class PDFViewerActivity : BaseViewerActivity() {
    
    var pdfView: PDFView? = null
    var progressText: AppCompatTextView? = null
    var scrollHandle: PDFViewerScrollHandle? = null
    var lastPage = INITIAL_VALUE
    var startTime: Long = 0
    /**
     * Read only in onDestroy here: when true the receiver manager is unregistered and the flag is
     * reset, so it is not unregistered twice.
     */
    var hasRegisteredReceiver = false
    /**
     * Passed to setViewer when the view type changes, so a reload uses the same password.
     */
    var password: String? = null
    /**
     * Makes the password check and first load run once, not every time the activity returns to the
     * foreground.
     */
    var isFirstResume = true

    companion object {
        const val INITIAL_VALUE = 0
    }

    override fun getLayoutId(): Int = R.layout.activity_pdf_viewer

    override fun initViews() {
        super.initViews()
        pdfView = findViewById(R.id.pdfView)
        progressText = findViewById(R.id.tv_progress)
        pdfView?.setOnClickListener(OnPdfClickHandler(this@PDFViewerActivity))
    }

    @SuppressLint("MissingSuperCall")
    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
            // Success with a null password means the document needs no password.
            if (isPasswordCorrect(null)) {
                passwordRequired = false
                setViewer(null)
            } else {
                passwordRequired = true
                // The listener is built before the dialog, so it gets a Ref whose element is only
                // filled in by the next statement.
                val passwordDialogRef = Ref.ObjectRef<PasswordDialog>()
                val listener = PasswordListener(this@PDFViewerActivity, passwordDialogRef)
                passwordDialogRef.element = PasswordDialog().apply {
                    onPasswordListener = listener
                }
                EventTracker.track("预览页面", "view_password_show")
                passwordDialogRef.element.showDialog(supportFragmentManager)
            }
        }
    }

    override fun getCurrentPageNumber(): Int {
        // The view counts pages from zero and the base class from one, so index 0 is reported as
        // page 1; with no view this still returns 1.
        return (pdfView?.currentPage ?: 0) + 1
    }

    override fun getPageCount(): Int {
        return pdfView?.pageCount ?: 0
    }

    override fun isScrollHandleVisible(): Boolean {
        // Before setViewer has created a handle, the handle counts as visible.
        val handle = scrollHandle ?: return true
        return handle.visibility == View.VISIBLE
    }

    override fun setFullScreen(enabled: Boolean) {
        scrollHandle?.setIsFullScreen(enabled)
    }

    override fun goToPage(page: Int) {
        // Turns the one-based page back into the view's index, so page 5 becomes 4.
        pdfView?.let { view ->
            view.m((page - 1).toInt(), true)
        }
    }

    override fun setNightMode(enabled: Boolean) {
        pdfView?.let { view ->
            view.setNightMode(enabled)
        }
        pdfView?.invalidate()
    }

    override fun onViewTypeChanged(viewType: ViewType) {
        // Reloading applies the swipe and paging options that setViewer derives from the new view
        // type.
        setViewer(password)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (hasRegisteredReceiver) {
            ReceiverManager.getInstance(this).unregister()
            hasRegisteredReceiver = false
        }
        // Errors raised while tearing the view down are reported instead of thrown out of
        // onDestroy.
        try {
            pdfView?.let {
                it.s()
            }
        } catch (e: Throwable) {
            CrashReporter.report(e, "pdaod")
        }
    }

    fun isPasswordCorrect(password: String?): Boolean {
        // Starts as true, so with no uri, or if opening or checking throws, the document is
        // treated as needing no password.
        var isCorrect = true
        uri?.let { uri ->
            try {
                // The descriptor is closed by use after the check, and only a result of 1 counts
                // as correct.
                contentResolver.openFileDescriptor(uri, "r")!!.use { pfd ->
                    isCorrect = PDFLink.cIsPasswordCorrect(pfd.fd, password) == 1
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return isCorrect
    }

    fun updateFullScreenState() {
        // Full screen is requested exactly when the controls are visible, so successive calls
        // switch between the two states; the scroll handle receives the same flag.
        val isControlsVisible = controlsView?.visibility == View.VISIBLE
        applyFullScreen(isControlsVisible)
        scrollHandle?.setIsFullScreen(isControlsVisible)
    }

    fun setViewer(password: String?) {
        val fullScreen = isFullScreenEnabled()
        // Page-by-page mode switches on every swipe-dependent option set below, and continuous
        // mode switches them off.
        val swipe = currentViewType() == ViewType.PAGE_BY_PAGE
        pdfView?.let { view ->
            try {
                // A new handle is made on each load, so the page count shown always comes from
                // this view.
                scrollHandle = object : PDFViewerScrollHandle(this@PDFViewerActivity) {
                    override fun setPageNum(pageNum: Int) {
                        super.setPageNum(pageNum)
                        progressText?.let {
                            val s = "$pageNum / ${view.pageCount}"
                            val spannableString = SpannableString(s)
                            // The span covers only the current page's digits, so in "12 / 40" only
                            // "12" is drawn at 1.7 times the size.
                            spannableString.setSpan(RelativeSizeSpan(1.7f), 0, pageNum.toString().length, 0)
                            it.text = spannableString
                        }
                    }
                }.apply {
                    setPageNumViewClickListener(this@PDFViewerActivity)
                }

                scrollHandle?.setPageNumViewScrollListener(this)

                // A "file" URI whose path starts with "/file:/" is rebuilt from the file path
                if (Build.VERSION.SDK_INT < 23 && "file".equals(uri?.scheme, true) && uri?.path?.startsWith("/file:/") == true) {
                    uri = Uri.fromFile(File(filePath!!))
                    val path = filePath
                    // Keeps the text after the last slash, so /sdcard/a.pdf shows as a.pdf, and a
                    // null or empty path shows nothing.
                    titleView?.text = if (path.isNullOrEmpty()) "" else path.substring(path.lastIndexOf("/") + 1)
                }

                // The builder receives the password, the view's current page, the new scroll
                // handle, handlers bound to this activity, and the swipe and full-screen flags,
                // and is then started.
                view.b(UriDocumentSource(uri), null).apply {
                    this.j = password
                    this.g = view.currentPage
                    this.b = true
                    this.h = swipe
                    this.o = true
                    this.n = FitPolicy.BOTH
                    this.q = swipe
                    this.p = swipe
                    this.r = fullScreen
                    this.i = true
                    this.k = scrollHandle
                    this.c = OnLoadCompleteHandler(this@PDFViewerActivity)
                    this.e = OnPageChangeHandler(this@PDFViewerActivity, view)
                    this.f = OnErrorHandler(this@PDFViewerActivity)
                    this.d = OnPageErrorHandler(this@PDFViewerActivity)
                    this.m = swipe
                    this.l = 4
                }.a()
            } catch (e: Throwable) {
                // Sets the load state to error, removes a temp file and reports, so the viewer stops loading
                launch { handleSetViewerError(e) }
            }
        }
    }

    override fun onBackPressed() {
        // Back leaves the screen only while the controls are showing; otherwise it toggles the
        // full-screen state instead.
        if (controlsView?.visibility == View.VISIBLE) {
            super.onBackPressed()
        } else {
            updateFullScreenState()
        }
    }
}
