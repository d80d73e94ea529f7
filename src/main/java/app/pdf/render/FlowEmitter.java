/*
 * Collector that turns each loader event into a UI update, launched on the main dispatcher in the
 * activity's lifecycle scope. Progress events go to PreviewProgressCoroutine, and completion goes
 * to PreviewVisibilityCoroutine. Load failures run a LoaderFlowCollectAction. emit does not wait
 * for the launched work and returns Unit right away, so collection moves on at once. Several
 * launched updates can therefore be queued on the main thread in event order.
 */
package app.pdf.render;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineDispatcher;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.flow.FlowCollector;

import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import app.download.LoadEvent;

import app.pdf.signedit.PreviewUiState;

import kotlin.Unit;
import kotlin.NoWhenBranchMatchedException;

/** Launches a UI update in the activity's lifecycle scope for each loader event. */
public final class FlowEmitter<T> implements FlowCollector {
    public final PDFPreviewActivity $activity;
    public final PreviewUiState $uiState;

    public FlowEmitter(PDFPreviewActivity pDFPreviewActivity, PreviewUiState uiState) {
        this.$activity = pDFPreviewActivity;
        this.$uiState = uiState;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        LoadEvent loadEvent = (LoadEvent) obj;
        // The order of the checks matters only for readability. The three event types are tested
        // in turn, and exactly one branch launches work.
        boolean z = loadEvent instanceof LoadEvent.Progress;
        PreviewUiState uiState = this.$uiState;
        PDFPreviewActivity pDFPreviewActivity = this.$activity;
        if (z) {
            // Work launched in the lifecycle scope is cancelled when the activity is destroyed, so
            // late events never touch a dead screen.
            LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(pDFPreviewActivity);
            CoroutineDispatcher dispatcher = Dispatchers.getDefault();
            BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new PreviewProgressCoroutine(uiState, loadEvent, null));
        } else if (loadEvent instanceof LoadEvent.Completed) {
            LifecycleCoroutineScope scope2 = LifecycleOwnerKt.getLifecycleScope(pDFPreviewActivity);
            CoroutineDispatcher dispatcher2 = Dispatchers.getDefault();
            BuildersKt.launch(scope2, Dispatchers.getMain(), CoroutineStart.DEFAULT, new PreviewVisibilityCoroutine(uiState, null));
        } else {
            if (!(loadEvent instanceof LoadEvent.LoadFailed)) {
                // Any other event type throws here. The exception ends the collection that
                // DynamicLoaderCoroutine started.
                throw new NoWhenBranchMatchedException();
            }
            LifecycleCoroutineScope scope3 = LifecycleOwnerKt.getLifecycleScope(pDFPreviewActivity);
            CoroutineDispatcher dispatcher3 = Dispatchers.getDefault();
            // The failure action runs synchronously inside the launched coroutine on the main
            // dispatcher. It receives both the UI state and the failed event.
            BuildersKt.launch(scope3, Dispatchers.getMain(), CoroutineStart.DEFAULT, (launchScope, completion) -> { new LoaderFlowCollectAction(uiState, loadEvent).invoke(); return Unit.INSTANCE; });
        }
        return Unit.INSTANCE;
    }
}
