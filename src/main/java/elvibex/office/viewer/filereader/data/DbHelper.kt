/*
 * Keeps per-file page counts in step between the in-memory savePageFiles list of DBDataRepo and
 * the database. Reads look only at that cached list. Writes change or add the cached model first
 * and then save it on an IO coroutine, so callers see the new value at once, before the database
 * write ends. The DAO is made lazily on the first write.
 */
package elvibex.office.viewer.filereader.data

import strings.StringLookup as StringDecoder
import android.content.Context
import app.cache.repo.DBDataRepo
import androidx.appcompat.app.b.db.AppDatabase
import logging.Logger as AppLog
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import app.cache.model.FileModel
import app.cache.model.SavePageFileModel as PageFileModel

class DbHelper(val context: Context) {
    /**
     * Lazy, so building a DbHelper does not open the database until a write needs it.
     */
    private val savePageFileModelDao by lazy {
        AppDatabase.getInstance(context).SavePageDao()
    }

    /**
     * Linear search over the cached list by exact path; a null path matches only a model whose
     * filePath is null.
     */
    fun findFileModel(filePath: String?): PageFileModel? = DBDataRepo.getInstance(context).savePageFiles
        .firstOrNull { it.filePath == filePath }

    /**
     * An unknown file counts as page 0, so this is false for it.
     */
    fun hasPages(filePath: String) = (findFileModel(filePath)?.currentPage ?: 0) > 0

    /**
     * The page count lives in backupLong2; an unknown file gives 0, and toInt keeps only the low
     * 32 bits of larger values.
     */
    fun getPageCount(filePath: String) = (findFileModel(filePath)?.backupLong2 ?: 0L).toInt()

    fun saveOrUpdateFilePageCount(pageCount: Int, filePath: String) {
        var savePageFileModel = findFileModel(filePath)
        if (savePageFileModel != null) {
            savePageFileModel.backupLong2 = pageCount.toLong()
            savePageFileModel.updateTimestamp = System.currentTimeMillis()
        } else {
            savePageFileModel = PageFileModel().apply {
                this.filePath = filePath
                this.backupLong2 = pageCount.toLong()
                this.updateTimestamp = System.currentTimeMillis()
            }
            // Added to the cache straight away so later lookups find it before the background
            // insert finishes.
            DBDataRepo.getInstance(context).savePageFiles.add(savePageFileModel)
        }
        // 在后台写入数据库，并回填生成的 id
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // The DAO's insert is called in both branches, and the returned id is written back
                // onto the same cached object.
                val id = savePageFileModelDao.insert(savePageFileModel)
                savePageFileModel.id = id
            } catch (throwable: Throwable) {
                AppLog.log(StringDecoder.decode("", ""), throwable)
            }
        }
    }

    fun renameFile(oldFile: FileModel, newFile: FileModel) {
        // Only the first cached entry with the old path is renamed; if none matches, nothing is
        // saved.
        DBDataRepo.getInstance(context).savePageFiles.find { it.filePath == oldFile.filePath }?.let { fileModel ->
            fileModel.filePath = newFile.filePath
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // Failures are only logged, and the cached model keeps the new path either
                    // way.
                    savePageFileModelDao.update(fileModel)
                } catch (throwable: Throwable) {
                    AppLog.log(StringDecoder.decode("", ""), throwable)
                }
            }
        }
    }
}
