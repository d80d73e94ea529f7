/*
 * Checks the password state of one file in a list row as a two-state coroutine, then refreshes
 * that row. On first entry it passes a FileListPwdVerifyJob to withContext, which calls
 * PasswordVerifier. When that call returns or resumes this job, the adapter is told that the item
 * at the stored position changed. The adapter, file and position are captured at construction and
 * copied by create, so every launch targets the same row.
 */
package app.adapter;

import Di.BuildersKt;
import Di.CoroutineScope;
import Di.c0_2;
import app.cache.model.FileModel;
import logging.Logger;
import strings.StringLookup;
import di.ResultKt;
import di.Unit;
import ii.Continuation;
import ji.CoroutineSingletons;
import ki.DebugMetadata;
import ki.SuspendLambda;
import si.Function2;

@DebugMetadata(c = "elvibex.office.viewer.filereader.pages.list.FileListAdapter$checkPwdUnSync$1", f = "FileListAdapter.kt", l = {293}, m = "invokeSuspend", v = 2)
public final class FileListPwdCheckJob extends SuspendLambda implements Function2 {
    public final FileModel file;
    public final int position;
    // Holds the resume point: 0 before the verify call and 1 after it. A fresh instance from
    // create starts at the int default of 0.
    public int label;
    public final FileListAdapter adapter;

    public FileListPwdCheckJob(FileListAdapter fileListAdapter, int position, FileModel fileModel, Continuation<? super FileListPwdCheckJob> continuation) {
        super(2, (Continuation) continuation);
        this.adapter = fileListAdapter;
        this.position = position;
        this.file = fileModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Builds a new instance bound to the given continuation with the same adapter, position
        // and file. The scope argument is not stored.
        return (Continuation<Unit>) (Continuation) new FileListPwdCheckJob(this.adapter, this.position, this.file, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Launch entry point: it makes a fresh instance for this scope and continuation, then runs
        // it from label 0 with Unit as input.
        return ((FileListPwdCheckJob) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        int state = this.label;
        FileListAdapter adapter = this.adapter;
        // label 0: start the check on a background dispatcher; label 1: resumed after it finished
        if (state != 0) {
            if (state != 1) {
                // Only labels 0 and 1 exist, so any other value means the job was resumed in an
                // impossible state.
                throw new IllegalStateException(StringLookup.lookup("",
                        ""));
            }
            // If the verify job failed, the result carries its exception and it is rethrown here,
            // so the row is never refreshed.
            ResultKt.throwOnFailure(result);
        } else {
            ResultKt.throwOnFailure(result);
            Ki.c_2 ignored = c0_2.a;
            Ki.b_2 dispatcher = Ki.b_2.c;
            FileListPwdVerifyJob check = new FileListPwdVerifyJob(adapter, this.file, null);
            // Set before the call so that a later resume takes the label-1 branch instead of
            // starting the check again.
            this.label = 1;
            // withContext either suspends, in which case this frame returns and is resumed later
            // at label 1, or completes at once and execution falls through to the refresh.
            if (BuildersKt.withContext(dispatcher, check, this) == suspended) {
                return suspended;
            }
        }
        int position = this.position;
        // Throws NullPointerException here if the adapter is null, before any notify call.
        adapter.getClass();
        try {
            // The payload is handed by RecyclerView to the adapter's payload-taking bind method
            // for this position.
            adapter.notifyItemChanged(position, "");
        } catch (Exception e) {
            // Notify can throw, for example while RecyclerView is computing a layout. The error is
            // logged and the job still completes with Unit.
            Logger.log(StringLookup.lookup("", ""), e);
        }
        return Unit.INSTANCE;
    }
}
