/*
 * Forwards page-scroll events to the activity's updatePageIndicator, using lastEventTime to drop
 * events that come too soon after the last accepted one.
 */
package app.callback;

import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity;

import lib.pdfeditor.ReaderView.OnPageScrollListener;

/**
 * Throttles page-scroll events to fire at most once per 100ms.
 */
public final class ThrottledScrollListener implements OnPageScrollListener {
    /**
     * Starts at 0, so the first event after construction passes the check.
     */
    public long lastEventTime;
    public final PDF2WordConvertActivity activity;

    public ThrottledScrollListener(PDF2WordConvertActivity activity) {
        this.activity = activity;
    }

    @Override public void onPageScrolled(int pos) {
        long now = System.currentTimeMillis();
        long diff = now - this.lastEventTime;
        // The comparison is strict: with last 1000 and now 1100, diff is 100 and no update runs.
        // The scrolled position is not used.
        if (diff > 100) {
            this.lastEventTime = System.currentTimeMillis();
            PDF2WordConvertActivity activity = this.activity;
            activity.updatePageIndicator();

        }
    }
}
