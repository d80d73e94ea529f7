/*
 * Coroutine launched once loading completes. It may start a background task, then resets the
 * preview screen out of its loading state. The background task is started before the uiReady
 * check, so it can run even when no views are updated. When the UI is ready, the loading view and
 * progress bar are hidden, and a status view is shown only if no network is available. A stored
 * pending action then runs at most once, and only when the screen is resumed and no blocking flag
 * is set.
 */
package app.pdf.render;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.CoroutineDispatcher;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import app.editlog.NetworkChecker;

import app.pdf.signedit.PreviewUiState;

import background.PreviewBackgroundConfig;
import background.PreviewBackgroundTask;

import kotlin.Unit;
import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import strings.StringLookup;

/** Hides the progress UI once loading has completed and runs a pending action if allowed. */
@DebugMetadata(c = "elvibex.office.viewer.filereader.pdf2word.utils.DynamicLoaderCoroutineBridge$launchWithLifecycleCollectFlow$1$1$2", f = "DynamicLoaderCoroutineBridge.kt", l = {}, m = "invokeSuspend", v = 2)
public final class PreviewVisibilityCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PreviewUiState $uiState;

    public PreviewVisibilityCoroutine(PreviewUiState uiState, Continuation continuation) {
        super(2, continuation);
        this.$uiState = uiState;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new PreviewVisibilityCoroutine(this.$uiState, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((PreviewVisibilityCoroutine) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        final PreviewUiState uiState = this.$uiState;
        // The string comes from StringLookup and is handed to the background task.
        final String str = StringLookup.resolve("", "");
        PDFPreviewActivity pDFPreviewActivity = uiState.activity;
        // The task runs in GlobalScope on the IO dispatcher. It is not tied to the activity
        // lifecycle and keeps running if the screen closes.
        if (PreviewBackgroundConfig.enabled) {
            GlobalScope scope = GlobalScope.INSTANCE;
            CoroutineDispatcher dispatcher = Dispatchers.getDefault();
            BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new PreviewBackgroundTask(pDFPreviewActivity, null, str));
        }
        PDFPreviewActivity.PreviewCompanion previewCompanion = PDFPreviewActivity.Companion;
        // Everything below needs the activity's views, so it is skipped entirely until uiReady is
        // set.
        if (pDFPreviewActivity.uiReady) {
            View view = pDFPreviewActivity.loadingView;
            if (view != null) {
                view.setVisibility(8);
            }
            // Network state is sampled once, here. If the network changes later, the status view
            // does not update until another completion event arrives.
            if (NetworkChecker.isAvailable(pDFPreviewActivity, 0)) {
                View view2 = pDFPreviewActivity.statusView;
                if (view2 != null) {
                    view2.setVisibility(8);
                }
            } else {
                View view3 = pDFPreviewActivity.statusView;
                if (view3 != null) {
                    // Shown (View.VISIBLE) only when the network check fails, for example when the
                    // device is offline after loading.
                    view3.setVisibility(0);
                }
            }
            View view4 = pDFPreviewActivity.progressBar;
            if (view4 != null) {
                // The progress bar is hidden last, after the network branch, so both outcomes end
                // with it gone.
                view4.setVisibility(8);
            }
            // All five conditions must hold: an action is pending, the lifecycle is at least
            // RESUMED, and the block, defer and hold flags are all clear. If any fails,
            // pendingAction stays true for a later attempt.
            if (pDFPreviewActivity.pendingAction && pDFPreviewActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && !pDFPreviewActivity.blockPending && !pDFPreviewActivity.deferPending && !pDFPreviewActivity.holdPending) {
                // The flag is cleared before the call, so a second completion event arriving
                // during the action cannot run it again.
                pDFPreviewActivity.pendingAction = false;
                pDFPreviewActivity.runPendingAction();
            }
        }
        return Unit.INSTANCE;
    }
}
