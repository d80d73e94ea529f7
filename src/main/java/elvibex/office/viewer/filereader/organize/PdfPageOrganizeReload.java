package elvibex.office.viewer.filereader.organize;

import Di.K_2;

import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import box.ChildBox;

import di.C_2;
import di.o_2;

import ki.e_2;
import ki.i_2;

import si.p;

import strings.StringLookup;

@e_2(c = "elvibex.office.viewer.filereader.organize.PDFPageOrganizeActivity$reloadPage$1$1$1", f = "PDFPageOrganizeActivity.kt", l = {}, m = "invokeSuspend", v = 2)
public final class PdfPageOrganizeReload extends i_2 implements p {
    public final ChildBox.Holder viewHolder;
    public final PDFPageOrganizeActivity activity;
    public final int position;

    public PdfPageOrganizeReload(ChildBox.Holder holder, PDFPageOrganizeActivity pDFPageOrganizeActivity, int i, ii.e_2<? super PdfPageOrganizeReload> continuation) {
        super(2, (ii.e_2) continuation);
        this.viewHolder = holder;
        this.activity = pDFPageOrganizeActivity;
        this.position = i;
    }

    @Override
    public final ii.e_2<C_2> create(Object obj, ii.e_2<?> continuation) {
        return (ii.e_2<C_2>) (ii.e_2) new PdfPageOrganizeReload(this.viewHolder, this.activity, this.position, (ii.e_2) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PdfPageOrganizeReload) (Object) create((K_2) obj, (ii.e_2) obj2)).invokeSuspend(C_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ji.a_2 coroutineSingletons = ji.a_2.COROUTINE_SUSPENDED;
        o_2.b(obj);
        ChildBox.Holder holder = this.viewHolder;
        if (holder.bitmap != null) {
            PDFPageOrganizeActivity activity = this.activity;
            AppCompatImageView appCompatImageView = activity.pagePreview;
            if (appCompatImageView != null) {
                ViewGroup.LayoutParams layoutParams = appCompatImageView.getLayoutParams();
                if (layoutParams == null) {
                    throw new NullPointerException(StringLookup.lookup("N3UvbHljKW4Jb0IgVWVEYy1zAiAEb2ZuN25lbg1sOSAteTNleWEmZBVvX2RPLgdvInMCchFpKHQ0YTFvDXR7dzBkJGUtLgtvCXNCclZpCnQAYQ9vBXRoTDl5J3UMUDRyOG1z",
                            "ogYCYHC3"));
                }
                ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) layoutParams;
                layoutParams2.height = (int) (PDFPageOrganizeActivity.unitHeight(activity.displayScale) * this.position);
                appCompatImageView.setLayoutParams(layoutParams2);
            }
            AppCompatImageView appCompatImageView2 = activity.pagePreview;
            if (appCompatImageView2 != null) {
                appCompatImageView2.setImageBitmap(holder.bitmap);
            }
        }
        return C_2.a;
    }
}
