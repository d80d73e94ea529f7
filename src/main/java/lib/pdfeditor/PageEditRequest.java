package lib.pdfeditor;

/** What a page's text editor works on now: a block or an image of a page, -1 for none. */
public final class PageEditRequest {
    public final PDFPageView view;
    public final int page;
    public final int block;
    public final int image;

    public PageEditRequest(PDFPageView view, int page, int block, int image) {
        this.view = view;
        this.page = page;
        this.block = block;
        this.image = image;
    }
}
