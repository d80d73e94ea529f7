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

@ki.e_2(c = "elvibex.office.viewer.filereader.convert.PDF2ImgConvertSuccessActivity$autoCheckPermission$1", f = "PDF2ImgConvertSuccessActivity.kt", l = {481, 487}, m = "invokeSuspend", v = 2)
public final class Pdf2ImgAutoCheckPermission extends i_2 implements p {
    public int limit;
    public int index;
    public PDF2ImgConvertSuccessActivity savedActivity;
    public int state;
    public final PDF2ImgConvertSuccessActivity activity;

    public Pdf2ImgAutoCheckPermission(PDF2ImgConvertSuccessActivity pDF2ImgConvertSuccessActivity, ii.e_2<? super Pdf2ImgAutoCheckPermission> continuation) {
        super(2, (ii.e_2) continuation);
        this.activity = pDF2ImgConvertSuccessActivity;
    }

    @Override
    public final ii.e_2<C_2> create(Object obj, ii.e_2<?> continuation) {
        return (ii.e_2<C_2>) (ii.e_2) new Pdf2ImgAutoCheckPermission(this.activity, (ii.e_2) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((Pdf2ImgAutoCheckPermission) (Object) create((K_2) obj, (ii.e_2) obj2)).invokeSuspend(C_2.a);
    }

    // Polls every 500 ms; once the permission is granted, cancels the check job and relaunches the activity.
    @Override
    public final Object invokeSuspend(Object obj) {
        ji.a_2 coroutineSingletons = ji.a_2.COROUTINE_SUSPENDED;
        int state = this.state;
        int limit;
        PDF2ImgConvertSuccessActivity pDF2ImgConvertSuccessActivity;
        int i;
        if (state != 0) {
            if (state != 1) {
                if (state != 2) {
                    throw new IllegalStateException(StringLookup.lookup("", ""));
                }
                int index = this.index;
                limit = this.limit;
                pDF2ImgConvertSuccessActivity = this.savedActivity;
                o_2.b(obj);
                i = index + 1;
            } else {
                o_2.b(obj);
                pDF2ImgConvertSuccessActivity = this.activity;
                i = 0;
                limit = Integer.MAX_VALUE;
            }
        } else {
            o_2.b(obj);
            this.state = 1;
            if (V_2.a(500L, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
            pDF2ImgConvertSuccessActivity = this.activity;
            i = 0;
            limit = Integer.MAX_VALUE;
        }
        while (true) {
            if (i >= limit) {
                return C_2.a;
            }
            String[] permissions = StoragePermissionHelper.PERMISSIONS;
            if (StoragePermissionHelper.hasPermission(pDF2ImgConvertSuccessActivity)) {
                D0_2 job = pDF2ImgConvertSuccessActivity.permissionCheckJob;
                if (job != null) {
                    job.c(null);
                }
                PDF2ImgConvertSuccessActivity.Companion.getClass();
                pDF2ImgConvertSuccessActivity.startActivity(new Intent(pDF2ImgConvertSuccessActivity, PDF2ImgConvertSuccessActivity.class));
            }
            this.savedActivity = pDF2ImgConvertSuccessActivity;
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
