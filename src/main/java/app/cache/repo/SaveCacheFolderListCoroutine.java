/*
 * Replaces everything in cacheDao, a FolderDao, with the given folder list and returns insertAll's
 * result. The list is passed to the DAO without mapping, and invoke runs the body on a fresh
 * instance that holds the same repo and list.
 */
package app.cache.repo;

import app.db.dao.FolderDao;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "androidx.appcompat.app.b.DBDataRepo$saveCacheFolderList$2", f = "DBDataRepo.kt", l = {}, m = "invokeSuspend", v = 2)
public final class SaveCacheFolderListCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DBDataRepo repo;
    // Raw ArrayList handed straight to insertAll, so its elements must already be of the type the
    // DAO accepts.
    public final ArrayList folders;

    public SaveCacheFolderListCoroutine(DBDataRepo dBDataRepo, Continuation continuation, ArrayList arrayList) {
        super(2, continuation);
        this.repo = dBDataRepo;
        this.folders = arrayList;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SaveCacheFolderListCoroutine(this.repo, continuation, this.folders);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveCacheFolderListCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        FolderDao folderDao = this.repo.cacheDao;
        // clearAll must run before insertAll so the stored set matches the list exactly instead of
        // growing; an empty list leaves the table empty. Exceptions are not caught.
        folderDao.clearAll();
        return folderDao.insertAll(this.folders);
    }
}
