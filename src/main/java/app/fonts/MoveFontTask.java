/*
 * Checks a font download's fetched file. invokeSuspend returns a FileResult holding the file when
 * it is a regular file with content. It returns a FileResult with no file and reason UNKNOWN when
 * the path is missing, is a directory or is zero bytes long. Each run goes through a fresh task
 * that create makes from the same owner and file, and invoke runs that copy.
 */
package app.fonts;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** A font download's fetched file is checked before it takes the family's place: an empty one is a failed download. */
public final class MoveFontTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FontDownloader owner;
    public final File file;

    public MoveFontTask(FontDownloader owner, File file, Continuation completion) {
        super(2, completion);
        this.owner = owner;
        this.file = file;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new MoveFontTask(owner, file, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((MoveFontTask) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        if (!file.isFile() || file.length() == 0L) return new FileResult(null, AttributeReader.UNKNOWN);
        return new FileResult(file, null);
    }
}
