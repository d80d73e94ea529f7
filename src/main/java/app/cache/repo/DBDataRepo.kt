/*
 * Keeps in-memory lists of favorite, recent, upload-path and saved-page entries that mirror the
 * database, and writes changes back in background coroutines. Construction gets each DAO from the
 * shared AppDatabase and starts loadJob, which fills the four lists on the IO dispatcher, so a
 * caller reading the lists right after construction may find them empty until that job ends.
 * Mutators change the in-memory list first and then launch a GlobalScope IO coroutine for the
 * database write, so lookups see a change at once while the database catches up later. Single-item
 * favorite adds and removes are chained through favoriteWriteJob, while recycle-bin, cache-folder
 * and signature data are read straight from their DAOs. Provider.getInstance serves one instance
 * per process.
 */
package app.cache.repo

import android.content.Context
import androidx.appcompat.app.b.db.AppDatabase
import app.db.dao.CachedFileDao
import app.db.dao.FavoriteDao
import app.db.dao.FileDao
import app.db.dao.FolderDao
import app.db.dao.RecordDao
import app.db.dao.RecentFileDao
import app.db.dao.RecycledFileDao
import app.db.dao.UserFileDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import logging.Logger
import app.cache.model.FavoriteFileModel
import app.cache.model.FileModel
import app.cache.model.RecentFileModel
import app.cache.model.RecycleFileModel
import app.cache.model.SavePageFileModel
import app.cache.model.UpLoadFilePathModel
import app.cache.model.CacheFolderModel
import app.cache.model.SignatureModel
import org.json.JSONObject
import org.json.JSONArray

/**
 * 集中管理所有 Dao 的仓库
 */
class DBDataRepo(context: Context) {
    /**
     * Each DAO is fetched once, here. The property names do not match the DAO types (cacheDao
     * holds the FolderDao, settingDao the RecordDao, shortcutDao the CachedFileDao), so choose a
     * DAO by its type, not its name.
     */
    @JvmField val cacheDao: FolderDao = AppDatabase.getInstance(context).FileFolderDao()
    @JvmField val favoriteDao: FavoriteDao = AppDatabase.getInstance(context).FavoriteDao()
    @JvmField val fileRecordDao: UserFileDao = AppDatabase.getInstance(context).FileRecordDao()
    @JvmField val recentDao: RecentFileDao = AppDatabase.getInstance(context).RecentDao()
    @JvmField val recycleDao: RecycledFileDao = AppDatabase.getInstance(context).RecycleDao()
    @JvmField val savePageDao: FileDao = AppDatabase.getInstance(context).SavePageDao()
    @JvmField val settingDao: RecordDao = AppDatabase.getInstance(context).RecordDao()
    @JvmField val shortcutDao: CachedFileDao = AppDatabase.getInstance(context).ShortCutDao()
    /**
     * favoriteFiles, recentFiles and savePageFiles are var because the bulk remove methods replace
     * them with newly built lists instead of removing in place. Any code still holding the old
     * reference keeps seeing the old contents; fileRecords is never replaced, so it can stay val.
     */
    var favoriteFiles = arrayListOf<FavoriteFileModel>()
    var recentFiles = arrayListOf<RecentFileModel>()
    val fileRecords = arrayListOf<UpLoadFilePathModel>()
    var savePageFiles = arrayListOf<SavePageFileModel>()
    /**
     * The last launched single-item favorite write. Each new add or remove joins it first, so an
     * add followed by a remove of the same file reaches the database in that order.
     */
    private var favoriteWriteJob: Job? = null
    /**
     * Runs as soon as the instance is created. The four reads share one try, so the first failure
     * is logged and stops the rest: for example, if recentDao.getAll() throws, favoriteFiles is
     * loaded but recentFiles, fileRecords and savePageFiles stay empty.
     */
    val loadJob: Job? = GlobalScope.launch(Dispatchers.IO) {
        try {
            favoriteFiles.addAll(favoriteDao.getAll())
            recentFiles.addAll(recentDao.getAll())
            fileRecords.addAll(fileRecordDao.getAll())
            savePageFiles.addAll(savePageDao.getAll())
        } catch (e: Throwable) {
            Logger.error("fdri", e)
        }
    }

