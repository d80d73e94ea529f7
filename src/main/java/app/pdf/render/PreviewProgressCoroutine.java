/*
 * One-shot coroutine launched for each progress event. It shows the percentage carried by the
 * event on the preview screen's progress bar. It does no suspending work, so its body runs
 * straight through once on the dispatcher that launched it. If the activity is not yet ready, the
 * event's percentage is dropped, not stored, and only a later event can update the bar. Each view
 * is null-checked on its own, so a missing loading view does not stop the progress bar from
 * updating.
 */
package app.pdf.render;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlinx.coroutines.CoroutineScope;

import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity;

import android.view.View;
import android.widget.ProgressBar;

import app.download.LoadEvent;

import app.pdf.signedit.PreviewUiState;

import kotlin.Unit;
import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

/** Shows the progress bar and updates it with the reported percentage. */
@DebugMetadata(c = "elvibex.office.viewer.filereader.pdf2word.utils.DynamicLoaderCoroutineBridge$launchWithLifecycleCollectFlow$1$1$1", f = "DynamicLoaderCoroutineBridge.kt", l = {}, m = "invokeSuspend", v = 2)
public final class PreviewProgressCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Held as the general event type, but only ever read as a Progress event.
    public final LoadEvent $progressEvent;
    public final PreviewUiState $uiState;

    public PreviewProgressCoroutine(PreviewUiState uiState, LoadEvent loadEvent, Continuation continuation) {
        super(2, continuation);
        this.$uiState = uiState;
        this.$progressEvent = loadEvent;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The copy keeps the same state and event, so restarting it shows the same percentage
        // again.
        return (Continuation<Unit>) (Continuation) new PreviewProgressCoroutine(this.$uiState, this.$progressEvent, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((PreviewProgressCoroutine) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The cast relies on FlowEmitter building this coroutine only for Progress events. Any
        // other event type would throw ClassCastException here.
        int i = ((LoadEvent.Progress) this.$progressEvent).percent;
        PreviewUiState uiState = this.$uiState;
        PDFPreviewActivity.PreviewCompanion previewCompanion = PDFPreviewActivity.Companion;
        PDFPreviewActivity pDFPreviewActivity = uiState.activity;
        // When uiReady is false, nothing below runs and the method just returns Unit.
        if (pDFPreviewActivity.uiReady) {
            View view = pDFPreviewActivity.loadingView;
            if (view != null) {
                // Hides the loading view (View.GONE) so it does not overlap the determinate bar.
                view.setVisibility(8);
            }
            View view2 = pDFPreviewActivity.progressBar;
            if (view2 != null) {
                // Shows the progress bar (View.VISIBLE). This is harmless if it is already visible
                // from an earlier event.
                view2.setVisibility(0);
            }
            ProgressBar progressBar = pDFPreviewActivity.progressBar;
            if (progressBar != null) {
                // The percentage is passed through unchanged. For example, an event with percent
                // 40 sets the bar to 40, which on the default maximum of 100 fills it to 40
                // percent.
                progressBar.setProgress(i);
            }
        }
        return Unit.INSTANCE;
    }
}
