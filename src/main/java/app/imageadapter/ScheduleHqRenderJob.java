/*
 * Waits 150 ms, then asks PdfOrganizePagePreviewAdapter.Companion.loadHqPatch to render a
 * high-quality patch for the page's display rect. It runs as a resumable state machine. Label 0
 * starts the delay, label 1 resumes after it, and label 2 resumes after loadHqPatch suspended. The
 * delay can be cancelled, so cancelling this job during the wait stops it before any render
 * starts.
 */
package app.imageadapter;

import android.graphics.RectF;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import strings.StringLookup;
import kotlin.coroutines.Continuation;

@DebugMetadata(c = "elvibex.office.viewer.filereader.convert.adapter.PdfOrganizePagePreviewAdapter$scheduleHqRender$1", f = "PdfOrganizePagePreviewAdapter.kt", l = {144, 145}, m = "invokeSuspend", v = 2)
public final class ScheduleHqRenderJob extends SuspendLambda implements Function2<Object, Object, Object> {
    // This is the resume point: 0 for a fresh start, 1 after the delay, 2 after loadHqPatch. Any
    // other value throws.
    public int label;
    public final PdfOrganizePagePreviewAdapter this$0;
    public final PdfOrganizePagePreviewAdapter.PhotoPageViewHolder $holder;
    public final int pageIndex;
    // The rect and view size are captured when the render is scheduled and passed to loadHqPatch
    // unchanged, even if the view changes during the delay.
    public final RectF $rect;
    public final int $viewWidth;
    public final int $viewHeight;

    public ScheduleHqRenderJob(PdfOrganizePagePreviewAdapter pdfOrganizePagePreviewAdapter,
                            PdfOrganizePagePreviewAdapter.PhotoPageViewHolder photoPageViewHolder, int pageIndex, RectF rect,
                            int viewWidth, int viewHeight, Continuation<? super ScheduleHqRenderJob> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = pdfOrganizePagePreviewAdapter;
        this.$holder = photoPageViewHolder;
        this.pageIndex = pageIndex;
        this.$rect = rect;
        this.$viewWidth = viewWidth;
        this.$viewHeight = viewHeight;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ScheduleHqRenderJob(this.this$0, this.$holder, this.pageIndex, this.$rect, this.$viewWidth, this.$viewHeight, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ScheduleHqRenderJob) (Object) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(obj);
                this.label = 1;
                // The label is set to 1 before delaying, so the resume lands in case 1. If the job
                // is cancelled during the wait, the failure arrives there.
                if (DelayKt.delay(150L, this) == coroutineSuspended) {
                    return coroutineSuspended;
                }
                break;
            case 1:
                // throwOnFailure rethrows any failure delivered on resume, including cancellation
                // during the delay. In that case loadHqPatch is never reached.
                ResultKt.throwOnFailure(obj);
                break;
            case 2:
                ResultKt.throwOnFailure(obj);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException(StringLookup.lookup("", ""));
        }
        // The label is set to 2 before the call, so a suspension inside loadHqPatch resumes in
        // case 2, which only checks for failure and finishes.
        this.label = 2;
        return PdfOrganizePagePreviewAdapter.Companion.loadHqPatch(this.this$0, this.$holder, this.pageIndex, this.$rect, this.$viewWidth, this.$viewHeight, this) == coroutineSuspended ? coroutineSuspended : Unit.INSTANCE;
    }
}
