package elvibex.office.viewer.filereader.viewer.pdf;

import lib.pdfeditor.PDFReaderView;

/**
 * The reader's page view under its compiled name, as app/async/ActionDispatcher 10 and app/dispatch/PostRunnable
 * name it; {@link PDFPreviewActivity} makes it. currentPage is the page it last moved to.
 */
public class PDFPreviewActivity$initDocView$1 extends PDFReaderView {
    public static int currentPage;

    public PDFPreviewActivity$initDocView$1(PDFPreviewActivity activity) {
        super(activity);
    }

    @Override
    protected void onMoveToChild(int i) {
        super.onMoveToChild(i);
        currentPage = i;
    }
}
