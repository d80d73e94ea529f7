package android.graphics.pdflib.data;

/**
 * Plain holder for one page's native handle, index and size. Every field stays zero until a setter
 * is called.
 */
public final class PDFPage {
    //The cPointer of the PDFPage.
    private long cPointer;

    //The index of PDFPage.
    private int index;

    //The width of PDFPage.
    private int width;
    //The height of PDFPage.
    private int height;


    public final long getCPointer() {
        return cPointer;
    }

    public final int getHeight() {
        return height;
    }

    public final int getIndex() {
        return index;
    }

    public final int getWidth() {
        return width;
    }

    public final void setCPointer(long cPointer) {
        this.cPointer = cPointer;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setWidth(int width) {
        this.width = width;
    }
}
