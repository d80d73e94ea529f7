/*
 * Runs as a coroutine that checks storage permission for CreatePdfActivity until it is granted.
 * After an initial 500 ms wait it loops over StoragePermissionHelper.hasPermission with a 500 ms
 * delay between turns. On a granted check it cancels permissionCheckJob and starts
 * CreatePdfActivity with its entrySource under EXTRA_MODE and FLAG_ACTIVITY_CLEAR_TOP. The state
 * field picks the resume branch on each call to invokeSuspend, and the loop counter, bound and
 * activity are written to fields before every in-loop suspension.
 */
package elvibex.office.viewer.filereader.create;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;

import android.content.Intent;

import kotlin.Unit;
import kotlin.ResultKt;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import permission.StoragePermissionHelper;

import kotlin.jvm.functions.Function2;

import strings.StringLookup;

@DebugMetadata(c = "elvibex.office.viewer.filereader.create.CreatePdfActivity$autoCheckPicturePermission$1", f = "CreatePdfActivity.kt", l = {841, 847}, m = "invokeSuspend", v = 2)
public final class CreatePdfAutoCheckPicturePermission extends SuspendLambda implements Function2<Object, Object, Object> {
    // Turn bound, set only to Integer.MAX_VALUE: 2,147,483,647 turns at 500 ms each is about 34
    // years, so in practice only a failure or cancellation ends the loop.
    public int limit;
    public int index;
    // Activity carried across the in-loop suspension; it is assigned from activity, so both fields
    // refer to the same object.
    public CreatePdfActivity savedActivity;
    public int state;
    public final CreatePdfActivity activity;

    public CreatePdfAutoCheckPicturePermission(CreatePdfActivity createPdfActivity, Continuation<? super CreatePdfAutoCheckPicturePermission> continuation) {
        super(2, (Continuation) continuation);
        this.activity = createPdfActivity;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new CreatePdfAutoCheckPicturePermission(this.activity, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CreatePdfAutoCheckPicturePermission) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    // Polls every 500 ms; once the permission is granted, cancels the check job and relaunches the activity.
    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        int state = this.state;
        int limit;
        CreatePdfActivity createPdfActivity;
        int i;
        if (state != 0) {
            if (state != 1) {
                if (state != 2) {
                    // Reached only if state holds a value other than the three resume points this
                    // method writes.
                    throw new IllegalStateException(StringLookup.lookup("", ""));
                }
                int index = this.index;
                limit = this.limit;
                createPdfActivity = this.savedActivity;
                ResultKt.throwOnFailure(obj);
                i = index + 1;
            } else {
                ResultKt.throwOnFailure(obj);
                createPdfActivity = this.activity;
                limit = Integer.MAX_VALUE;
                i = 0;
            }
        } else {
            ResultKt.throwOnFailure(obj);
            this.state = 1;
            // When delay suspends, the marker is returned and invokeSuspend is called again later
            // with state 1.
            if (DelayKt.delay(500L, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
            createPdfActivity = this.activity;
            limit = Integer.MAX_VALUE;
            i = 0;
        }
        while (true) {
            if (i >= limit) {
                return Unit.INSTANCE;
            }
            String[] permissions = StoragePermissionHelper.PERMISSIONS;
            if (StoragePermissionHelper.hasPermission(createPdfActivity)) {
                // The current turn still finishes after cancelling; if this job runs this loop,
                // the following cancellable delay fails and ends polling, otherwise polling
                // continues and may relaunch again.
                Job job = createPdfActivity.permissionCheckJob;
                if (job != null) {
                    job.cancel((CancellationException) null);
                }
                int entrySource = createPdfActivity.entrySource;
                Intent intent = new Intent(createPdfActivity, CreatePdfActivity.class);
                // The entry source travels under the EXTRA_MODE key, and CLEAR_TOP reuses an
                // instance already in the task by finishing the activities above it.
                intent.putExtra(CreatePdfActivity.EXTRA_MODE, entrySource);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                createPdfActivity.startActivity(intent);
            }
            this.savedActivity = createPdfActivity;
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
