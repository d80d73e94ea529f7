/*
 * Counts the rows of recycleDao and returns the count boxed as an Integer. invoke pairs create
 * with invokeSuspend, so each call works on a fresh instance that holds the same repo and the
 * given continuation.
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

@DebugMetadata(c = "androidx.appcompat.app.b.DBDataRepo$getCacheRecycleBinListCount$2", f = "DBDataRepo.kt", l = {}, m = "invokeSuspend", v = 2)
public final class GetCacheRecycleBinListCountCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // This is the only state; the DAO is read from it each time the body runs, not captured at
    // construction.
    public final DBDataRepo repo;

    public GetCacheRecycleBinListCountCoroutine(DBDataRepo dBDataRepo, Continuation<? super GetCacheRecycleBinListCountCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repo = dBDataRepo;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new GetCacheRecycleBinListCountCoroutine(this.repo, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((GetCacheRecycleBinListCountCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    // Has no suspension point, so the boxed count is returned directly rather than
    // COROUTINE_SUSPENDED; DAO errors are not caught.
    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        return new Integer(this.repo.recycleDao.getCount());
    }
}
