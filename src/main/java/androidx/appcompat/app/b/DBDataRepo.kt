/*
 * Keeps the app's favorite, recent, upload and saved-page records in in-memory lists backed by
 * database tables, and reads or writes the cache-file, cache-folder and recycle-bin tables on
 * request. The lists are filled once in the background when the single instance is built, and are
 * then kept current by the add, update, rename and remove methods, which change the list at once
 * and write the same change to the database in a coroutine on the IO dispatcher. Lookups never
 * touch the database; they scan the lists, so results depend on what has been loaded or added so
 * far. The suspend methods switch to the IO dispatcher themselves and convert between the stored
 * models and FileModel. Callers get the object from getInstance rather than the constructor.
 */
package androidx.appcompat.app.b

import android.content.Context
import androidx.appcompat.app.b.db.AppDatabase
import logging.Logger as AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.CacheFileModel
import model.CacheFolderModel
import model.FavoriteFileModel
import app.cache.model.FileModel
import model.PageFileModel
import model.RecentFileModel
import model.RecycleBinFileModel
import model.UploadFileModel
import org.json.JSONObject

/**
 * The constructor takes a Context only to reach the database; getInstance passes the application
 * context.
 */
class DBDataRepo(context: Context) {

    /**
     * Each DAO is taken from AppDatabase.getInstance once, at construction, and reused for every
     * call.
     */
    private val favoriteFileDao = AppDatabase.getInstance(context).favoriteFileDao()
    private val recentFileDao = AppDatabase.getInstance(context).recentFileDao()
    private val cacheFileDao = AppDatabase.getInstance(context).cacheFileDao()
    private val cacheFolderDao = AppDatabase.getInstance(context).cacheFolderDao()
    private val uploadFileDao = AppDatabase.getInstance(context).uploadFileDao()
    private val savePageFileDao = AppDatabase.getInstance(context).pageFileDao()
    private val recycleBinDao = AppDatabase.getInstance(context).recycleBinDao()

    /**
     * Favorites, recents and pages are var because the batch remove methods replace the whole list
     * rather than removing from it in place.
     */
    private var favoriteFileModelList = arrayListOf<FavoriteFileModel>()
    private var recentFileModelList = arrayListOf<RecentFileModel>()
    /**
     * Uploads are only ever appended to, so this list is never replaced.
     */
    private val uploadFileModelList = arrayListOf<UploadFileModel>()
    private var savePageFileModelList = arrayListOf<PageFileModel>()
    /**
     * Holds the most recent favorite insert or single delete, so the next such write can wait for
     * it and favorite writes reach the database in call order.
     */
    private var favoriteWriteJob: Job? = null

