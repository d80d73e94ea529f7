package lib.pdfeditor;

/** Another version's action run on the reader (app/click/MultiHandler: refresh it); nothing here runs one. */
public interface ReaderViewAction {
    void run(PDFReaderView readerView);
}
