/*
 * Starts thumbnail rendering for one page-selection row and streams the results into that row. It
 * runs as a resumable state machine. Label 0 records the page index on the holder and asks
 * PdfPageRenderer.renderPages for a Flow. Label 1 resumes with that Flow if the request suspended.
 * Label 2 is reached once collecting through a PageChooseCollector has suspended and finished. If
 * the adapter has no pageLabel, it returns at once and renders nothing.
 */
package app.imageadapter;

import app.convert.PageRenderState;
import app.convert.PdfPageRenderer;
import kotlin.ResultKt;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import strings.StringLookup;
import kotlin.coroutines.Continuation;

@DebugMetadata(c = "elvibex.office.viewer.filereader.convert.adapter.PdfPageChooseAdapter$onBindViewHolder$1$1$1", f = "PdfPageChooseAdapter.kt", l = {99, 99}, m = "invokeSuspend", v = 2)
public final class PageChooseLoadJob extends SuspendLambda implements Function2<Object, Object, Object> {
    // These saved locals (holder, state, adapter, and the int below) carry values across the first
    // suspension, so case 1 can restore them when it resumes.
    public PageSelectAdapter.PageSelectViewHolder L$0;
    public PageRenderState L$1;
    public PageSelectAdapter L$2;
    public int I$0;
    // This is the resume point: 0 for a fresh start, 1 after renderPages suspended, 2 after
    // collect suspended. Any other value throws.
    public int label;
    public final PageSelectAdapter this$0;
    public final PageSelectAdapter.PageSelectViewHolder $holder;
    public final PageRenderState $state;

    public PageChooseLoadJob(PageSelectAdapter pageSelectAdapter, PageSelectAdapter.PageSelectViewHolder pageSelectViewHolder,
                          PageRenderState pageRenderState, Continuation<? super PageChooseLoadJob> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = pageSelectAdapter;
        this.$holder = pageSelectViewHolder;
        this.$state = pageRenderState;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new PageChooseLoadJob(this.this$0, this.$holder, this.$state, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PageChooseLoadJob) (Object) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        final PageSelectAdapter holder;
        final PageRenderState statusIcon;
        PageSelectAdapter.PageSelectViewHolder pageSelectViewHolder;
        int spilledValue;
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure(obj);
                if (this.this$0.pageLabel == null) {
                    return Unit.INSTANCE;
                }
                statusIcon = this.$state;
                holder = this.this$0;
                pageSelectViewHolder = this.$holder;
                // The state's page index is written into holder.boundPosition before rendering
                // starts. Bind jobs compare each result's pageIndex against this value, so results
                // for pages the row showed earlier are ignored.
                int pageIndex = pageSelectViewHolder.boundPosition = statusIcon.pageIndex;
                this.L$0 = pageSelectViewHolder;
                this.L$1 = statusIcon;
                this.L$2 = holder;
                this.I$0 = 0;
                // The label is set before the suspending call, so that a suspension resumes in
                // case 1 with the saved locals.
                this.label = 1;
                // fails with NullPointerException when the page source is missing
                holder.pageSource.getClass();
                Lazy rendererState = PdfPageRenderer.lazyState;
                // The render size comes from the adapter's halfWidth and thumbHeight fields. The
                // call either returns the Flow directly or returns the suspended marker.
                obj = PdfPageRenderer.renderPages(pageIndex, holder.halfWidth, holder.thumbHeight);
                if (obj == coroutineSuspended) {
                    return coroutineSuspended;
                }
                spilledValue = 0;
                break;
            // This restores the locals saved in case 0. The Flow arrives in obj, and
            // throwOnFailure rethrows if the render request failed.
            case 1:
                spilledValue = this.I$0;
                holder = this.L$2;
                statusIcon = this.L$1;
                PageSelectAdapter.PageSelectViewHolder pageSelectViewHolder2 = this.L$0;
                ResultKt.throwOnFailure(obj);
                pageSelectViewHolder = pageSelectViewHolder2;
                break;
            case 2:
                String cast = (String) (Object) this.L$0;
                ResultKt.throwOnFailure(obj);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException(StringLookup.lookup("", ""));
        }
        // Both the direct path and the resumed path reach this point with obj holding the Flow of
        // render results.
        Flow flow = (Flow) obj;
        PageChooseCollector Collector = new PageChooseCollector<>(pageSelectViewHolder, holder, statusIcon);
        // The saved references are cleared before collecting, because the collector already holds
        // its own copies and this frame does not need them while collection runs.
        this.L$0 = null;
        this.L$1 = null;
        this.L$2 = null;
        this.I$0 = spilledValue;
        this.label = 2;
        // collect runs until the flow completes. Each emitted result goes through the collector to
        // a main-thread bind job.
        if (flow.collect(Collector, this) == coroutineSuspended) {
            return coroutineSuspended;
        }
        return Unit.INSTANCE;
    }
}
