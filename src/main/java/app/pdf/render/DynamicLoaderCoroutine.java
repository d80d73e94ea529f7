package app.pdf.render;

import Di.K_2;

import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity;

import app.download.DynamicLoaderHelper;

import app.pdf.signedit.PreviewUiState;

import di.C_2;
import di.o_2;

import ki.i_2;

import si.p;

import strings.StringLookup;

/** Collects loader events and hands each one to a {@link FlowEmitter}. */
@ki.e_2(c = "elvibex.office.viewer.filereader.pdf2word.utils.DynamicLoaderCoroutineBridge$launchWithLifecycleCollectFlow$1", f = "DynamicLoaderCoroutineBridge.kt", l = {45}, m = "invokeSuspend", v = 2)
public final class DynamicLoaderCoroutine extends i_2 implements p {
    public final PDFPreviewActivity $activity;
    public final PreviewUiState $uiState;
    public int label;

    public DynamicLoaderCoroutine(PDFPreviewActivity pDFPreviewActivity, PreviewUiState uiState, ii.e_2 continuation) {
        super(2, continuation);
        this.$activity = pDFPreviewActivity;
        this.$uiState = uiState;
    }

    @Override
    public final ii.e_2<C_2> create(Object obj, ii.e_2<?> continuation) {
        return (ii.e_2<C_2>) (ii.e_2) new DynamicLoaderCoroutine(this.$activity, this.$uiState, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((DynamicLoaderCoroutine) (Object) create((K_2) coroutineScope, (ii.e_2) continuation)).invokeSuspend(C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ji.a_2 coroutineSingletons = ji.a_2.COROUTINE_SUSPENDED;
        int i = this.label;
        if (i != 0) {
            if (i != 1) {
                throw new IllegalStateException(StringLookup.resolve("", ""));
            }
            o_2.b(obj);
        } else {
            o_2.b(obj);
            FlowEmitter flowEmitter = new FlowEmitter(this.$activity, this.$uiState);
            this.label = 1;
            if (Gi.i_2.b(DynamicLoaderHelper.eventFlow, Integer.MAX_VALUE).collect(flowEmitter, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
        }
        return C_2.a;
    }
}
