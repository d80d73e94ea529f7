/*
 * Builds and wires the PDF reader view when loading progress reaches 100 while the loading view is
 * visible. It creates a ConvertReaderView for the activity's PDF core and attaches scroll, zoom
 * and page adapters. It looks up toolbar, page and scroll-handle views and stores them on the
 * activity, sets static ReaderView options, posts page-count and page-bitmap work to the handler,
 * and adds the reader to the layout. It then picks the start page: 0, then an intent extra when
 * the file format matches, then a saved index when state is being restored, each later choice
 * overriding the earlier one.
 */
package app.callback;

import app.click.ClickDispatcher3;
import app.dispatch.PageDispatchRunnable;
import app.dispatch.ViewActionTask;
import app.editlog.Analytics;

import elvibex.office.viewer.filereader.compress.scroll.IPZjScrollHandle2;
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity;
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.ConvertReaderView;

import android.os.BaseBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import elvibex.office.viewer.filereader.view.FakeLoadingProgressBar;

import lib.pdfeditor.PDFReaderView;
import lib.pdfeditor.PageAdapter;
import lib.pdfeditor.ReaderView;
import lib.pdfeditor.ZjPDFCore;

import strings.StringLookup;
import elvibex.office.viewer.filereader.R;

/**
 * Sets up the document viewer once the fake loading progress reaches 100.
 */
public final class ViewerSetupCallback implements FakeLoadingProgressBar.OnProgressListener {
    public final PDF2WordConvertActivity activity;

    public ViewerSetupCallback(PDF2WordConvertActivity activity) {
        this.activity = activity;
    }

