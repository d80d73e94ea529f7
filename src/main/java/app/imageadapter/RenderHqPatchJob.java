/*
 * Installs a freshly rendered high-quality patch bitmap over a zoomed page on the main thread, or
 * discards it if the view has changed since the render. The job carries the holder, the page
 * index, the display rect at render time, the bitmap and its offset. It takes responsibility for
 * the bitmap: it either recycles it as stale or gives it to the holder, then recycles the holder's
 * previous patch.
 */
package app.imageadapter;

import android.graphics.Bitmap;
import android.graphics.RectF;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;

@DebugMetadata(c = "elvibex.office.viewer.filereader.convert.adapter.PdfOrganizePagePreviewAdapter$renderHqPatch$2", f = "PdfOrganizePagePreviewAdapter.kt", l = {}, m = "invokeSuspend", v = 2)
public final class RenderHqPatchJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PdfOrganizePagePreviewAdapter.PhotoPageViewHolder $holder;
    public final int $pageIndex;
    public final RectF $sourceRect;
    public final Bitmap $bitmap;
    public final float $offsetX;
    public final float $offsetY;

    public RenderHqPatchJob(PdfOrganizePagePreviewAdapter.PhotoPageViewHolder holder, int pageIndex, RectF sourceRect, Bitmap bitmap, float offsetX,
                     float offsetY, Continuation<? super RenderHqPatchJob> continuation) {
        super(2, (Continuation) continuation);
        this.$holder = holder;
        this.$pageIndex = pageIndex;
        this.$sourceRect = sourceRect;
        this.$bitmap = bitmap;
        this.$offsetX = offsetX;
        this.$offsetY = offsetY;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new RenderHqPatchJob(this.$holder, this.$pageIndex, this.$sourceRect, this.$bitmap, this.$offsetX, this.$offsetY, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((RenderHqPatchJob) (Object) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        RectF currentDisplayRect = this.$holder.getPhoto().getDisplayRect();
        // The patch is stale if the row was rebound to another page, if the photo has no display
        // rect, or if zoom or pan changed the rect since the render. No view will show a stale
        // bitmap, so it is recycled here.
        if (this.$holder.getBoundPosition() != this.$pageIndex || currentDisplayRect == null || !currentDisplayRect.equals(this.$sourceRect)) {
            this.$bitmap.recycle();
            return Unit.INSTANCE;
        }
        // The matrix is reset before translating, so the patch sits exactly at the offset without
        // scaling. Without the reset, translations from earlier patches would add up.
        this.$holder.getHqMatrix().reset();
        this.$holder.getHqMatrix().postTranslate(this.$offsetX, this.$offsetY);
        // The old patch is kept until the layer shows the new bitmap. Recycling it first could let
        // the view draw a recycled bitmap.
        Bitmap existingHqBitmap = this.$holder.getHqBitmap();
        this.$holder.setHqBitmap(this.$bitmap);
        // The rect and offsets that this patch was rendered for are stored on the holder alongside
        // the bitmap.
        this.$holder.getHqRect().set(this.$sourceRect);
        this.$holder.setLastOx(this.$offsetX);
        this.$holder.setLastOy(this.$offsetY);
        this.$holder.getHqLayer().setImageBitmap(this.$bitmap);
        this.$holder.getHqLayer().setImageMatrix(this.$holder.getHqMatrix());
        // The old bitmap is recycled only if it exists, is a different object from the new patch,
        // and has not already been recycled.
        if (existingHqBitmap != null && !existingHqBitmap.equals(this.$bitmap) && !existingHqBitmap.isRecycled()) {
            existingHqBitmap.recycle();
        }
        return Unit.INSTANCE;
    }
}
