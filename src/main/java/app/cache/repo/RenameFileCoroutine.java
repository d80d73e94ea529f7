/*
 * Saves a FavoriteFileModel through favoriteDao.insertFavorite and completes with Unit, discarding
 * any value the DAO returns. invoke creates a new instance holding the same repo and model and
 * runs its body immediately, since the body has no suspension point.
 */
package app.cache.repo;

import app.cache.model.FavoriteFileModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "androidx.appcompat.app.b.DBDataRepo$renameFile$1", f = "DBDataRepo.kt", l = {}, m = "invokeSuspend", v = 2)
public final class RenameFileCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DBDataRepo repo;
    // The model handed to the DAO; this class only reads it.
    public final FavoriteFileModel fileRename;

    public RenameFileCoroutine(DBDataRepo dBDataRepo, FavoriteFileModel favoriteFileModel, Continuation<? super RenameFileCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repo = dBDataRepo;
        this.fileRename = favoriteFileModel;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new RenameFileCoroutine(this.repo, this.fileRename, (Continuation) continuation);
    }

    // The receiver is cast to CoroutineScope before create, which keeps only the continuation.
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((RenameFileCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Unlike the try-wrapped bodies in this package, an exception here is not logged and
        // reaches the awaiting caller.
        this.repo.favoriteDao.insertFavorite(this.fileRename);
        return Unit.INSTANCE;
    }
}