    /**
     * Runs once per process, since instances come from getInstance. It reads the favorite, recent,
     * upload and page rows on an IO thread and adds them to the in-memory lists on the main thread,
     * so the constructor returns before they are loaded. Until then, lookups see only what has been added so far. Cache files, cache
     * folders and the recycle bin are not cached here and are read from the database on each call.
     */
    init {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val favorites = favoriteFileDao.loadAll()
                val recents = recentFileDao.loadAll()
                val uploads = uploadFileDao.loadAll()
                val pages = savePageFileDao.loadAll()
                // The lists are changed on the main thread, the same thread the public methods are
                // expected to change them on.
                withContext(Dispatchers.Main) {
                    favoriteFileModelList.addAll(favorites)
                    recentFileModelList.addAll(recents)
                    uploadFileModelList.addAll(uploads)
                    savePageFileModelList.addAll(pages)
                }
            } catch (e: Throwable) {
                // A failed load is only logged, and the lists then stay as they are.
                AppLog.error("fdri", e)
            }
        }

    }

    /**
     * Does nothing if a favorite with the same name and path is already in the list, so the table
     * gets no duplicate.
     */
    fun addFavoriteFile(fileModel: FileModel) {
        if (findFavoriteFile(fileModel) != null) {
            return
        }
        val dbModel = FavoriteFileModel().apply {
            fileId = fileModel.fileId
            time = fileModel.time
            size = fileModel.size
            name = fileModel.name
            filePath = fileModel.filePath
            lastModified = fileModel.lastModified
        }
        // The list entry is added before the database write, so findFavoriteFile sees it at once.
        favoriteFileModelList.add(dbModel)
        val previous = favoriteWriteJob
        favoriteWriteJob = GlobalScope.launch(Dispatchers.IO) {
            // Waiting on the previous write means that, after an add followed by a remove of the
            // same file, the delete runs only after the insert has stored the new row id on this
            // model.
            previous?.join()
            try {
                // The returned row id is stored back on the shared model, which is also the list
                // entry.
                dbModel.id = favoriteFileDao.add(dbModel)
            } catch (e: Throwable) {
                AppLog.error("ffmraff", e)
            }
        }
    }

    /**
     * A file is matched by name and path. A new record is appended to the list, while an existing
     * one only gets its time updated, and both go through the same DAO add call.
     */
    fun addOrUpdateRecentFile(fileModel: FileModel) {
        var dbModel = findRecentFile(fileModel)
        if (dbModel == null) {
            dbModel = RecentFileModel().apply {
                fileId = fileModel.fileId
                time = fileModel.time
                size = fileModel.size
                name = fileModel.name
                filePath = fileModel.filePath
                lastModified = fileModel.lastModified
            }
            recentFileModelList.add(dbModel)
        } else {
            dbModel.time = fileModel.time
        }
        GlobalScope.launch(Dispatchers.IO) {
            try {
                dbModel.id = recentFileDao.add(dbModel)
            } catch (e: Throwable) {
                AppLog.error("ffmrarf", e)
            }
        }
    }

    /**
     * Records are keyed by the page path alone; each call sets the time to the current clock, so
     * time marks when the page was last saved.
     */
    fun addOrUpdateSavePageFileModel(currentPage: Int, filePath: String) {
        var dbModel = findSavePageFile(filePath)
        if (dbModel == null) {
            dbModel = PageFileModel().apply {
                pagePath = filePath
                page = currentPage
                time = System.currentTimeMillis()
            }
            savePageFileModelList.add(dbModel)
        } else {
            dbModel.page = currentPage
            dbModel.time = System.currentTimeMillis()
        }

        GlobalScope.launch(Dispatchers.IO) {
            try {
                dbModel.id = savePageFileDao.add(dbModel)
            } catch (e: Throwable) {
                AppLog.error("aouspfm", e)
            }
        }
    }

    /**
     * Adds a new record on every call without checking for an existing one, so the same path can
     * be stored more than once.
     */
    fun addUpLoadFilePath(path: String) {
        val dbModel = UploadFileModel().apply {
            filePath = path
        }
        uploadFileModelList.add(dbModel)
        GlobalScope.launch(Dispatchers.IO) {
            try {
                dbModel.id = uploadFileDao.add(dbModel)
            } catch (e: Throwable) {
                AppLog.error("upmraff", e)
            }
        }
    }

    /**
     * Copies the file's fields, including its delete time and original path, into a recycle-bin
     * row and writes it on the caller's thread, not in a coroutine.
     */
    fun addRecycleBinFile(fileModel: FileModel) {
        val recycleBinFileModel = RecycleBinFileModel().apply {
            size = fileModel.size
            name = fileModel.name
            filePath = fileModel.filePath
            lastModified = fileModel.lastModified
            time = fileModel.time
            fileId = fileModel.fileId

            pwdState = fileModel.pwdState
            deleteTime = fileModel.deleteTime
            originalPath = fileModel.originalPath
        }
        recycleBinDao.add(recycleBinFileModel)
    }

    fun findFavoriteFile(fileModel: FileModel): FavoriteFileModel? {
        // The range is fixed when the loop starts, so the size check inside stops the loop from
        // reading past the end if the list shrinks while it runs.
        for (i in 0 until favoriteFileModelList.size) {
            if (i >= favoriteFileModelList.size) break

            val dbModel = favoriteFileModelList[i]
            // A match needs both name and path to be equal.
            if (dbModel.name == fileModel.name && dbModel.filePath == fileModel.filePath) {
                return dbModel
            }
        }
        return null
    }

    /**
     * Returns the stored fileId of the matching favorite, or 0 when there is none.
     */
    fun getFavoriteFileId(fileModel: FileModel): Long {
        val dbModel = findFavoriteFile(fileModel)
        return dbModel?.fileId ?: 0
    }

    fun findRecentFile(fileModel: FileModel): RecentFileModel? {
        for (i in 0 until recentFileModelList.size) {
            if (i >= recentFileModelList.size) break

            val dbModel = recentFileModelList[i]
            if (dbModel.name == fileModel.name && dbModel.filePath == fileModel.filePath) {
                return dbModel
            }
        }
        return null
    }

    /**
     * Returns the last recorded time for the file, or 0 when it has no recent record, so a 0 means
     * both "never opened" and "not loaded yet".
     */
    fun getRecentFileTime(fileModel: FileModel): Long {
        val dbModel = findRecentFile(fileModel)
        return dbModel?.time ?: 0
    }

    /**
     * Compares only pagePath with the given path, using the same size check as the other lookups.
     */
    fun findSavePageFile(filePath: String): PageFileModel? {
        for (i in 0 until savePageFileModelList.size) {
            if (i >= savePageFileModelList.size) break

            val dbModel = savePageFileModelList[i]
            if (dbModel.pagePath == filePath) {
                return dbModel
            }
        }
        return null
    }

    /**
     * Removes every favorite whose path equals the path of any given file, whatever its name; e.g.
     * for a list of 5 favorites where 2 paths match, 3 stay in the new list and 2 are deleted.
     */
    fun removeFavoriteFile(needDeleteFileModelList: List<FileModel>) {
        val needRemoveDbList = arrayListOf<FavoriteFileModel>()
        val newList = arrayListOf<FavoriteFileModel>()
        for (dbModel in favoriteFileModelList) {
            var needRemove = false
            for (fileModel in needDeleteFileModelList) {
                if (dbModel.filePath == fileModel.filePath) {
                    needRemove = true
                    break
                }
            }
            if (needRemove) {
                needRemoveDbList.add(dbModel)
            } else {
                newList.add(dbModel)
            }
        }
        // A new list is swapped in instead of removing items from the old one, so the old list
        // object is left as it was.
        favoriteFileModelList = newList
        GlobalScope.launch(Dispatchers.IO) {
            try {
                favoriteFileDao.delete(needRemoveDbList)
            } catch (e: Throwable) {
                AppLog.error("dbrrff2", e)
            }
        }

    }

    /**
     * Removes the single favorite that matches by name and path, or returns at once when there is
     * none.
     */
    fun removeFavoriteFile(fileModel: FileModel) {
        val dbModel = findFavoriteFile(fileModel) ?: return
        favoriteFileModelList.remove(dbModel)
        val previous = favoriteWriteJob
        favoriteWriteJob = GlobalScope.launch(Dispatchers.IO) {
            previous?.join()
            try {
                favoriteFileDao.delete(dbModel)
            } catch (e: Throwable) {
                AppLog.error("dbrrff", e)
            }
        }

    }

    /**
     * Loads the whole recycle-bin table, picks each row whose path matches a given file, and
     * deletes those rows, all on the caller's thread.
     */
    fun removeRecycleBinFiles(recycleFileModels: List<FileModel>) {
        val recycleBinDaoAll = recycleBinDao.loadAll()
        val needRemoveDbList = arrayListOf<RecycleBinFileModel>()
        for (dbModel in recycleBinDaoAll) {
            for (recycleFile in recycleFileModels) {
                if (dbModel.filePath == recycleFile.filePath) {
                    needRemoveDbList.add(dbModel)
                    break
                }
            }
        }

        recycleBinDao.delete(needRemoveDbList)
    }

    /**
     * Works like the batch favorite removal: it matches by path only, swaps in the kept records
     * and deletes the rest in the background.
     */
    fun removeRecentFile(needDeleteFileModelList: List<FileModel>) {
        val needRemoveDbList = arrayListOf<RecentFileModel>()
        val newList = arrayListOf<RecentFileModel>()
        for (dbModel in recentFileModelList) {
            var needRemove = false
            for (fileModel in needDeleteFileModelList) {
                if (dbModel.filePath == fileModel.filePath) {
                    needRemove = true
                    break
                }
            }
            if (needRemove) {
                needRemoveDbList.add(dbModel)
            } else {
                newList.add(dbModel)
            }
        }
        recentFileModelList = newList
        GlobalScope.launch(Dispatchers.IO) {
            try {
                recentFileDao.delete(needRemoveDbList)
            } catch (e: Throwable) {
                AppLog.error("dbdrrrf2", e)
            }
        }

    }

    /**
     * Matches a stored page path against each file's filePath, since page records keep no separate
     * name.
     */
    fun removeSavePageFile(needDeleteFileModelList: List<FileModel>) {
        val needRemoveDbList = arrayListOf<PageFileModel>()
        val newList = arrayListOf<PageFileModel>()
        for (dbModel in savePageFileModelList) {
            var needRemove = false
            for (fileModel in needDeleteFileModelList) {
                if (dbModel.pagePath == fileModel.filePath) {
                    needRemove = true
                    break
                }
            }
            if (needRemove) {
                needRemoveDbList.add(dbModel)
            } else {
                newList.add(dbModel)
            }
        }
        savePageFileModelList = newList
        GlobalScope.launch(Dispatchers.IO) {
            try {
                savePageFileDao.delete(needRemoveDbList)
            } catch (e: Throwable) {
                AppLog.error("rspf", e)
            }
        }

    }


    /**
     * Only the first favorite and the first recent record whose path equals the old path are given
     * the new name and path; a file with no such record is left alone.
     */
    fun renameFile(rawFileModel: FileModel, newFileModel: FileModel) {
        for (fav in favoriteFileModelList) {
            if (fav.filePath == rawFileModel.filePath) {
                fav.name = newFileModel.name
                fav.filePath = newFileModel.filePath
                // This launch names no dispatcher and so runs on the default one, and the DAO call
                // has no try block around it.
                GlobalScope.launch {
                    favoriteFileDao.add(fav)
                }
                break
            }
        }
        for (recent in recentFileModelList) {
            if (recent.filePath == rawFileModel.filePath) {
                recent.name = newFileModel.name
                recent.filePath = newFileModel.filePath
                GlobalScope.launch {
                    recentFileDao.add(recent)
                }
                break
            }
        }
    }

    /**
     * Rebuilds FileModel objects from the cache-file table, deriving the type from the stored name
     * and reading pwdState from the JSON in extra.
     */
    suspend fun getCacheFileList(): ArrayList<FileModel> = withContext(Dispatchers.IO) {
        val cacheFileModels = cacheFileDao.loadAll()
        val result = ArrayList<FileModel>(cacheFileModels.size)
        for (cacheModel in cacheFileModels) {
            result.add(FileModel().apply {
                type = FileModel.fromTypeCode(cacheModel.name)
                size = cacheModel.size
                name = cacheModel.name
                filePath = cacheModel.filePath
                lastModified = cacheModel.lastModified
                val extra = cacheModel.extra
                try {
                    // An empty extra is skipped and pwdState keeps its default; optInt gives 0
                    // when the key "pwd" is missing.
                    if (extra.isNotEmpty()) {
                        val jsonObject = JSONObject(extra)
                        pwdState = jsonObject.optInt("pwd")
                    }
                } catch (e: Throwable) {
                    // A parse failure is printed and only pwdState is lost; the file is still
                    // added.
                    e.printStackTrace()
                }
            })
        }

        result
    }

    suspend fun getCacheFolderList(): List<CacheFolderModel> = withContext(Dispatchers.IO) {
        cacheFolderDao.loadAll()
    }

    /**
     * Reads the row count from the table, not from the size of a loaded list.
     */
    suspend fun getCacheRecycleBinListCount(): Int = withContext(Dispatchers.IO) {
        recycleBinDao.getCount()
    }

    /**
     * Maps every recycle-bin row back to a FileModel, including its delete time and original path,
     * so a file stored by addRecycleBinFile comes back with the same fields.
     */
    suspend fun getCacheRecycleBinList(): List<FileModel> = withContext(Dispatchers.IO) {
        val cacheFileModels = recycleBinDao.loadAll()
        val result = arrayListOf<FileModel>()
        for (cacheModel in cacheFileModels) {
            result.add(FileModel().apply {
                type = FileModel.fromTypeCode(cacheModel.name)
                size = cacheModel.size
                name = cacheModel.name
                filePath = cacheModel.filePath
                lastModified = cacheModel.lastModified
                fileId = cacheModel.fileId

                pwdState = cacheModel.pwdState
                deleteTime = cacheModel.deleteTime
                originalPath = cacheModel.originalPath
            })
        }
        result
    }

    /**
     * Replaces the whole cache-file table with the given list and returns the ids from the DAO
     * insert.
     */
    suspend fun saveCacheFileList(fileModelList: ArrayList<FileModel>): List<Long> {
        return withContext(Dispatchers.IO) {
            val cacheList = fileModelList.map {
                CacheFileModel().apply {
                    size = it.size
                    name = it.name
                    filePath = it.filePath
                    lastModified = it.lastModified
                    try {
                        // Folders get no extra JSON; for files, pwdState is written under the key
                        // "pwd" that getCacheFileList reads back.
                        if (!it.isFolder()) {
                            val extra = this.extra
                            // A fresh model's extra is checked for both null and empty, so a new
                            // JSON object is made unless extra already holds some.
                            val jsonObject = if (extra.isNullOrEmpty()) {
                                JSONObject()
                            } else JSONObject(extra)
                            jsonObject.put("pwd", it.pwdState)
                            this.extra = jsonObject.toString()
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            // The table is cleared first, so rows for files that are no longer in the list do not
            // stay behind.
            cacheFileDao.deleteAll()
            return@withContext cacheFileDao.add(cacheList)
        }
    }

    /**
     * Replaces the whole cache-folder table with the given list in the same clear-then-insert way.
     */
    suspend fun saveCacheFolderList(list: ArrayList<CacheFolderModel>): List<Long> {
        return withContext(Dispatchers.IO) {
            cacheFolderDao.deleteAll()
            return@withContext cacheFolderDao.add(list)
        }
    }

    companion object {


        /**
         * DCL
         */
        @Volatile
        private var instance: DBDataRepo? = null

        fun getInstance(context: Context): DBDataRepo {
            // The first check skips the lock once the instance exists, and the second check inside
            // the lock stops two threads from both building one.
            return instance ?: synchronized(this) {
                // Only the application context is passed on, so the singleton never keeps an
                // Activity or other short-lived context alive.
                instance ?: DBDataRepo(context.applicationContext).also { instance = it }
            }
        }
    }
}
