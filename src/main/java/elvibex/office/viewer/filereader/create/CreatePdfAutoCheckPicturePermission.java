package elvibex.office.viewer.filereader.create;

import Di.D0_2;
import Di.K_2;
import Di.V_2;

import android.content.Intent;

import di.C_2;
import di.o_2;

import ki.e_2;
import ki.i_2;

import permission.StoragePermissionHelper;

import si.p;

import strings.StringLookup;

@e_2(c = "elvibex.office.viewer.filereader.create.CreatePdfActivity$autoCheckPicturePermission$1", f = "CreatePdfActivity.kt", l = {841, 847}, m = "invokeSuspend", v = 2)
public final class CreatePdfAutoCheckPicturePermission extends i_2 implements p {
    public int limit;
    public int index;
    public CreatePdfActivity savedActivity;
    public int state;
    public final CreatePdfActivity activity;

    public CreatePdfAutoCheckPicturePermission(CreatePdfActivity createPdfActivity, ii.e_2<? super CreatePdfAutoCheckPicturePermission> continuation) {
        super(2, (ii.e_2) continuation);
        this.activity = createPdfActivity;
    }

    @Override
    public final ii.e_2<C_2> create(Object obj, ii.e_2<?> continuation) {
        return (ii.e_2<C_2>) (ii.e_2) new CreatePdfAutoCheckPicturePermission(this.activity, (ii.e_2) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CreatePdfAutoCheckPicturePermission) (Object) create((K_2) obj, (ii.e_2) obj2)).invokeSuspend(C_2.a);
    }

    // Polls every 500 ms; once the permission is granted, cancels the check job and relaunches the activity.
    @Override
    public final Object invokeSuspend(Object obj) {
        ji.a_2 coroutineSingletons = ji.a_2.COROUTINE_SUSPENDED;
        int state = this.state;
        int limit;
        CreatePdfActivity createPdfActivity;
        int i;
        if (state != 0) {
            if (state != 1) {
                if (state != 2) {
                    throw new IllegalStateException(StringLookup.lookup("", ""));
                }
                int index = this.index;
                limit = this.limit;
                createPdfActivity = this.savedActivity;
                o_2.b(obj);
                i = index + 1;
            } else {
                o_2.b(obj);
                createPdfActivity = this.activity;
                limit = Integer.MAX_VALUE;
                i = 0;
            }
        } else {
            o_2.b(obj);
            this.state = 1;
            if (V_2.a(500L, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
            createPdfActivity = this.activity;
            limit = Integer.MAX_VALUE;
            i = 0;
        }
        while (true) {
            if (i >= limit) {
                return C_2.a;
            }
            String[] permissions = StoragePermissionHelper.PERMISSIONS;
            if (StoragePermissionHelper.hasPermission(createPdfActivity)) {
                D0_2 job = createPdfActivity.permissionCheckJob;
                if (job != null) {
                    job.c(null);
                }
                CreatePdfActivity.Companion companion = CreatePdfActivity.Companion;
                int entrySource = createPdfActivity.entrySource;
                companion.getClass();
                Intent intent = new Intent(createPdfActivity, CreatePdfActivity.class);
                intent.putExtra(StringLookup.lookup("", ""), entrySource);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                createPdfActivity.startActivity(intent);
            }
            this.savedActivity = createPdfActivity;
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
