/*
 * Replaces the contents of shortcutDao, a CachedFileDao, with a given list of FileModel objects.
 * invokeSuspend maps each element through CachedFileMapper.toCachedFile, then clears the table,
 * inserts the mapped list and returns insertAll's result.
 */
package app.cache.repo;

import app.cache.mapper.CachedFileMapper;

import app.db.dao.CachedFileDao;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "androidx.appcompat.app.b.DBDataRepo$saveCacheFileList$2", f = "DBDataRepo.kt", l = {}, m = "invokeSuspend", v = 2)
public final class SaveCacheFileListCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DBDataRepo repo;
    // Raw list expected to hold app.cache.model.FileModel elements; any other element type fails
    // the loop's cast.
    public final ArrayList files;

    // The continuation comes before the list in this constructor, and create keeps that order.
    public SaveCacheFileListCoroutine(DBDataRepo dBDataRepo, Continuation continuation, ArrayList arrayList) {
        super(2, continuation);
        this.files = arrayList;
        this.repo = dBDataRepo;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SaveCacheFileListCoroutine(this.repo, continuation, this.files);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveCacheFileListCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Sized to the input so it is not resized while filling; for example, three FileModels
        // yield three mapped entries in the same order.
        ArrayList arrayList = new ArrayList(this.files.size());
        for (app.cache.model.FileModel fileModel : (ArrayList<app.cache.model.FileModel>) this.files) {
            arrayList.add(CachedFileMapper.toCachedFile(fileModel));
        }
        CachedFileDao cachedFileDao = this.repo.shortcutDao;
        // Clearing first makes the save a replacement rather than an append, so an empty input
        // list leaves the table empty. Nothing here catches errors, so an exception from either
        // call goes to the caller.
        cachedFileDao.clearAll();
        return cachedFileDao.insertAll(arrayList);
    }
}
