/*
 * Shows a page number in the activity's page text view, turning the stored index into a number one
 * higher.
 */
package app.callback;

import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity;
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.ConvertReaderView;

import android.widget.TextView;

/**
 * Runnable to update the current page number text.
 */
public final class PageIndicatorUpdater implements Runnable {
    public final PDF2WordConvertActivity activity;
    public final int pageNumber;

    public PageIndicatorUpdater(PDF2WordConvertActivity activity, int pageNumber) {
        this.activity = activity;
        this.pageNumber = pageNumber;
    }

    @Override public void run() {
        int mode = ConvertReaderView.MODE;
        TextView tvPage = activity.pageNumberText;
        // For example, index 0 is shown as 1; nothing happens if the view is absent.
        if (tvPage != null) tvPage.setText(String.valueOf(pageNumber + 1));
    }
}
