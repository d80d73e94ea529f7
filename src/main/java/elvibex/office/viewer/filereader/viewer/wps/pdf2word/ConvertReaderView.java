package elvibex.office.viewer.filereader.viewer.wps.pdf2word;

import lib.pdfeditor.PDFReaderView;

/**
 * The PDF-to-Word screen's reader, as app/callback/ViewerSetupCallback makes it; MODE is what
 * app/callback/PageIndicatorUpdater reads. The reader itself does the work.
 */
public class ConvertReaderView extends PDFReaderView {
    public static final int MODE = 0;

    public ConvertReaderView(PDF2WordConvertActivity activity) {
        super(activity);
    }
}
