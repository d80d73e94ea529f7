/*
 * Deletes one SignatureModel row through settingDao and returns the DAO's int result, boxed as an
 * Integer, as the coroutine's value. invoke creates a new instance bound to the given continuation
 * and runs its body at once.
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

@DebugMetadata(c = "androidx.appcompat.app.b.DBDataRepo$deleteSignInfo$2", f = "DBDataRepo.kt", l = {}, m = "invokeSuspend", v = 2)
public final class DeleteSignInfoCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DBDataRepo repo;
    public final SignatureModel signInfo;

    public DeleteSignInfoCoroutine(DBDataRepo dBDataRepo, SignatureModel signatureModel, Continuation<? super DeleteSignInfoCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repo = dBDataRepo;
        this.signInfo = signatureModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new DeleteSignInfoCoroutine(this.repo, this.signInfo, (Continuation) continuation);
    }

    // Casts the first argument to CoroutineScope, so any other receiver type throws
    // ClassCastException before the delete runs.
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((DeleteSignInfoCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value carries a failure; invoke passes Unit, so this check passes
        // on that path.
        ResultKt.throwOnFailure(obj);
        // There is no try block here, so a DAO exception reaches whoever awaits this coroutine;
        // the int is boxed because invokeSuspend returns Object.
        return new Integer(this.repo.settingDao.deleteRecord(this.signInfo));
    }
}
