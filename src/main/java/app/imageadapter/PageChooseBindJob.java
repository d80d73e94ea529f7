/*
 * Applies one rendered page thumbnail to a row of the page-selection list on the main thread, but
 * only if the row still shows that page. Each instance captures the page result, the row's holder,
 * the adapter and the page's shared render state; create copies these into a fresh instance, and
 * invoke runs it immediately. A result with a bitmap shows the thumbnail and the status icon and
 * clears the state's visible flag. A result without a bitmap shows a placeholder image and sets
 * that flag.
 */
package app.imageadapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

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

@DebugMetadata(c = "elvibex.office.viewer.filereader.convert.adapter.PdfPageChooseAdapter$onBindViewHolder$1$1$1$1$1$1", f = "PdfPageChooseAdapter.kt", l = {}, m = "invokeSuspend", v = 2)
public final class PageChooseBindJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PdfPageRenderer.PageRenderResult $result;
    public final PageSelectAdapter.PageSelectViewHolder $holder;
    public final PageSelectAdapter this$0;
    public final PageRenderState $state;

    public PageChooseBindJob(PdfPageRenderer.PageRenderResult pageRenderResult, PageSelectAdapter.PageSelectViewHolder pageSelectViewHolder,
                          PageSelectAdapter pageSelectAdapter, PageRenderState pageRenderState,
                          Continuation<? super PageChooseBindJob> continuation) {
        super(2, (Continuation) continuation);
        this.$result = pageRenderResult;
        this.$holder = pageSelectViewHolder;
        this.this$0 = pageSelectAdapter;
        this.$state = pageRenderState;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new PageChooseBindJob(this.$result, this.$holder, this.this$0, this.$state, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PageChooseBindJob) (Object) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Rows are reused, and PageChooseLoadJob rewrites boundPosition each time a row is bound
        // to a new page. A late result for page 3 that arrives after the row moved to page 7 is
        // therefore dropped, rather than drawing the wrong thumbnail.
        if (this.$result.pageIndex != this.$holder.boundPosition) {
            return Unit.INSTANCE;
        }
        Bitmap bitmap = this.$result.bitmap;
        View iconStatus = this.$holder.statusIcon;
        View selectBg = this.$holder.selectIcon;
        AppCompatImageView pageThumb = this.$holder.thumbView;
        if (bitmap != null) {
            pageThumb.setImageDrawable(new BitmapDrawable(this.this$0.activity.getResources(), this.$result.bitmap));
            // The selection background is VISIBLE (0) only while state.rendering is true.
            // Otherwise it is INVISIBLE (4), which hides it but keeps its layout space.
            selectBg.setVisibility(this.$state.rendering ? 0 : 4);
            iconStatus.setVisibility(0);
            // A false visible flag records that a real thumbnail is on screen. The placeholder
            // branch below sets it back to true.
            this.$state.visible = false;
        } else {
            // The tablet flag picks which placeholder to show. The status icon is set to GONE (8),
            // so it takes no layout space while there is no thumbnail.
            pageThumb.setImageResource(this.this$0.isTablet ? 2131232156 : 2131232155);
            selectBg.setVisibility(4);
            iconStatus.setVisibility(8);
            this.$state.visible = true;
        }
        return Unit.INSTANCE;
    }
}
