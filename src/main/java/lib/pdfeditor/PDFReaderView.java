package lib.pdfeditor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The reader of a PDF document: a page tap on a link goes to the link's page, or opens its address.
 */
public class PDFReaderView extends ReaderView {
    private boolean linksEnabled = true;

    public PDFReaderView(Context context) {
        super(context);
    }

    public void setLinksEnable(boolean enabled) {
        linksEnabled = enabled;
    }

    @Override
    protected boolean onTapPage(PageView v, float x, float y) {
        if (!linksEnabled || !(v instanceof PDFPageView)) return false;
        LinkInfo link = ((PDFPageView) v).hitLink(x, y);
        if (link == null) return false;
        if (link.targetPage >= 0) {
            setDisplayedViewIndex(link.targetPage);
        } else if (link.uri != null) {
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.uri)));
            } catch (RuntimeException e) {
                return false;
            }
        }
        return true;
    }
}
