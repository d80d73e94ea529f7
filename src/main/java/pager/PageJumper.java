package pager;

/** Shows a page by its index (app/callback/PageChangeTimer uses the PDF-to-Word screen's, which nothing sets here). */
public interface PageJumper {
    void jumpTo(int index);
}
