/*
 * Passes a RecentFileModel to recentDao.insert and completes with Unit, so any value insert
 * returns is dropped. invoke builds a new instance bound to the given continuation and runs its
 * body right away; the body has no suspension point.
 */
package app.cache.repo;

import app.cache.model.RecentFileModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "androidx.appcompat.app.b.DBDataRepo$renameFile$2", f = "DBDataRepo.kt", l = {}, m = "invokeSuspend", v = 2)
public final class RenameFileRequestCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DBDataRepo repo;
    // Handed to the DAO unchanged.
    public final RecentFileModel fileRequest;

    public RenameFileRequestCoroutine(DBDataRepo dBDataRepo, RecentFileModel recentFileModel, Continuation<? super RenameFileRequestCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repo = dBDataRepo;
        this.fileRequest = recentFileModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new RenameFileRequestCoroutine(this.repo, this.fileRequest, (Continuation) continuation);
    }

    // Fails with ClassCastException if the first argument is not a CoroutineScope.
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((RenameFileRequestCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Not wrapped in try, so DAO exceptions propagate to the code awaiting this coroutine.
        this.repo.recentDao.insert(this.fileRequest);
        return Unit.INSTANCE;
    }
}
