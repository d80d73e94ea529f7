/*
 * Lets one Runnable class carry several unrelated posted jobs: each instance holds an int, a kind
 * and a target, and run() casts target to the type that kind expects. The int serves as a progress
 * percentage, a list position or a page index. Any kind other than 0 to 3 takes the default
 * branch, which casts target to PDFPreviewActivity, so a mismatched target fails with
 * ClassCastException when the job runs.
 */
package app.dispatch;

import elvibex.office.viewer.filereader.R;
import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity;
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity;
import elvibex.office.viewer.filereader.viewer.pdf.PreviewReaderView;
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;

/** Runnable that applies a position or progress value, chosen by {@code kind}, to {@code target}. */
public final class PostRunnable implements Runnable {
    /**
     * Progress percent for kind 0, adapter position for kind 3, and zero-based page index for the
     * default kind.
     */
    public final int index;
    public final int kind;
    public final Object target;

    /**
     * Arguments come in the order index, kind, target, so new PostRunnable(42, 0, activity) posts
     * a 42 percent progress update.
     */
    public PostRunnable(int i, int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
        this.index = i;
    }

    /**
     * Fixes kind at 3, the branch that scrolls the organize screen's page grid.
     */
    public PostRunnable(int index, PDFOrganizeActivity activity) {
        this.kind = 3;
        this.index = index;
        this.target = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.index;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                WPSViewerActivity wPSViewerActivity = (WPSViewerActivity) obj;
                Dialog dialog = wPSViewerActivity.loadingDialog != null ? wPSViewerActivity.loadingDialog.getDialog() : null;
                // Text is written only while no loading dialog is showing; a null wrapper or a
                // null dialog counts as not showing.
                if (dialog == null || !dialog.isShowing()) {
                    TextView textView = wPSViewerActivity.progressText;
                    if (textView != null) {
                        // The percent sign is appended before formatting, so index 42 fills the
                        // resource's argument with "42%".
                        textView.setText(wPSViewerActivity.getString(R.string.edit_image_loading_path, i + "%"));
                        break;
                    }
                }
                break;
            case 1:
                com.applovin.impl.sdk.j_2.b((com.applovin.impl.sdk.j_2.a_2) obj, i);
                break;
            case 2:
                MaxAdPlacer.a((MaxAdPlacer) obj, i);
                break;
            case 3:
                PDFOrganizeActivity pDFOrganizeActivity = (PDFOrganizeActivity) obj;
                if (i >= 0) {
                    PDFOrganizeActivity.PageAdapter pageAdapter = pDFOrganizeActivity.pageAdapter;
                    // Positions outside 0 to item count minus one are ignored, and a missing
                    // adapter counts as zero items, so with 5 pages index 5 does nothing while
                    // index 2 scrolls.
                    if (i < (pageAdapter != null ? pageAdapter.items.size() : 0)) {
                        RecyclerView recyclerView = pDFOrganizeActivity.recyclerView;
                        RecyclerView.LayoutManager layoutManager = recyclerView != null ? recyclerView.getLayoutManager() : null;
                        GridLayoutManager gridLayoutManager = layoutManager instanceof GridLayoutManager ? (GridLayoutManager) layoutManager : null;
                        if (gridLayoutManager != null) {
                            // Offset 0 puts the page at the top edge of the list; layout managers
                            // other than GridLayoutManager are left untouched.
                            gridLayoutManager.scrollToPositionWithOffset(i, 0);
                        }
                    }
                    break;
                }
                break;
            default:
                int i2 = PreviewReaderView.currentPage;
                TextView textView2 = ((PDFPreviewActivity) obj).pageNumberView;
                if (textView2 != null) {
                    // Shown one-based, so index 0 displays "1".
                    textView2.setText(String.valueOf(i + 1));
                }
                break;
        }
    }
}