    // currentPage value of entries that are not a saved page
    private val noId = -1

    /**
     * A match needs the same fileName and a filePath that is equal when case is ignored. When an
     * entry already matches, the call returns without change, so repeated calls leave one entry.
     */
    fun addFavoriteFile(fileModel: FileModel) {
        val oldFavoriteFile = findFavoriteFile(fileModel)
        if (oldFavoriteFile != null) {
            //存在
            return
        }
        val newFavoriteFile = FavoriteFileModel().also {
            it.favoriteTimestamp = fileModel.favoriteTimestamp
            it.recentOpenTimestamp = fileModel.recentOpenTimestamp
            it.modifiedTimestamp = fileModel.modifiedTimestamp
            it.fileName = fileModel.fileName
            it.filePath = fileModel.filePath
            it.fileLength = fileModel.fileLength
        }
        // The model enters favoriteFiles before its insert runs, so its id is set only when the
        // background insert returns.
        favoriteFiles.add(newFavoriteFile)
        val previous = favoriteWriteJob
        // The captured previous job is joined before the insert, so this insert cannot overtake an
        // earlier favorite add or remove. Any error in that earlier job was already caught and
        // logged inside it.
        favoriteWriteJob = GlobalScope.launch(Dispatchers.IO) {
            previous?.join()
            try {
                val id = favoriteDao.insertFavorite(newFavoriteFile)
                newFavoriteFile.id = id
            } catch (e: Throwable) {
                Logger.error("ffmraff", e)
            }
        }
    }

