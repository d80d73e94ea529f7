/*
 * Reacts to touches on the scroll handle, where ViewerSetupCallback installs it. A press shows the
 * page info group and signals the start of scrolling. A release signals the end and refreshes the
 * reader's visible pages.
 */
package app.callback;

import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity;

import android.view.View;

import java.util.Map;

import gesture.GeometryUtils;

import lib.pdfeditor.PDFPageView;
import lib.pdfeditor.PDFReaderView;

import pages.PageKey;

public final class ScrollTouchHelper extends GeometryUtils {
    public final PDF2WordConvertActivity activity;

    public ScrollTouchHelper(PDF2WordConvertActivity activity) {
        this.activity = activity;
    }

    @Override public void onTouchDown() {
        PDF2WordConvertActivity activity = this.activity;
        View view = activity.pageInfoGroup;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        // The group is shown before onScrollStart, and the start is signalled even when the group
        // is null.
        activity.onScrollStart();
    }

    @Override public void onTouchUp() {
        PDF2WordConvertActivity activity = this.activity;
        // onScrollEnd runs before the refresh, and the refresh is skipped when there is no reader
        // view.
        activity.onScrollEnd();
        PDFReaderView readerView = activity.readerView;
        if (readerView != null) {
            // Refresh only the page views that are currently visible
            for (Map.Entry<PageKey, View> entry : readerView.pageViews.entrySet()) {
                if (entry.getKey().visible) {
                    View view = entry.getValue();
                    // Entries whose view is not a PDFPageView are passed over.
                    PDFPageView page = view instanceof PDFPageView ? (PDFPageView) view : null;
                    if (page != null) {
                        page.refresh();
                    }
                }
            }
        }
    }
}
