/*
 * Runs as a coroutine that checks storage permission for Img2PDFConvertActivity until it is
 * granted, and resumes through invokeSuspend with the state field choosing where to continue.
 * After a first 500 ms wait it loops over StoragePermissionHelper.hasPermission with a 500 ms
 * delay between turns. On a granted check it cancels the activity's permissionCheckJob and starts
 * the activity again, passing entrySource and entryMode as extras. The loop counter, bound and
 * activity are copied into fields before each suspension so a later resume can rebuild them, and a
 * failed resume is rethrown, which ends the run.
 */
package elvibex.office.viewer.filereader.convert;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;

import android.content.Intent;

import kotlin.Unit;
import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import permission.StoragePermissionHelper;

import kotlin.jvm.functions.Function2;

import strings.StringLookup;

@DebugMetadata(c = "elvibex.office.viewer.filereader.convert.Img2PDFConvertActivity$autoCheckPermission$1", f = "Img2PDFConvertActivity.kt", l = {616, 622}, m = "invokeSuspend", v = 2)
public final class Img2PdfAutoCheckPermission extends SuspendLambda implements Function2<Object, Object, Object> {
    // Loop bound, set only to Integer.MAX_VALUE here: at 500 ms per turn, 2,147,483,647 turns
    // would take about 34 years, so the count never ends the loop in practice.
    public int limit;
    public int index;
    public Img2PDFConvertActivity savedActivity;
    // Resume point: 0 before the first run, 1 after the opening delay, 2 after a delay inside the
    // loop; any other value throws below.
    public int state;
    public final Img2PDFConvertActivity activity;

    public Img2PdfAutoCheckPermission(Img2PDFConvertActivity img2PDFConvertActivity, Continuation<? super Img2PdfAutoCheckPermission> continuation) {
        super(2, (Continuation) continuation);
        this.activity = img2PDFConvertActivity;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new Img2PdfAutoCheckPermission(this.activity, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((Img2PdfAutoCheckPermission) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    // Polls every 500 ms; once the permission is granted, cancels the check job and relaunches the activity.
    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        int state = this.state;
        int limit;
        Img2PDFConvertActivity img2PDFConvertActivity;
        int i;
        if (state != 0) {
            if (state != 1) {
                if (state != 2) {
                    throw new IllegalStateException(StringLookup.lookup("", ""));
                }
                // Restores the loop locals saved just before the in-loop suspension, then steps
                // past the turn that already ran.
                int index = this.index;
                limit = this.limit;
                img2PDFConvertActivity = this.savedActivity;
                ResultKt.throwOnFailure(obj);
                i = index + 1;
            } else {
                ResultKt.throwOnFailure(obj);
                img2PDFConvertActivity = this.activity;
                i = 0;
                limit = Integer.MAX_VALUE;
            }
        } else {
            ResultKt.throwOnFailure(obj);
            this.state = 1;
            if (DelayKt.delay(500L, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
            img2PDFConvertActivity = this.activity;
            i = 0;
            limit = Integer.MAX_VALUE;
        }
        while (true) {
            if (i >= limit) {
                return Unit.INSTANCE;
            }
            String[] permissions = StoragePermissionHelper.PERMISSIONS;
            if (StoragePermissionHelper.hasPermission(img2PDFConvertActivity)) {
                // Cancelling does not stop the current turn: if this job is the one running this
                // loop, the cancellable delay below fails and polling ends; otherwise checking
                // goes on and can relaunch again on every turn.
                Job job = img2PDFConvertActivity.permissionCheckJob;
                if (job != null) {
                    job.cancel((CancellationException) null);
                }
                Img2PDFConvertActivity.Companion companion = Img2PDFConvertActivity.Companion;
                int entrySource = img2PDFConvertActivity.entrySource;
                int entryMode = img2PDFConvertActivity.entryMode;
                companion.getClass();
                Intent intent = new Intent(img2PDFConvertActivity, Img2PDFConvertActivity.class);
                intent.putExtra(StringLookup.lookup("", ""), entrySource);
                intent.putExtra(StringLookup.lookup("", ""), entryMode);
                // If an instance is already in the task, the activities above it are finished and
                // it comes to the top instead of a new copy stacking up.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                img2PDFConvertActivity.startActivity(intent);
            }
            this.savedActivity = img2PDFConvertActivity;
            this.limit = limit;
            this.index = i;
            this.state = 2;
            if (DelayKt.delay(500L, this) == coroutineSingletons) {
                break;
            }
            i++;
        }
        return coroutineSingletons;
    }
}