    /**
     * 更新数据库
     */
    fun addOrUpdateRecentFile(fileModel: FileModel) {
        // Reuses the entry that matches by name and by path with case ignored. Otherwise it builds
        // a new one from fileModel and appends it to recentFiles; an existing entry only gets
        // recentOpenTimestamp refreshed.
        val oldRecentFile = findRecentFile(fileModel)
        val newRecentFile = oldRecentFile ?: RecentFileModel().also {
            it.favoriteTimestamp = fileModel.favoriteTimestamp
            it.recentOpenTimestamp = fileModel.recentOpenTimestamp
            it.modifiedTimestamp = fileModel.modifiedTimestamp
            it.fileName = fileModel.fileName
            it.filePath = fileModel.filePath
            it.fileLength = fileModel.fileLength
            recentFiles.add(it)
        }
        newRecentFile.recentOpenTimestamp = fileModel.recentOpenTimestamp

        // The id returned by insert is written back onto the cached model, so later calls for the
        // same file pass a model that carries that id.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val id = recentDao.insert(newRecentFile)
                newRecentFile.id = id
            } catch (e: Throwable) {
                Logger.error("ffmrarf", e)
            }
        }
    }

    /**
     * findSavedPageFile only looks at entries with currentPage >= 0. A noId entry for the same
     * path is therefore left alone, and a separate saved-page entry is created beside it.
     */
    fun addOrUpdateSavePageFileModel(currentPage: Int, filePath: String) {
        var oldSavePageFile = findSavedPageFile(filePath)
        val newSavePageFile = oldSavePageFile ?: SavePageFileModel().also {
            it.filePath = filePath
            it.currentPage = currentPage
            it.updateTimestamp = System.currentTimeMillis()
            savePageFiles.add(it)
        }
        // These are set again after the also block so that an existing entry found above also gets
        // the new page and a fresh timestamp.
        newSavePageFile.currentPage = currentPage
        newSavePageFile.updateTimestamp = System.currentTimeMillis()

        GlobalScope.launch(Dispatchers.IO) {
            try {
                val id = savePageDao.insert(newSavePageFile)
                newSavePageFile.id = id
            } catch (e: Throwable) {
                Logger.error("aouspfm", e)
            }
        }
    }


    /**
     * Removes the entries with page [noId] of the given files from the cache and the database.
     */
    fun deleteShortCutCache(needDeleteFileModelList: List<FileModel>) {
        // One pass sorts savePageFiles into entries to delete and entries to keep, then the kept
        // list replaces the old one. For example, with entries (a, page -1) and (a, page 3) and a
        // request for a, only the first is deleted.
        val toBeDeleted: ArrayList<SavePageFileModel> = arrayListOf()
        val newRefreshed: ArrayList<SavePageFileModel> = arrayListOf()
        for (localSavePageFile in savePageFiles) {
            var isIn = false
            for (needDelete in needDeleteFileModelList) {
                if (localSavePageFile.currentPage == noId && localSavePageFile.filePath == needDelete.filePath) {
                    toBeDeleted.add(localSavePageFile)
                    isIn = true
                    break
                }
            }
            if (!isIn) {
                newRefreshed.add(localSavePageFile)
            }
        }
        savePageFiles = newRefreshed

        // When nothing matched, no database job is launched, but savePageFiles has still been
        // swapped for the rebuilt copy.
        if (toBeDeleted.isEmpty()) {
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            try {
                savePageDao.deleteAll(toBeDeleted)
            } catch (e: Throwable) {
                Logger.error("rspf", e)
            }
        }
    }

    /**
     * The size check skips any index that is no longer valid if the list shrinks during the loop,
     * because indices is fixed when the loop starts.
     */
    fun findFavoriteFile(fileModel: FileModel): FavoriteFileModel? {
        for (i in favoriteFiles.indices) {
            if (i < favoriteFiles.size) {
                val tmp = favoriteFiles[i]
                if (tmp.fileName == fileModel.fileName && tmp.filePath.equals(fileModel.filePath, true)) {
                    return tmp
                }
            }
        }
        return null
    }


    /**
     * Returns the favoriteTimestamp of the matching entry, not its database id, and 0 when the
     * file is not a favorite.
     */
    fun getFavoriteId(fileModel: FileModel): Long {
        val favoriteFileModel = findFavoriteFile(fileModel)
        return favoriteFileModel?.favoriteTimestamp ?: 0L
    }

    /**
     * Uses the same match rule as findFavoriteFile: fileName compared case-sensitively and
     * filePath with case ignored.
     */
    fun findRecentFile(fileModel: FileModel): RecentFileModel? {
        for (i in recentFiles.indices) {
            if (i < recentFiles.size) {
                val tmp = recentFiles[i]
                if (tmp.fileName == fileModel.fileName && tmp.filePath.equals(fileModel.filePath, true)) {
                    return tmp
                }
            }

        }
        return null
    }

    /**
     * Matches only entries with a real page (currentPage >= 0) and an exactly equal path, which is
     * stricter than the favorite and recent lookups because path case counts here.
     */
    fun findSavedPageFile(filePath: String): SavePageFileModel? {
        for (i in savePageFiles.indices) {
            if (i < savePageFiles.size) {
                val tmp = savePageFiles[i]
                if (tmp.currentPage >= 0 && tmp.filePath == filePath) {
                    return tmp
                }
            }
        }
        return null
    }

    /**
     * Reads the ids from the noId entry of the path. A missing entry, or a null or empty
     * backupString2, gives an empty list. A string such as "[3,7]" gives [3, 7], while malformed
     * JSON or a non-numeric element is logged and also gives an empty list.
     */
    fun getSavePageIds(filePath: String): List<Long> {
        val foundOne = findUnsavedSavePage(filePath)
        try {
            if (foundOne?.backupString2.isNullOrEmpty()) {
                return kotlin.collections.emptyList()
            } else {
                // backupString2 holds the ids as a JSON array
                return foundOne?.backupString2?.let { idString ->
                    val idJsonArray = JSONArray(idString)
                    val convertedList = java.util.ArrayList<Long>()
                    for (i in 0 until idJsonArray.length()) {
                        convertedList.add(idJsonArray.getLong(i))
                    }
                    convertedList
                } ?: kotlin.collections.emptyList<Long>()
            }
        } catch (e: Throwable) {
            Logger.error("ddrgsi", e)
        }
        return kotlin.collections.emptyList<Long>()
    }

    /**
     * Finds the entry of the path whose currentPage equals noId; getSavePageIds reads its ids from
     * this entry.
     */
    fun findUnsavedSavePage(filePath: String): SavePageFileModel? {
        for (i in savePageFiles.indices) {
            if (i < savePageFiles.size) {
                val tmp = savePageFiles[i]
                if (tmp.currentPage == noId && tmp.filePath == filePath) {
                    return tmp
                }
            }
        }
        return null
    }

    /**
     * Removes the entry from favoriteFiles at once. Because the delete joins the previous write, a
     * delete that follows addFavoriteFile runs after that insert has stored the id on the same
     * model object.
     */
    fun removeFavoriteFile(fileModel: FileModel) {
        val oldFavoriteFile = findFavoriteFile(fileModel) ?: return
        favoriteFiles.remove(oldFavoriteFile)
        val previous = favoriteWriteJob
        favoriteWriteJob = GlobalScope.launch(Dispatchers.IO) {
            previous?.join()
            try {
                favoriteDao.deleteFavorite(oldFavoriteFile)
            } catch (e: Throwable) {
                Logger.error("dbrrff", e)
            }
        }
    }

    /**
     * Matches by exact filePath only, with no fileName check, unlike findFavoriteFile. This bulk
     * delete is not chained through favoriteWriteJob.
     */
    fun removeFavoriteFile(needDeleteFileModelList: List<FileModel>) {
        val toBeDeleted: ArrayList<FavoriteFileModel> = arrayListOf()
        val newlyRefreshed: ArrayList<FavoriteFileModel> = arrayListOf()
        for (localFavoriteFile in favoriteFiles) {
            var isIn = false
            for (needDelete in needDeleteFileModelList) {
                if (localFavoriteFile.filePath == needDelete.filePath) {
                    toBeDeleted.add(localFavoriteFile)
                    isIn = true
                    break
                }
            }
            if (!isIn) {
                newlyRefreshed.add(localFavoriteFile)
            }
        }
        favoriteFiles = newlyRefreshed
        if (toBeDeleted.isEmpty()) {
            return
        }


        GlobalScope.launch(Dispatchers.IO) {
            try {
                favoriteDao.deleteAll(toBeDeleted)
            } catch (e: Throwable) {
                Logger.error("dbrrff2", e)
            }
        }
    }


    /**
     * Both the DAO read and the delete run on the calling thread, unlike the cached-list methods.
     * Matching is by exact filePath, and an empty input still calls deleteAll, with an empty list.
     */
    fun removeRecycleFiles(recycleFileModels: List<FileModel>) {
        val recycleFiles = recycleDao.getAll()
        val toBeRemoved = java.util.ArrayList<RecycleFileModel>()
        for (recycleFile in recycleFiles) {
            for (recycleFileModel in recycleFileModels) {
                if (recycleFile.filePath == recycleFileModel.filePath) {
                    toBeRemoved.add(recycleFile)
                    break
                }
            }
        }
        recycleDao.deleteAll(toBeRemoved)
    }

    /**
     * Uses the same keep-or-delete split as the bulk favorite remove, matching recentFiles by
     * exact filePath.
     */
    fun removeRecentFile(needDeleteFileModelList: List<FileModel>) {
        val toBeDeleted: ArrayList<RecentFileModel> = arrayListOf()
        val newlyRefreshed: ArrayList<RecentFileModel> = arrayListOf()
        for (localRecentFile in recentFiles) {
            var isIn = false
            for (needDelete in needDeleteFileModelList) {
                if (localRecentFile.filePath == needDelete.filePath) {
                    toBeDeleted.add(localRecentFile)
                    isIn = true
                    break
                }
            }
            if (!isIn) {
                newlyRefreshed.add(localRecentFile)
            }
        }
        recentFiles = newlyRefreshed
        if (toBeDeleted.isEmpty()) {
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                recentDao.deleteAll(toBeDeleted)
            } catch (e: Throwable) {
                Logger.error("dbdrrrf2", e)
            }
        }
    }

    /**
     * The counterpart of deleteShortCutCache: it deletes only entries with currentPage >= 0, so
     * noId entries for the same paths survive.
     */
    fun removeSavePageFile(list: List<FileModel>) {
        val toBeDeleted: ArrayList<SavePageFileModel> = arrayListOf()
        val newlyRefreshed: ArrayList<SavePageFileModel> = arrayListOf()
        for (localSavedPageFile in savePageFiles) {
            var isIn = false
            for (needDelete in list) {
                if (localSavedPageFile.currentPage >= 0 && localSavedPageFile.filePath == needDelete.filePath) {
                    toBeDeleted.add(localSavedPageFile)
                    isIn = true
                    break
                }
            }
            if (!isIn) {
                newlyRefreshed.add(localSavedPageFile)
            }
        }
        savePageFiles = newlyRefreshed
        if (toBeDeleted.isEmpty()) {
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                savePageDao.deleteAll(toBeDeleted)
            } catch (e: Throwable) {
                Logger.error("rspf", e)
            }
        }
    }

    /**
     * Copies every field, including pwdState and the recycle fields, then inserts on the caller's
     * thread. The recycle bin has no in-memory list, so nothing else needs updating.
     */
    fun addRecycleFile(fileModel: FileModel) {
        val recycleFileModel = RecycleFileModel()
        recycleFileModel.favoriteTimestamp = fileModel.favoriteTimestamp
        recycleFileModel.fileName = fileModel.fileName
        recycleFileModel.filePath = fileModel.filePath
        recycleFileModel.fileLength = fileModel.fileLength
        recycleFileModel.recentOpenTimestamp = fileModel.recentOpenTimestamp
        recycleFileModel.modifiedTimestamp = fileModel.modifiedTimestamp
        recycleFileModel.pwdState = fileModel.pwdState
        recycleFileModel.recycleTimestamp = fileModel.recycleTimestamp
        recycleFileModel.recyclePath = fileModel.recyclePath

        recycleDao.insert(recycleFileModel)
    }

    fun getRecentFileTime(fileModel: FileModel): Long {
        // Returns the open time of the matching entry, or 0 when the file is not a recent file.
        return findRecentFile(fileModel)?.recentOpenTimestamp ?: 0L
    }

    /**
     * Adds the model to fileRecords at once and leaves the database write to
     * AddUploadFilePathCoroutine, which is launched on IO with this repo and the new model.
     */
    fun addUpLoadFilePath(path: String) {
        val model = UpLoadFilePathModel().also { it.filePath = path }
        fileRecords.add(model)
        GlobalScope.launch(Dispatchers.IO, block = AddUploadFilePathCoroutine(this, model, null).asBlock())
    }

    fun updateShortcutFileModel(model: SavePageFileModel) {
        GlobalScope.launch(Dispatchers.IO, block = UpdateShortcutFileModelCoroutine(this, model, null).asBlock())
    }

    /**
     * Only the first favorite and the first recent entry whose path equals the old path are
     * renamed in memory, and each then launches its own write. The last launch always runs, even
     * when neither list held the file.
     */
    fun renameFile(rawFileModel: FileModel, newFileModel: FileModel) {
        favoriteFiles.firstOrNull { it.filePath == rawFileModel.filePath }?.let {
            it.fileName = newFileModel.fileName
            it.filePath = newFileModel.filePath
            GlobalScope.launch(Dispatchers.IO, block = RenameFileCoroutine(this, it, null).asBlock())
        }
        recentFiles.firstOrNull { it.filePath == rawFileModel.filePath }?.let {
            it.fileName = newFileModel.fileName
            it.filePath = newFileModel.filePath
            GlobalScope.launch(Dispatchers.IO, block = RenameFileRequestCoroutine(this, it, null).asBlock())
        }
        GlobalScope.launch(Dispatchers.IO, block = RenameFileMetadataCoroutine(this, rawFileModel, newFileModel, null).asBlock())
    }

    /**
     * Converts each shortcutDao row into a FileModel and derives the type from the file name. Bad
     * extraInfo JSON is logged and leaves pwdState at its default, and the row is still returned.
     */
    suspend fun getCacheFileList(): ArrayList<FileModel> = withContext(Dispatchers.IO) {
        val cacheFileModels = shortcutDao.getAll()
        val result = ArrayList<FileModel>(cacheFileModels.size)
        for (cacheModel in cacheFileModels) {
            result.add(FileModel().apply {
                type = FileModel.getTypeByName(cacheModel.fileName)
                fileLength = cacheModel.fileLength
                fileName = cacheModel.fileName
                filePath = cacheModel.filePath
                modifiedTimestamp = cacheModel.modifiedTimestamp
                try {
                    // The extra info holds {"pwd":state}; a missing key gives 0.
                    if (cacheModel.extraInfo.isNotEmpty()) {
                        pwdState = JSONObject(cacheModel.extraInfo).optInt("pwd")
                    }
                } catch (e: Throwable) {
                    Logger.logError("ddrgcfl", e)
                }
            })
        }
        result
    }

    /**
     * Each of these wrappers switches to IO and runs the given coroutine object, built with this
     * repo, as the block; the block's result becomes the return value.
     */
    suspend fun saveCacheFileList(fileModelList: ArrayList<FileModel>): List<Long> =
        withContext(Dispatchers.IO, SaveCacheFileListCoroutine(this, null, fileModelList).asBlock())

    suspend fun getCacheFolderList(): List<CacheFolderModel> =
        withContext(Dispatchers.IO, GetCacheFolderListCoroutine(this, null).asBlock())

    suspend fun saveCacheFolderList(list: ArrayList<CacheFolderModel>): List<Long> =
        withContext(Dispatchers.IO, SaveCacheFolderListCoroutine(this, null, list).asBlock())

    suspend fun getCacheRecycleBinListCount(): Int =
        withContext(Dispatchers.IO, GetCacheRecycleBinListCountCoroutine(this, null).asBlock())

    /**
     * Reads the recycle bin straight from recycleDao on every call and copies the database id and
     * the recycle fields into each FileModel.
     */
    suspend fun getCacheRecycleBinList(): List<FileModel> = withContext(Dispatchers.IO) {
        recycleDao.getAll().map { recycled ->
            FileModel().apply {
                type = FileModel.getTypeByName(recycled.fileName)
                id = recycled.id
                fileLength = recycled.fileLength
                fileName = recycled.fileName
                filePath = recycled.filePath
                modifiedTimestamp = recycled.modifiedTimestamp
                recentOpenTimestamp = recycled.recentOpenTimestamp
                favoriteTimestamp = recycled.favoriteTimestamp
                pwdState = recycled.pwdState
                recycleTimestamp = recycled.recycleTimestamp
                recyclePath = recycled.recyclePath
            }
        }
    }

    suspend fun getSignInfoList(): List<SignatureModel> =
        withContext(Dispatchers.IO, GetSignInfoListCoroutine(this, null).asBlock())

    suspend fun insertOrUpdateSignInfo(signInfo: SignatureModel): Long =
        withContext(Dispatchers.IO, InsertOrUpdateSignInfoCoroutine(this, signInfo, null).asBlock())

    suspend fun deleteSignInfo(signInfo: SignatureModel): Int =
        withContext(Dispatchers.IO, DeleteSignInfoCoroutine(this, signInfo, null).asBlock())

    suspend fun getTotalSignCount(): Int =
        withContext(Dispatchers.IO, GetTotalSignCountCoroutine(this, null).asBlock())

    // The coroutine bodies of this class are SuspendLambdas of (scope, continuation)
    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.asBlock() = this as suspend CoroutineScope.() -> T

    companion object Provider {

        /**
         * Volatile makes an instance published by one thread visible to the unlocked read in
         * getInstance.
         */
        @Volatile
        private var instance: DBDataRepo? = null
        /**
         * Double-checked locking: the first check skips the lock once an instance exists, and the
         * second check inside synchronized keeps two threads from both creating one. The caller's
         * context is not handed on; only its applicationContext is.
         */
        fun getInstance(context: Context): DBDataRepo =
            instance ?: synchronized(this) {
                instance ?: DBDataRepo(context.applicationContext).also {
                    instance = it
                }
            }
    }
}
