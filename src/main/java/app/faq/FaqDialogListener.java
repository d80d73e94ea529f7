/*
 * Dialog callback for the PDF preview screen. Confirming starts the FAQ screen from the preview
 * activity with the arguments 4 and false, then finishes the preview. Cancelling only finishes it.
 * Either way the preview activity ends.
 */
package app.faq;

import elvibex.office.viewer.filereader.pages.FaqActivity;
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity;

import callback.DialogCallback;

public final class FaqDialogListener implements DialogCallback {
    public final PDFPreviewActivity activity;

    public FaqDialogListener(PDFPreviewActivity hostActivity) {
        this.activity = hostActivity;
    }

    @Override
    public final void onConfirm() {
        FaqActivity.FaqLauncher.getClass();
        FaqActivity.FaqLauncher.start(this.activity, 4, false);
        this.activity.finish();
    }

    @Override
    public final void onCancel() {
        this.activity.finish();
    }
}
