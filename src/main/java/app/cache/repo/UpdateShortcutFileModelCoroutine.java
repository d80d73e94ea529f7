/*
 * Inserts a SavePageFileModel through savePageDao and writes the returned id into the model's id
 * field, so the caller's object carries the stored id once the coroutine ends. Exceptions are
 * logged and swallowed, and the body completes with Unit either way. invoke builds a fresh
 * instance through create and runs it immediately.
 */
package app.cache.repo;

import app.cache.model.SavePageFileModel;

import logging.Logger;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "androidx.appcompat.app.b.DBDataRepo$updateShortcutFileModel$1", f = "DBDataRepo.kt", l = {}, m = "invokeSuspend", v = 2)
public final class UpdateShortcutFileModelCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DBDataRepo repo;
    // Shared with the caller and changed here: only its id field is written.
    public final SavePageFileModel shortcut;

    public UpdateShortcutFileModelCoroutine(DBDataRepo dBDataRepo, SavePageFileModel savePageFileModel, Continuation<? super UpdateShortcutFileModelCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repo = dBDataRepo;
        this.shortcut = savePageFileModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new UpdateShortcutFileModelCoroutine(this.repo, this.shortcut, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((UpdateShortcutFileModelCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // If insert throws, the id assignment is skipped and the model keeps whatever id it had
        // before; the caller gets no other signal of the failure.
        try {
            this.shortcut.id = this.repo.savePageDao.insert(this.shortcut);
        } catch (Throwable th) {
            Logger.logError("aouspfm", th);
        }
        return Unit.INSTANCE;
    }
}
