/*
 * Writes the current and total page numbers into the activity's two page text views when run.
 * ViewerSetupCallback posts it on the activity's handler with current page 1.
 */
package app.callback;

import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity;

import android.widget.TextView;

/**
 * Runnable to update the current and total page count texts.
 */
public final class PageCountUpdater implements Runnable {
    public final PDF2WordConvertActivity activity;
    public final int currentPage;
    public final int totalPage;

    public PageCountUpdater(PDF2WordConvertActivity activity, int currentPage, int totalPage) {
        this.activity = activity;
        this.currentPage = currentPage;
        this.totalPage = totalPage;
    }

    @Override public void run() {
        TextView tvCurrentPage = activity.currentPageText;
        // Each view is null-checked on its own, so a missing current-page view still lets the
        // total be written.
        if (tvCurrentPage != null) tvCurrentPage.setText(String.valueOf(currentPage));

        TextView tvTotalPage = activity.totalPageText;
        if (tvTotalPage != null) tvTotalPage.setText(String.valueOf(totalPage));
    }
}
