package elvibex.office.viewer.filereader.viewer.pdf;

import lib.pdfeditor.PDFReaderView;

/**
 * The reader's page view, as app/async/ActionDispatcher 10 and app/dispatch/PostRunnable
 * name it; {@link PDFPreviewActivity} makes it. currentPage is the page it last moved to.
 */
public class PreviewReaderView extends PDFReaderView {
    public static int currentPage;

    public PreviewReaderView(PDFPreviewActivity activity) {
        super(activity);
    }

    @Override
    protected void onMoveToChild(int i) {
        super.onMoveToChild(i);
        currentPage = i;
    }
}
