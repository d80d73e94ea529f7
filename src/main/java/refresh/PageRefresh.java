package refresh;

import lib.pdfeditor.PDFPageView;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 12, the page was edited: it is drawn again. */
public final class PageRefresh implements Runnable {
    public final int kind;
    public final Object target;

    public PageRefresh(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 12 && target != null) ((PDFPageView) target).onPageEdited();
    }
}
