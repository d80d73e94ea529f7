/*
 * Reads every row from the repository's cacheDao, which is a FolderDao, and returns the DAO's
 * result unchanged as the coroutine's value. The body has no suspension point, so it finishes in
 * the same call that invoke starts.
 */
package app.cache.repo;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "androidx.appcompat.app.b.DBDataRepo$getCacheFolderList$2", f = "DBDataRepo.kt", l = {}, m = "invokeSuspend", v = 2)
public final class GetCacheFolderListCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DBDataRepo repo;

    public GetCacheFolderListCoroutine(DBDataRepo dBDataRepo, Continuation<? super GetCacheFolderListCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repo = dBDataRepo;
    }

    // Builds a new instance that shares the same repo; the scope argument is not stored, only the
    // continuation is.
    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new GetCacheFolderListCoroutine(this.repo, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((GetCacheFolderListCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Exceptions from getAll are not caught and propagate to the caller awaiting this
        // coroutine.
        return this.repo.cacheDao.getAll();
    }
}
