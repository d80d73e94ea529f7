/*
 * Runs one of two deferred actions chosen by kind. Case 0 reports a load failure to a
 * PdfPagePreviewAdapter's full-screen ad listener, using error code 1 with arg3 as the message.
 * Any other kind places a signature record on the page currently shown in a PdfEditActivity's
 * reader.
 */
package app.tasks2;

import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity;

import android.content.Context;
import android.view.View;

import app.pdf.signedit.SignatureController;
import app.ui.handlers.ErrorInfo;

import mediation.FullScreenAd;

import lib.pdfeditor.PDFPageView;
import lib.pdfeditor.PageView;
import lib.pdfeditor.ReaderView;

import signature.SignatureRecord;

public final class ResultRunnable implements Runnable {
    public final int kind;
    public final Object arg3, arg1, arg2;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                PdfPagePreviewAdapter pdfPagePreviewAdapter = (PdfPagePreviewAdapter) this.arg1;
                FullScreenAd.Listener listener = pdfPagePreviewAdapter.listener;
                if (listener != null) {
                    // Skipped entirely when the adapter has no listener set.
                    ErrorInfo error = new ErrorInfo(1, (String) this.arg3);
                    listener.onAdFailed((Context) this.arg2, error);
                }
            }
            break;
            default: {
                PdfEditActivity pdfEditActivity = (PdfEditActivity) this.arg1;
                ReaderView readerView = pdfEditActivity.readerView;
                // If there is no reader view, or the shown view is not a PDF page, the signature
                // record is dropped without any call.
                View displayedView = readerView != null ? readerView.getDisplayedView() : null;
                if (displayedView instanceof PDFPageView) {
                    ((SignatureController) this.arg2).addSignatureFromRecord((PageView) displayedView, (SignatureRecord) this.arg3);
                }
            }
        }
    }

    public ResultRunnable(int kind, Object arg1, Object arg2, Object arg3) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }
}
