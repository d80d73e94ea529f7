/*
 * Writes one SignatureModel through settingDao.insertRecord and returns the DAO's long result
 * boxed as a Long. Whether that call adds a row or replaces an existing one is decided by the DAO,
 * not by this code. invoke creates an instance with the same repo and model and runs it once.
 */
package app.cache.repo;

import app.cache.model.SignatureModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "androidx.appcompat.app.b.DBDataRepo$insertOrUpdateSignInfo$2", f = "DBDataRepo.kt", l = {}, m = "invokeSuspend", v = 2)
public final class InsertOrUpdateSignInfoCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DBDataRepo repo;
    // Not modified here; the returned long is only handed back as the coroutine's result, never
    // written into this model.
    public final SignatureModel signInfo;

    public InsertOrUpdateSignInfoCoroutine(DBDataRepo dBDataRepo, SignatureModel signatureModel, Continuation<? super InsertOrUpdateSignInfoCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repo = dBDataRepo;
        this.signInfo = signatureModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new InsertOrUpdateSignInfoCoroutine(this.repo, this.signInfo, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((InsertOrUpdateSignInfoCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // No try block, so a failed write throws to the caller instead of producing a value.
        return new Long(this.repo.settingDao.insertRecord(this.signInfo));
    }
}
