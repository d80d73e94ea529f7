package app.pdf.render;

import Di.K_2;

import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity;

import android.view.View;
import android.widget.ProgressBar;

import app.download.LoadEvent;

import app.pdf.signedit.PreviewUiState;

import di.C_2;
import di.o_2;

import ki.i_2;

import si.p;

/** Shows the progress bar and updates it with the reported percentage. */
@ki.e_2(c = "elvibex.office.viewer.filereader.pdf2word.utils.DynamicLoaderCoroutineBridge$launchWithLifecycleCollectFlow$1$1$1", f = "DynamicLoaderCoroutineBridge.kt", l = {}, m = "invokeSuspend", v = 2)
public final class PreviewProgressCoroutine extends i_2 implements p {
    public final LoadEvent $progressEvent;
    public final PreviewUiState $uiState;

    public PreviewProgressCoroutine(PreviewUiState uiState, LoadEvent loadEvent, ii.e_2 continuation) {
        super(2, continuation);
        this.$uiState = uiState;
        this.$progressEvent = loadEvent;
    }

    @Override
    public final ii.e_2<C_2> create(Object obj, ii.e_2<?> continuation) {
        return (ii.e_2<C_2>) (ii.e_2) new PreviewProgressCoroutine(this.$uiState, this.$progressEvent, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((PreviewProgressCoroutine) (Object) create((K_2) coroutineScope, (ii.e_2) continuation)).invokeSuspend(C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o_2.b(obj);
        int i = ((LoadEvent.Progress) this.$progressEvent).percent;
        PreviewUiState uiState = this.$uiState;
        PDFPreviewActivity.PreviewCompanion previewCompanion = PDFPreviewActivity.Companion;
        PDFPreviewActivity pDFPreviewActivity = uiState.activity;
        if (pDFPreviewActivity.uiReady) {
            View view = pDFPreviewActivity.loadingView;
            if (view != null) {
                view.setVisibility(8);
            }
            View view2 = pDFPreviewActivity.progressBar;
            if (view2 != null) {
                view2.setVisibility(0);
            }
            ProgressBar progressBar = pDFPreviewActivity.progressBar;
            if (progressBar != null) {
                progressBar.setProgress(i);
            }
        }
        return C_2.a;
    }
}