    @Override public void onProgress(int progress) {
        int pageIndex = 0;
        // Any other progress value is ignored.
        if (progress == 100) {
            PDF2WordConvertActivity activity = this.activity;
            View pbLoading = activity.loadingView;
            // Hiding the loading view also guards against a second setup: a later 100 finds it
            // GONE and skips everything.
            if (pbLoading != null && pbLoading.getVisibility() == View.VISIBLE) {
                View pbLoading2 = activity.loadingView;
                if (pbLoading2 != null) {
                    pbLoading2.setVisibility(View.GONE);
                }
                // Read early but used only when restoreState is set.
                BaseBundle data = activity.savedState;

                ZjPDFCore zjPDFCore = activity.pdfCore;
                // Without a PDF core nothing more is set up, though the loading view is already
                // hidden.
                if (zjPDFCore != null) {
                    ConvertReaderView local4 = new ConvertReaderView(activity);
                    // Stored on the activity first, because every later step reads the reader back
                    // through activity.readerView.
                    activity.readerView = local4;

                    local4.setOnPageScrollListener(new ThrottledScrollListener(activity));
                    ReaderView readerView = activity.readerView;
                    if (readerView != null) {
                        readerView.setZoomChangeListener(new ListenerAdapter(activity));
                    }

                    ReaderView readerView2 = activity.readerView;
                    if (readerView2 != null) {
                        readerView2.setAdapter(new PageAdapter(activity, activity, zjPDFCore));
                    }

                    int level = Analytics.level;
                    Analytics.log(StringLookup.get("", "").concat(activity.getSourceName()));

                    AppCompatImageView ivBack = (AppCompatImageView) activity.findViewById(R.id.iv_back);
                    if (ivBack != null) {
                        // Id 0 makes the back icon call the activity's onBackPressed.
                        ivBack.setOnClickListener(new ClickActionListener(0, activity));
                    }

                    // These fields are read by PageCountUpdater and the click dispatcher, and they
                    // are assigned before the updater posted below can run.
                    activity.scrollHandle = (IPZjScrollHandle2) activity.findViewById(R.id.scroll_handle);
                    activity.pageJumpView = activity.findViewById(R.id.ll_page);
                    activity.currentPageText = (AppCompatTextView) activity.findViewById(R.id.tv_page_current);
                    activity.totalPageText = (AppCompatTextView) activity.findViewById(R.id.tv_page_total);

                    View view2 = activity.pageJumpView;
                    if (view2 != null) {
                        view2.setOnClickListener(new ClickDispatcher3(1, activity));
                    }

                    View view3 = activity.readerView;
                    if (view3 != null) {
                        view3.setBackgroundColor(activity.getColor(R.color.viewer_background));
                    }

                    IPZjScrollHandle2 scrollHandle = activity.scrollHandle;
                    if (scrollHandle != null) {
                        scrollHandle.setForceHide(false);
                    }

                    View view4 = activity.readerView;
                    if (view4 != null) {
                        view4.post(new PageDispatchRunnable(1, activity));
                    }

                    // These are static flags on ReaderView, so they apply to every reader view,
                    // not only this one.
                    ReaderView.annotationEnabled = false;
                    ReaderView.continuousMode = true;
                    ReaderView.fitWidth = true;

                    ViewGroup group = (ViewGroup) activity.findViewById(R.id.page_info_group);
                    activity.pageInfoGroup = group;
                    if (group != null) {
                        // Starts invisible; ScrollTouchHelper shows it when the scroll handle is
                        // pressed.
                        group.setVisibility(View.INVISIBLE);
                    }

                    activity.pageNumberText = (TextView) activity.findViewById(R.id.tv_page_number);

                    activity.titleText = (TextView) activity.findViewById(R.id.tv_name);

                    int pageCount = zjPDFCore.countPages();
                    // Posted rather than run directly, so the texts are set on a later handler
                    // pass. The current page starts at 1 and the total is the core's page count.
                    activity.handler.post(new PageCountUpdater(activity, 1, pageCount));

                    activity.handler.post(new PageBitmap(0, activity, zjPDFCore));

                    PDFReaderView view5 = activity.readerView;
                    if (view5 != null) {
                        view5.setLinksEnable(true);
                    }

                    ReaderView readerView21 = activity.readerView;
                    if (readerView21 != null) {
                        // Default start page is 0; the checks below may override it.
                        readerView21.setDisplayedViewIndex(0);
                    }

                    new ViewActionTask(2, activity);

                    IPZjScrollHandle2 view23 = activity.scrollHandle;
                    if (view23 != null) {
                        view23.setOnTouchListener(new ScrollTouchHelper(activity));
                    }

                    ReaderView readerView25 = activity.readerView;
                    if (readerView25 != null) {
                        // The reader keeps a reference to the same scroll handle, which may be
                        // null.
                        readerView25.scrollHandle = activity.scrollHandle;
                    }

                    ViewGroup relativeLayout1 = (RelativeLayout) activity.findViewById(R.id.rl_reader);
                    if (relativeLayout1 != null) {
                        // Attached only after configuration; if rl_reader is missing, the reader
                        // is never added to the layout.
                        relativeLayout1.addView(activity.readerView);
                    }

                    ZjPDFCore core11 = activity.pdfCore;
                    boolean sameFormat;
                    // A null core gives sameFormat false, so the intent page is not applied.
                    if (core11 != null) {
                        String string = core11.fileFormat();
                        sameFormat = StringLookup.get("", "").equals(string);
                    } else {
                        sameFormat = false;
                    }

                    if (sameFormat) {
                        // The intent extra falls back to page 0 when absent.
                        int p = activity.getIntent().getIntExtra(StringLookup.get("", ""), 0);
                        ReaderView readerView29 = activity.readerView;
                        if (readerView29 != null) {
                            readerView29.setDisplayedViewIndex(p);
                        }
                    }

                    // Restoring state overrides the intent page. With restoreState set but no
                    // saved bundle, the index falls back to 0.
                    if (activity.restoreState) {
                        if (data != null) {
                            pageIndex = data.getInt(PDF2WordConvertActivity.KEY_PAGE_INDEX, 0);
                        }

                        ReaderView readerView31 = activity.readerView;
                        if (readerView31 != null) {
                            readerView31.setDisplayedViewIndex(pageIndex);
                        }
                    }
                }
            }
        }
    }
}
