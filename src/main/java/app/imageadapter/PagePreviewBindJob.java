/*
 * Applies one rendered page bitmap to a preview row's photo view on the main thread, after
 * checking that the row still shows that page. The captured holder, adapter and render state are
 * copied into a fresh instance by create and run by invoke. A bitmap result replaces the image and
 * clears the state's visible flag. A missing bitmap shows a placeholder and sets the flag.
 */
package app.imageadapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.convert.PageRenderState;
import app.convert.PdfPageRenderer;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;

@DebugMetadata(c = "elvibex.office.viewer.filereader.convert.adapter.PdfPagePreviewAdapter$onBindViewHolder$1$1$1$1$1", f = "PdfPagePreviewAdapter.kt", l = {}, m = "invokeSuspend", v = 2)
public final class PagePreviewBindJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PdfPageRenderer.PageRenderResult $result;
    public final SimplePagePreviewAdapter.PreviewViewHolder $holder;
    public final SimplePagePreviewAdapter this$0;
    public final PageRenderState $state;

    public PagePreviewBindJob(PdfPageRenderer.PageRenderResult pageRenderResult,
                       SimplePagePreviewAdapter.PreviewViewHolder previewViewHolder, SimplePagePreviewAdapter simplePagePreviewAdapter,
                       PageRenderState pageRenderState, Continuation<? super PagePreviewBindJob> continuation) {
        super(2, (Continuation) continuation);
        this.$result = pageRenderResult;
        this.$holder = previewViewHolder;
        this.this$0 = simplePagePreviewAdapter;
        this.$state = pageRenderState;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new PagePreviewBindJob(this.$result, this.$holder, this.this$0, this.$state, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PagePreviewBindJob) (Object) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // holder.position identifies the page the row currently shows. A result for any other
        // index comes from an earlier binding of this reused row, so it is skipped.
        if (this.$result.pageIndex != this.$holder.position) {
            return Unit.INSTANCE;
        }
        Bitmap bitmap = this.$result.bitmap;
        if (bitmap != null) {
            // The bitmap is wrapped with the adapter activity's resources, so the drawable uses
            // the activity's display density.
            this.$holder.photoView.setImageDrawable(new BitmapDrawable(this.this$0.activity.getResources(), this.$result.bitmap));
            // A false flag marks that real page content is shown. The placeholder branch sets it
            // to true.
            this.$state.visible = false;
        } else {
            // The placeholder image is chosen by the adapter's tablet flag.
            this.$holder.photoView.setImageResource(this.this$0.isTablet ? 2131232157 : 2131232155);
            this.$state.visible = true;
        }
        return Unit.INSTANCE;
    }
}
