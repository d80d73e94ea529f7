package lib.pdfeditor;

import android.content.Context;

/**
 * A page of a PDF document: a page view that also knows the page's links.
 */
public class PDFPageView extends PageView {
    private LinkInfo[] links;

    public PDFPageView(Context context, ZjPDFCore core) {
        super(context, core);
    }

    @Override
    public void setPage(int index, android.graphics.PointF pageSize) {
        if (index != pageNumber) links = null;
        super.setPage(index, pageSize);
    }

    /** The link under (x, y) of this view, or null. */
    public LinkInfo hitLink(float x, float y) {
        if (pageNumber < 0) return null;
        if (links == null) links = core.getPageLinks(pageNumber);
        float s = getScale();
        for (LinkInfo link : links) {
            if (link.rect.contains(x / s, y / s)) return link;
        }
        return null;
    }
}
