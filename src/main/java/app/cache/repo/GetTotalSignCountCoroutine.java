/*
 * Returns settingDao's row count, boxed into an Integer, as the result of a one-step coroutine.
 * invoke makes a fresh instance through create and runs invokeSuspend with Unit.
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

@DebugMetadata(c = "androidx.appcompat.app.b.DBDataRepo$getTotalSignCount$2", f = "DBDataRepo.kt", l = {}, m = "invokeSuspend", v = 2)
public final class GetTotalSignCountCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DBDataRepo repo;

    public GetTotalSignCountCoroutine(DBDataRepo dBDataRepo, Continuation<? super GetTotalSignCountCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repo = dBDataRepo;
    }

    // Only the repo and the continuation carry over; the scope object passed in is ignored.
    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new GetTotalSignCountCoroutine(this.repo, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((GetTotalSignCountCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Boxing is needed because invokeSuspend returns Object; an exception from getCount is not
        // caught and goes to the caller.
        return new Integer(this.repo.settingDao.getCount());
    }
}
