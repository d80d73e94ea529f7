/*
 * Applies a stored index to its target: kind 0 selects that index on a DecorViewCallback, and any
 * other kind writes the index into a PDF preview's status and jumps the current page view to it.
 */
package app.flow;

import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity;

import lib.pdfeditor.PageView;

import strings.StringLookup;

public final class IndexRunnable implements Runnable{

    public final int kind;
    public final int index;
    public final Object target;

    /**
     * The constructor takes the index first and the kind second.
     */
    public IndexRunnable(int index, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((DecorViewCallback) this.target).select(this.index);
                return;
            default:
                PageView pageView = ((PDFPreviewActivity) this.target).getCurrentPageView();
                int page = this.index;
                // A missing page view or a negative index only updates the status text, and the
                // jump is skipped.
                if (pageView != null && page >= 0) {
                    ((PDFPreviewActivity) this.target).updateStatus(StringLookup.text("", "") + this.index);
                    pageView.jumpTo((PDFPreviewActivity) this.target, page);
                } else {
                    ((PDFPreviewActivity) this.target).updateStatus(StringLookup.text("", "") + this.index);
                }

        }
    }
}
