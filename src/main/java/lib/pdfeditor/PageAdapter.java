package lib.pdfeditor;

import android.content.Context;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The pages of the engine's document as views for a {@link ReaderView}; page sizes are read once.
 */
public class PageAdapter extends BaseAdapter {
    private final Context context;
    private final ZjPDFCore core;
    private final SparseArray<PointF> pageSizes = new SparseArray<>();

    public PageAdapter(Context context, ZjPDFCore core) {
        this.context = context;
        this.core = core;
    }

    /** The form app/callback/ViewerSetupCallback calls, the screen given twice; the second is not used here. */
    public PageAdapter(Context context, Context host, ZjPDFCore core) {
        this(context, core);
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /** The page's size in points. */
    public PointF getPageSize(int position) {
        PointF size = pageSizes.get(position);
        if (size == null) {
            size = core.getPageSize(position);
            pageSizes.put(position, size);
        }
        return size;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PDFPageView pageView = convertView instanceof PDFPageView ? (PDFPageView) convertView : new PDFPageView(context, core);
        pageView.setPage(position, getPageSize(position));
        return pageView;
    }
}
