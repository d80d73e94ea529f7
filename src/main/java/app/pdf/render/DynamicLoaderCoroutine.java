/*
 * Coroutine body that subscribes to the shared loader event flow and hands every event to a
 * FlowEmitter bound to one preview activity and its UI state. The flow is passed through FlowKt.b
 * with Integer.MAX_VALUE before collection. It follows the suspend state machine pattern. Label 0
 * starts collection, and label 1 means collection has resumed after suspending. create and invoke
 * build a fresh copy that carries the same activity and state, then run it.
 */
package app.pdf.render;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.flow.FlowKt;

import kotlinx.coroutines.CoroutineScope;

import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity;

import app.download.DynamicLoaderHelper;

import app.pdf.signedit.PreviewUiState;

import kotlin.Unit;
import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import strings.StringLookup;

/** Collects loader events and hands each one to a {@link FlowEmitter}. */
@DebugMetadata(c = "elvibex.office.viewer.filereader.pdf2word.utils.DynamicLoaderCoroutineBridge$launchWithLifecycleCollectFlow$1", f = "DynamicLoaderCoroutineBridge.kt", l = {45}, m = "invokeSuspend", v = 2)
public final class DynamicLoaderCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PDFPreviewActivity $activity;
    public final PreviewUiState $uiState;
    // Resume point: 0 before collection starts, 1 once collection has been entered.
    public int label;

    public DynamicLoaderCoroutine(PDFPreviewActivity pDFPreviewActivity, PreviewUiState uiState, Continuation continuation) {
        super(2, continuation);
        this.$activity = pDFPreviewActivity;
        this.$uiState = uiState;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each start gets its own instance, so the label of one run never leaks into another.
        return (Continuation<Unit>) (Continuation) new DynamicLoaderCoroutine(this.$activity, this.$uiState, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((DynamicLoaderCoroutine) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        int i = this.label;
        // Any label other than 0 or 1 means an invalid resume and throws.
        if (i != 0) {
            if (i != 1) {
                throw new IllegalStateException(StringLookup.resolve("", ""));
            }
            // On resume, a failure from the collection is rethrown here. Otherwise the body just
            // finishes with Unit.
            ResultKt.throwOnFailure(obj);
        } else {
            ResultKt.throwOnFailure(obj);
            FlowEmitter flowEmitter = new FlowEmitter(this.$activity, this.$uiState);
            // The label is set before collecting, so a suspended run resumes in the label 1 branch
            // instead of subscribing again.
            this.label = 1;
            // collect only returns when the flow ends or fails. If it suspends, the marker is
            // returned to the caller unchanged.
            if (FlowKt.b(DynamicLoaderHelper.eventFlow, Integer.MAX_VALUE).collect(flowEmitter, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
        }
        return Unit.INSTANCE;
    }
}
