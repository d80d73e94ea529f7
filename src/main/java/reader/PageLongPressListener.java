package reader;

import lib.pdfeditor.PDFPageView;

/** Hears a touch on a page that the text editor did not use, at (x, y) of the reader. */
public interface PageLongPressListener {
    void onPageTouched(PDFPageView page, float x, float y);
}
