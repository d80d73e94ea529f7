/*
 * Runs after a new SignatureImageView is laid out and records its placement in page terms. It
 * needs the referenced view to be a PageView. It then clamps the signature inside the page,
 * converts its transform against the page's signature layout, and builds an ADD record whose old
 * and new values match. The record goes to the controller and the view to its page's save manager.
 * Last, the view is shown selected and the reader's change listener is told. The copy class runs
 * these same steps.
 */
package app.pdf.signedit

import android.view.View
import app.editlog.SignatureTransform
import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity
import kotlin.jvm.internal.Ref
import lib.pdfeditor.PDFReaderView
import lib.pdfeditor.PageView
import lib.zj.sign.SignatureImageView
import lib.zj.sign.SignatureLayout
import signature.SignOperation
import signature.SignatureRecord

/**
 * Once a new signature is laid out in the screen's layer over its page ([pageRef]): kept within the page,
 * its placing recorded, kept for the save, and shown selected.
 */
class SignatureViewPostActionAlt(
    private val view: SignatureImageView,
    private val pageRef: Ref.ObjectRef<View>,
    private val signLayout: SignatureLayout,
    private val controller: SignatureController,
    private val activity: PdfEditActivity,
    private val sourceScale: Float,
    private val baseScale: Float,
    private val viewer: PDFReaderView,
) : Runnable {
    override fun run() {
        // Without a PageView behind the reference, nothing is clamped, recorded or saved.
        val page = pageRef.element as? PageView ?: return
        SignatureController.clampToPage(view)
        // This is read after the clamp, so the record holds where the signature was moved to, not
        // where it was dropped.
        val c = SignatureTransform.fromView(view, signLayout, page.getSignatureLayout())
        val record = SignatureRecord(view.signId, view.getCopyParentId(), SignOperation.ADD, view.bindPage, false, 0)
        record.pathInfo = view.getSignPathActionInfo()
        record.scale = c.scaleX
        record.newScale = c.scaleX
        record.rotation = c.rotation
        record.newRotation = c.rotation
        record.translationX = c.translationX
        record.newTranslationX = c.translationX
        record.translationY = c.translationY
        record.newTranslationY = c.translationY
        record.width = c.width.toInt()
        record.height = c.height.toInt()
        controller.onSignatureRecord(record)
        activity.pdfCore?.getSignatureSaveManager()?.addSignature(view.bindPage, view)
        view.showSelected()
        viewer.getSignatureChangeListener()?.onSignatureChanged()
    }
}

/** The same for a copy of [source], laid out beside it. */
class SignatureViewPostAction(
    view: SignatureImageView,
    pageRef: Ref.ObjectRef<View>,
    signLayout: SignatureLayout,
    source: SignatureImageView,
    controller: SignatureController,
    activity: PdfEditActivity,
    sourceScale: Float,
    baseScale: Float,
    viewer: PDFReaderView,
) : Runnable by SignatureViewPostActionAlt(view, pageRef, signLayout, controller, activity, sourceScale, baseScale, viewer)
