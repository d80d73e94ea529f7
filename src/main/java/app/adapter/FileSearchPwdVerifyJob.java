/*
 * Performs the password check for one file on behalf of the search adapter and is run by
 * FileSearchPwdCheckJob through withContext. It reads the adapter's activity, passes it with the
 * file to PasswordVerifier.check, and returns the int result as an Integer in a single step with
 * no suspension point.
 */
package app.adapter;

import Di.CoroutineScope;
import app.cache.model.FileModel;
import app.password.PasswordVerifier;
import di.ResultKt;
import di.Unit;
import ii.Continuation;
import ji.CoroutineSingletons;
import ki.DebugMetadata;
import ki.SuspendLambda;
import si.Function2;

@DebugMetadata(c = "elvibex.office.viewer.filereader.pages.list.FileSearchAdapter$checkPwdUnSync$1$1", f = "FileSearchAdapter.kt", l = {}, m = "invokeSuspend", v = 2)
public final class FileSearchPwdVerifyJob extends SuspendLambda implements Function2 {
    public final FileModel file;
    public final FileSearchAdapter adapter;

    public FileSearchPwdVerifyJob(FileSearchAdapter fileSearchAdapter, FileModel fileModel, Continuation<? super FileSearchPwdVerifyJob> continuation) {
        super(2, (Continuation) continuation);
        this.adapter = fileSearchAdapter;
        this.file = fileModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Builds a copy with the same adapter and file, bound to the new continuation.
        return (Continuation<Unit>) (Continuation) new FileSearchPwdVerifyJob(this.adapter, this.file, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Launch path: it creates a fresh copy and runs it with Unit as the input.
        return ((FileSearchPwdVerifyJob) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the incoming result is a failure, its exception is rethrown here and no check is
        // made.
        ResultKt.throwOnFailure(obj);
        // Fails with NullPointerException if the verifier instance is null.
        PasswordVerifier.instance.getClass();
        // The returned Integer is what withContext resumes the waiting check job with.
        return new Integer(PasswordVerifier.check(this.adapter.activity, this.file));
    }
}
