/*
 * Deletes recycle-bin files on whatever context the caller runs it in, without suspending. It
 * first removes the files' recycle records and shortcut cache entries through the DB repository.
 * It then walks the list, logs one analytics event per file with its recycle days capped at 30,
 * and deletes the file on disk. Any failure is caught and logged, which also ends the loop early.
 */
package app.editlog;

import android.content.Context;

import app.cache.model.FileModel;
import app.cache.repo.DBDataRepo;
import app.fileops.FileDeleter;
import logging.Logger;
import strings.StringLookup;

import java.io.File;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
    c = "elvibex.office.viewer.filereader.utils.FileRecycleHelper$deleteRecycleBinFiles$2",
    f = "FileRecycleHelper.kt",
    l = {},
    m = "invokeSuspend",
    v = 2
)
public final class DeleteRecycleBinCoroutine extends SuspendLambda implements Function2 {
    public final Context context;
    public final List<FileModel> files;

    public DeleteRecycleBinCoroutine(Context context, Continuation completion,
                                     List files) {
        super(2, completion);
        this.context = context;
        this.files = files;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new DeleteRecycleBinCoroutine(this.context, completion, this.files);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        List<FileModel> files = this.files;
        Context context = this.context;
        // The suspension marker is fetched but unused, because the body never suspends and so
        // finishes within one invokeSuspend call.
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);

        try {
            DBDataRepo.Provider provider = DBDataRepo.provider;
            // Both database removals happen before any file is touched, so a failure while
            // deleting files leaves the records already gone.
            provider.getInstance(context).removeRecycleFiles(files);
            provider.getInstance(context).deleteShortCutCache(files);
            for (FileModel file : files) {
                int days = file.getRecycleDays();
                StringBuilder builder = new StringBuilder().append(StringLookup.lookup("", ""));
                // The cap keeps events to at most 31 distinct suffixes: 45 days logs "30d", and 7
                // days logs "7d".
                if (days > 30) {
                    days = 30;
                }
                Analytics.logEvent(builder.append(days).append('d').toString());
                FileDeleter.delete(context, new File(file.path));
            }
        } catch (Throwable cause) {
            Logger.logError(StringLookup.lookup("", ""), cause);
        }

        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((DeleteRecycleBinCoroutine) (Object) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
