/*
 * Runs as a coroutine that checks storage permission for PDF2ImgConvertSuccessActivity until it is
 * granted. It waits 500 ms, then loops over StoragePermissionHelper.hasPermission with a 500 ms
 * delay between turns, using Integer.MAX_VALUE as the turn bound. On a granted check it cancels
 * the activity's permissionCheckJob and starts the activity with a plain Intent. Each call to
 * invokeSuspend continues from the last suspension by reading state and the saved loop fields, and
 * a failed resume is rethrown, which ends the run.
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

@DebugMetadata(c = "elvibex.office.viewer.filereader.convert.PDF2ImgConvertSuccessActivity$autoCheckPermission$1", f = "PDF2ImgConvertSuccessActivity.kt", l = {481, 487}, m = "invokeSuspend", v = 2)
public final class Pdf2ImgAutoCheckPermission extends SuspendLambda implements Function2<Object, Object, Object> {
    public int limit;
    public int index;
    public PDF2ImgConvertSuccessActivity savedActivity;
    // Resume point: 0 means not yet started, 1 means after the opening delay, 2 means after an
    // in-loop delay; anything else throws.
    public int state;
    public final PDF2ImgConvertSuccessActivity activity;

    public Pdf2ImgAutoCheckPermission(PDF2ImgConvertSuccessActivity pDF2ImgConvertSuccessActivity, Continuation<? super Pdf2ImgAutoCheckPermission> continuation) {
        super(2, (Continuation) continuation);
        this.activity = pDF2ImgConvertSuccessActivity;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new Pdf2ImgAutoCheckPermission(this.activity, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Creates a new frame and runs it with Unit as the initial result, returning Unit when
        // done or COROUTINE_SUSPENDED while waiting.
        return ((Pdf2ImgAutoCheckPermission) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    // Polls every 500 ms; once the permission is granted, cancels the check job and relaunches the activity.
    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        int state = this.state;
        int limit;
        PDF2ImgConvertSuccessActivity pDF2ImgConvertSuccessActivity;
        int i;
        if (state != 0) {
            if (state != 1) {
                if (state != 2) {
                    throw new IllegalStateException(StringLookup.lookup("", ""));
                }
                // Rebuilds the loop from the fields written just before the last suspension and
                // continues with the next turn.
                int index = this.index;
                limit = this.limit;
                pDF2ImgConvertSuccessActivity = this.savedActivity;
                // Rethrows if the delay resumed with a failure such as cancellation, so no further
                // permission check runs.
                ResultKt.throwOnFailure(obj);
                i = index + 1;
            } else {
                ResultKt.throwOnFailure(obj);
                pDF2ImgConvertSuccessActivity = this.activity;
                i = 0;
                limit = Integer.MAX_VALUE;
            }
        } else {
            ResultKt.throwOnFailure(obj);
            // Records the resume point before waiting, so a later resume skips straight past the
            // opening delay.
            this.state = 1;
            if (DelayKt.delay(500L, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
            pDF2ImgConvertSuccessActivity = this.activity;
            i = 0;
            limit = Integer.MAX_VALUE;
        }
        while (true) {
            if (i >= limit) {
                return Unit.INSTANCE;
            }
            String[] permissions = StoragePermissionHelper.PERMISSIONS;
            if (StoragePermissionHelper.hasPermission(pDF2ImgConvertSuccessActivity)) {
                // Cancelling does not stop this turn; if the job is the one running this loop, the
                // next cancellable delay fails and polling stops, otherwise the check repeats and
                // can start the activity again each turn.
                Job job = pDF2ImgConvertSuccessActivity.permissionCheckJob;
                if (job != null) {
                    job.cancel((CancellationException) null);
                }
                PDF2ImgConvertSuccessActivity.Companion.getClass();
                // Unlike the other permission checks, no extras and no intent flags are added, so
                // the new launch carries no entry state.
                pDF2ImgConvertSuccessActivity.startActivity(new Intent(pDF2ImgConvertSuccessActivity, PDF2ImgConvertSuccessActivity.class));
            }
            this.savedActivity = pDF2ImgConvertSuccessActivity;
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
