package app.pdf.render;

import Di.K_2;
import Di.c0_2;
import Di.g_2;
import Di.q0_2;

import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity;

import android.view.View;

import androidx.lifecycle.l_2;

import app.editlog.NetworkChecker;

import app.pdf.signedit.PreviewUiState;

import background.PreviewBackgroundConfig;
import background.PreviewBackgroundTask;

import di.C_2;
import di.o_2;

import ki.i_2;

import si.p;

import strings.StringLookup;

/** Hides the progress UI once loading has completed and runs a pending action if allowed. */
@ki.e_2(c = "elvibex.office.viewer.filereader.pdf2word.utils.DynamicLoaderCoroutineBridge$launchWithLifecycleCollectFlow$1$1$2", f = "DynamicLoaderCoroutineBridge.kt", l = {}, m = "invokeSuspend", v = 2)
public final class PreviewVisibilityCoroutine extends i_2 implements p {
    public final PreviewUiState $uiState;

    public PreviewVisibilityCoroutine(PreviewUiState uiState, ii.e_2 continuation) {
        super(2, continuation);
        this.$uiState = uiState;
    }

    @Override
    public final ii.e_2<C_2> create(Object obj, ii.e_2<?> continuation) {
        return (ii.e_2<C_2>) (ii.e_2) new PreviewVisibilityCoroutine(this.$uiState, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((PreviewVisibilityCoroutine) (Object) create((K_2) coroutineScope, (ii.e_2) continuation)).invokeSuspend(C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o_2.b(obj);
        final PreviewUiState uiState = this.$uiState;
        final String str = StringLookup.resolve("", "");
        PDFPreviewActivity pDFPreviewActivity = uiState.activity;
        if (PreviewBackgroundConfig.enabled) {
            q0_2 scope = q0_2.a;
            Ki.c_2 dispatcher = c0_2.a;
            g_2.c(scope, Ki.b_2.c, new PreviewBackgroundTask(pDFPreviewActivity, null, str), 2);
        }
        PDFPreviewActivity.PreviewCompanion previewCompanion = PDFPreviewActivity.Companion;
        if (pDFPreviewActivity.uiReady) {
            View view = pDFPreviewActivity.loadingView;
            if (view != null) {
                view.setVisibility(8);
            }
            if (NetworkChecker.isAvailable(pDFPreviewActivity, 0)) {
                View view2 = pDFPreviewActivity.statusView;
                if (view2 != null) {
                    view2.setVisibility(8);
                }
            } else {
                View view3 = pDFPreviewActivity.statusView;
                if (view3 != null) {
                    view3.setVisibility(0);
                }
            }
            View view4 = pDFPreviewActivity.progressBar;
            if (view4 != null) {
                view4.setVisibility(8);
            }
            if (pDFPreviewActivity.pendingAction && pDFPreviewActivity.getLifecycle().b().a(l_2.b_2.RESUMED) && !pDFPreviewActivity.blockPending && !pDFPreviewActivity.deferPending && !pDFPreviewActivity.holdPending) {
                pDFPreviewActivity.pendingAction = false;
                pDFPreviewActivity.runPendingAction();
            }
        }
        return C_2.a;
    }
}
