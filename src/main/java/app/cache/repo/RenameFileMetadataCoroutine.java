/*
 * Updates one cached-file row through shortcutDao, a CachedFileDao, so that it points at a renamed
 * path. The row is picked by newFile's id, while oldFile contributes only its path. Both models
 * are set at construction and carried into each instance that create makes. Errors are logged and
 * swallowed, so the coroutine completes with Unit either way.
 */
package app.cache.repo;

import app.cache.model.FileModel;

import app.db.dao.CachedFileDao;

import logging.Logger;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "androidx.appcompat.app.b.DBDataRepo$renameFile$3", f = "DBDataRepo.kt", l = {}, m = "invokeSuspend", v = 2)
public final class RenameFileMetadataCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DBDataRepo repo;
    public final FileModel newFile;
    // Only its filePath is read; its id is not used.
    public final FileModel oldFile;

    // Argument order matters: the first FileModel becomes oldFile and the second becomes newFile,
    // and create passes them back in that same order.
    public RenameFileMetadataCoroutine(DBDataRepo dBDataRepo, FileModel fileModel, FileModel fileModel2, Continuation<? super RenameFileMetadataCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.repo = dBDataRepo;
        this.oldFile = fileModel;
        this.newFile = fileModel2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new RenameFileMetadataCoroutine(this.repo, this.oldFile, this.newFile, (Continuation) continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((RenameFileMetadataCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Example: renaming /docs/a.txt to /docs/b.txt calls updateFile(newFile.id, "/docs/a.txt",
        // "/docs/b.txt", "b.txt").
        try {
            CachedFileDao cachedFileDao = this.repo.shortcutDao;
            String oldPath = this.oldFile.filePath;
            String newPath = this.newFile.filePath;
            String newName = this.newFile.fileName;
            cachedFileDao.updateFile(this.newFile.id, oldPath, newPath, newName);
        } catch (Throwable th) {
            Logger.logError("ddrrcf", th);
        }
        return Unit.INSTANCE;
    }
}
