package app.pdf.render;

import Di.c0_2;
import Di.g_2;

import Gi.h_2;

import Ii.s_2;

import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity;

import androidx.lifecycle.r_2;
import androidx.lifecycle.w_2;

import app.download.LoadEvent;

import app.pdf.signedit.PreviewUiState;

import di.C_2;
import di.k_2;

/** Launches a UI update in the activity's lifecycle scope for each loader event. */
public final class FlowEmitter<T> implements h_2 {
    public final PDFPreviewActivity $activity;
    public final PreviewUiState $uiState;

    public FlowEmitter(PDFPreviewActivity pDFPreviewActivity, PreviewUiState uiState) {
        this.$activity = pDFPreviewActivity;
        this.$uiState = uiState;
    }

    @Override
    public final Object emit(Object obj, ii.e_2 continuation) {
        LoadEvent loadEvent = (LoadEvent) obj;
        boolean z = loadEvent instanceof LoadEvent.Progress;
        PreviewUiState uiState = this.$uiState;
        PDFPreviewActivity pDFPreviewActivity = this.$activity;
        if (z) {
            r_2 scope = w_2.a(pDFPreviewActivity);
            Ki.c_2 dispatcher = c0_2.a;
            g_2.c(scope, s_2.a, new PreviewProgressCoroutine(uiState, loadEvent, null), 2);
        } else if (loadEvent instanceof LoadEvent.Completed) {
            r_2 scope2 = w_2.a(pDFPreviewActivity);
            Ki.c_2 dispatcher2 = c0_2.a;
            g_2.c(scope2, s_2.a, new PreviewVisibilityCoroutine(uiState, null), 2);
        } else {
            if (!(loadEvent instanceof LoadEvent.LoadFailed)) {
                throw new k_2();
            }
            r_2 scope3 = w_2.a(pDFPreviewActivity);
            Ki.c_2 dispatcher3 = c0_2.a;
            g_2.c(scope3, s_2.a, new LoaderFlowCollectAction(uiState, loadEvent, null), 2);
        }
        return C_2.a;
    }
}
