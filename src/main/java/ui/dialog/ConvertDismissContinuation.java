/*
 * Coroutine body that dismisses a ConvertProcessDialog only after it has been up for at least one
 * second. State 0 suspends in delay for the remaining time, and state 1 picks up after the resume.
 * After the wait it pushes the progress to 100 if the dialog reports finished, then dismisses the
 * dialog.
 */
package ui.dialog;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;

import strings.StringLookup;

@DebugMetadata(c = "elvibex.office.viewer.filereader.convert.dialog.ConvertProcessDialog$tryDismiss$1", f = "ConvertProcessDialog.kt", l = 83, m = "invokeSuspend", v = 2)
public final class ConvertDismissContinuation extends SuspendLambda implements Function2 {
    public final long elapsed;
    public final ConvertProcessDialog dialog;
    public int state;

    public ConvertDismissContinuation(long elapsed, ConvertProcessDialog dialog, Continuation<? super ConvertDismissContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.elapsed = elapsed;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Builds a fresh instance bound to the given continuation and starts it with Unit, so each
        // launch has its own state counter starting at 0.
        return ((ConvertDismissContinuation) (Object) this.create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The copy carries over elapsed and dialog only, so its state is back at 0.
        return (Continuation<Unit>) (Continuation) new ConvertDismissContinuation(this.elapsed, this.dialog, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        switch (this.state) {
            case 0:
                ResultKt.throwOnFailure(obj);
                // wait out the rest of one second since the dialog was shown
                long delay = 1000L - this.elapsed;
                // State is set to 1 before delay is called, so a resume after suspension lands in
                // case 1. Example: elapsed 300 gives a 700 ms wait, while an elapsed of 1000 or
                // more gives zero or less, which delay treats as no wait.
                this.state = 1;
                if(DelayKt.delay(delay, this) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(obj);
                break;
            default:
                // Any state other than 0 or 1 is rejected.
                throw new IllegalStateException(StringLookup.decode("", ""));
        }

        if(this.dialog.finished) {
            this.dialog.setProgressValue(100);
        }

        this.dialog.dismiss();
        return Unit.INSTANCE;
    }
}
