package elvibex.office.viewer.filereader.convert;

import Di.D0_2;
import Di.K_2;
import Di.V_2;

import android.content.Intent;

import di.C_2;
import di.o_2;

import ki.i_2;

import permission.StoragePermissionHelper;

import si.p;

import strings.StringLookup;

@ki.e_2(c = "elvibex.office.viewer.filereader.convert.Img2PDFConvertActivity$autoCheckPermission$1", f = "Img2PDFConvertActivity.kt", l = {616, 622}, m = "invokeSuspend", v = 2)
public final class Img2PdfAutoCheckPermission extends i_2 implements p {
    public int limit;
    public int index;
    public Img2PDFConvertActivity savedActivity;
    public int state;
    public final Img2PDFConvertActivity activity;

    public Img2PdfAutoCheckPermission(Img2PDFConvertActivity img2PDFConvertActivity, ii.e_2<? super Img2PdfAutoCheckPermission> continuation) {
        super(2, (ii.e_2) continuation);
        this.activity = img2PDFConvertActivity;
    }

    @Override
    public final ii.e_2<C_2> create(Object obj, ii.e_2<?> continuation) {
        return (ii.e_2<C_2>) (ii.e_2) new Img2PdfAutoCheckPermission(this.activity, (ii.e_2) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((Img2PdfAutoCheckPermission) (Object) create((K_2) obj, (ii.e_2) obj2)).invokeSuspend(C_2.a);
    }

    // Polls every 500 ms; once the permission is granted, cancels the check job and relaunches the activity.
    @Override
    public final Object invokeSuspend(Object obj) {
        ji.a_2 coroutineSingletons = ji.a_2.COROUTINE_SUSPENDED;
        int state = this.state;
        int limit;
        Img2PDFConvertActivity img2PDFConvertActivity;
        int i;
        if (state != 0) {
            if (state != 1) {
                if (state != 2) {
                    throw new IllegalStateException(StringLookup.lookup("", ""));
                }
                int index = this.index;
                limit = this.limit;
                img2PDFConvertActivity = this.savedActivity;
                o_2.b(obj);
                i = index + 1;
            } else {
                o_2.b(obj);
                img2PDFConvertActivity = this.activity;
                i = 0;
                limit = Integer.MAX_VALUE;
            }
        } else {
            o_2.b(obj);
            this.state = 1;
            if (V_2.a(500L, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
            img2PDFConvertActivity = this.activity;
            i = 0;
            limit = Integer.MAX_VALUE;
        }
        while (true) {
            if (i >= limit) {
                return C_2.a;
            }
            String[] permissions = StoragePermissionHelper.PERMISSIONS;
            if (StoragePermissionHelper.hasPermission(img2PDFConvertActivity)) {
                D0_2 job = img2PDFConvertActivity.permissionCheckJob;
                if (job != null) {
                    job.c(null);
                }
                Img2PDFConvertActivity.Companion companion = Img2PDFConvertActivity.Companion;
                int entrySource = img2PDFConvertActivity.entrySource;
                int entryMode = img2PDFConvertActivity.entryMode;
                companion.getClass();
                Intent intent = new Intent(img2PDFConvertActivity, Img2PDFConvertActivity.class);
                intent.putExtra(StringLookup.lookup("", ""), entrySource);
                intent.putExtra(StringLookup.lookup("", ""), entryMode);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                img2PDFConvertActivity.startActivity(intent);
            }
            this.savedActivity = img2PDFConvertActivity;
            this.limit = limit;
            this.index = i;
            this.state = 2;
            if (V_2.a(500L, this) == coroutineSingletons) {
                break;
            }
            i++;
        }
        return coroutineSingletons;
    }
}
