/*
 * Wraps one read of all settingDao rows in a coroutine. invoke creates a copy bound to the new
 * continuation and runs it to completion in one step.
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

/**
 * Coroutine body that returns settingDao.getAll() as its result.
 */
@DebugMetadata(c = "androidx.appcompat.app.b.DBDataRepo$getSignInfoList$2", f = "DBDataRepo.kt", l = {}, m = "invokeSuspend", v = 2)
public final class GetSignInfoListCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Repository whose settingDao is queried each time the body runs.
    public final DBDataRepo repo;

    public GetSignInfoListCoroutine(DBDataRepo dBDataRepo, Continuation<? super GetSignInfoListCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repo = dBDataRepo;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new GetSignInfoListCoroutine(this.repo, (Continuation) continuation);
    }

    // The first argument must be a CoroutineScope; it is cast and then dropped by create.
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((GetSignInfoListCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Propagates a failed resume value; invoke passes Unit, so the read goes ahead, and any
        // DAO exception reaches the awaiting caller.
        ResultKt.throwOnFailure(obj);
        return this.repo.settingDao.getAll();
    }
}
