/*
 * Hands a popup button's tap to the annotate tools of the overlay's page, which it reads at the
 * moment of the click rather than when the listener is built.
 */
package lib.pdfeditor;

import android.view.View;

/** A popup's numbered button: 1 to 3 mark the page's selected text (highlight, underline, strikeout), 4 copies it. */
public final class IndexClickListener implements View.OnClickListener {
    private final PageOverlayView overlay;
    private final int index;

    public IndexClickListener(PageOverlayView overlay, int index) {
        this.overlay = overlay;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        PDFPageView page = overlay.page;
        if (page.annotController == null) return;
        if (index == 4) {
            page.annotController.copySelection(page);
        } else {
            Annotation.AnnotationType[] types = {Annotation.AnnotationType.HIGHLIGHT, Annotation.AnnotationType.UNDERLINE,
                    Annotation.AnnotationType.STRIKEOUT};
            // The index counts from one, so index 2 reads types[1] and marks the selection as
            // UNDERLINE.
            page.annotController.markSelection(page, types[index - 1]);
        }
    }
}
