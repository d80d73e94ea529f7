/*
 * Runs one database insert of an UpLoadFilePathModel and copies the returned row id back into that
 * same model object. invoke builds a fresh instance through create and immediately runs
 * invokeSuspend, which has no suspension point and so completes in one step.
 */
package app.cache.repo;

import app.cache.model.UpLoadFilePathModel;

import logging.Logger;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "androidx.appcompat.app.b.DBDataRepo$addUpLoadFilePath$1", f = "DBDataRepo.kt", l = {}, m = "invokeSuspend", v = 2)
public final class AddUploadFilePathCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DBDataRepo repo;
    // Shared with the caller: once the coroutine finishes, its id field holds the inserted row's
    // id, or keeps its old value if the insert threw.
    public final UpLoadFilePathModel resultHolder;

    public AddUploadFilePathCoroutine(DBDataRepo dBDataRepo, UpLoadFilePathModel upLoadFilePathModel, Continuation<? super AddUploadFilePathCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repo = dBDataRepo;
        this.resultHolder = upLoadFilePathModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new AddUploadFilePathCoroutine(this.repo, this.resultHolder, (Continuation) continuation);
    }

    // The first argument must be a CoroutineScope or the cast throws; create ignores it and keeps
    // only the continuation.
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((AddUploadFilePathCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Failures are logged and swallowed, so the result is Unit whether or not the row was
        // written; the id field is the caller's only sign of success.
        try {
            this.resultHolder.id = this.repo.fileRecordDao.insertFavorite(this.resultHolder);
        } catch (Throwable th) {
            Logger.logError("upmraff", th);
        }
        return Unit.INSTANCE;
    }
}
