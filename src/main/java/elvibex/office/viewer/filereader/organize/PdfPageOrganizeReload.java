/*
 * Applies a page bitmap from a ChildBox.Holder to the activity's pagePreview, running straight
 * through without suspending. When the holder has a bitmap, the preview's height is set to
 * PDFPageOrganizeActivity.unitHeight of the display scale times position, and then the bitmap is
 * shown. If the holder has no bitmap nothing changes, and a null pagePreview skips each step that
 * needs it.
 */
package elvibex.office.viewer.filereader.organize;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.CoroutineScope;

import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import box.ChildBox;

import kotlin.Unit;
import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import strings.StringLookup;

@DebugMetadata(c = "elvibex.office.viewer.filereader.organize.PDFPageOrganizeActivity$reloadPage$1$1$1", f = "PDFPageOrganizeActivity.kt", l = {}, m = "invokeSuspend", v = 2)
public final class PdfPageOrganizeReload extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChildBox.Holder viewHolder;
    public final PDFPageOrganizeActivity activity;
    // Multiplier for the preview height; 0 gives a zero-height view.
    public final int position;

    public PdfPageOrganizeReload(ChildBox.Holder holder, PDFPageOrganizeActivity pDFPageOrganizeActivity, int i, Continuation<? super PdfPageOrganizeReload> continuation) {
        super(2, (Continuation) continuation);
        this.viewHolder = holder;
        this.activity = pDFPageOrganizeActivity;
        this.position = i;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new PdfPageOrganizeReload(this.viewHolder, this.activity, this.position, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PdfPageOrganizeReload) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        ChildBox.Holder holder = this.viewHolder;
        if (holder.bitmap != null) {
            PDFPageOrganizeActivity activity = this.activity;
            AppCompatImageView appCompatImageView = activity.pagePreview;
            if (appCompatImageView != null) {
                ViewGroup.LayoutParams layoutParams = appCompatImageView.getLayoutParams();
                // The view must already have layout params to be resized, so missing params throw
                // instead of silently skipping the resize.
                if (layoutParams == null) {
                    throw new NullPointerException(StringLookup.lookup("N3UvbHljKW4Jb0IgVWVEYy1zAiAEb2ZuN25lbg1sOSAteTNleWEmZBVvX2RPLgdvInMCchFpKHQ0YTFvDXR7dzBkJGUtLgtvCXNCclZpCnQAYQ9vBXRoTDl5J3UMUDRyOG1z",
                            "ogYCYHC3"));
                }
                // Fails with ClassCastException unless the preview's params are
                // ConstraintLayout.LayoutParams.
                ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) layoutParams;
                // The int cast truncates: if unitHeight returned 120.5 and position were 3, the
                // product 361.5 becomes a height of 361.
                layoutParams2.height = (int) (PDFPageOrganizeActivity.unitHeight(activity.displayScale) * this.position);
                // Setting the params back is what applies the new height, because it requests a
                // fresh layout of the view.
                appCompatImageView.setLayoutParams(layoutParams2);
            }
            AppCompatImageView appCompatImageView2 = activity.pagePreview;
            if (appCompatImageView2 != null) {
                appCompatImageView2.setImageBitmap(holder.bitmap);
            }
        }
        return Unit.INSTANCE;
    }
}
