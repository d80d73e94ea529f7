/*
 * Runs the password check for one file of the list adapter; FileListPwdCheckJob runs it inside
 * withContext. It passes the adapter's activity and the file to PasswordVerifier.check and returns
 * the int result boxed as an Integer, without suspending.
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

@DebugMetadata(c = "elvibex.office.viewer.filereader.pages.list.FileListAdapter$checkPwdUnSync$1$1", f = "FileListAdapter.kt", l = {}, m = "invokeSuspend", v = 2)
public final class FileListPwdVerifyJob extends SuspendLambda implements Function2 {
    public final FileModel file;
    public final FileListAdapter adapter;

    public FileListPwdVerifyJob(FileListAdapter fileListAdapter, FileModel fileModel, Continuation<? super FileListPwdVerifyJob> continuation) {
        super(2, (Continuation) continuation);
        this.adapter = fileListAdapter;
        this.file = fileModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Copies the captured adapter and file into a new instance bound to the given
        // continuation.
        return (Continuation<Unit>) (Continuation) new FileListPwdVerifyJob(this.adapter, this.file, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FileListPwdVerifyJob) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed input result is rethrown before any check runs.
        ResultKt.throwOnFailure(obj);
        // Throws NullPointerException if the verifier instance is null.
        PasswordVerifier.instance.getClass();
        // This Integer becomes the value that withContext hands back to the waiting check job.
        return new Integer(PasswordVerifier.check(this.adapter.activity, this.file));
    }
}
