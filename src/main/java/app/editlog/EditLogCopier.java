/*
 * Runs one file copy as a coroutine body. invoke builds a fresh instance through create, carrying
 * the same target and source, and runs its invokeSuspend, which copies in one step with no
 * suspension point.
 */
package app.editlog;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;

/** Copies a file over another (EditLogs' copy, run on the IO dispatcher). */
public final class EditLogCopier extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File target;
    public final File source;

    public EditLogCopier(File target, File source, Continuation completion) {
        super(2, completion);
        this.target = target;
        this.source = source;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new EditLogCopier(target, source, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((EditLogCopier) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // If the coroutine was resumed with a failure, this rethrows it before any copying starts.
        ResultKt.throwOnFailure(result);
        // Overwrite is true, so an existing target file is replaced instead of raising
        // FileAlreadyExistsException; 8192 is the buffer size in bytes.
        FilesKt.copyTo(source, target, true, 8192);
        return Unit.INSTANCE;
    }
}
