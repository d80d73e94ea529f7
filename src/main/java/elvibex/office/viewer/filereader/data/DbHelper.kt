package elvibex.office.viewer.filereader.data

import strings.StringLookup as StringDecoder
import android.content.Context
import androidx.appcompat.app.b.DBDataRepo
import androidx.appcompat.app.b.db.AppDatabase
import logging.Logger as AppLog
import coroutine.CoroutineHelper
import kotlinx.coroutines.g0_2
import kotlinx.coroutines.o0_2
import model.FileModel
import model.PageFileModel

class DbHelper(val context: Context) {
    private val savePageFileModelDao by lazy {
        AppDatabase.k.a(context).q()
    }

    fun findFileModel(filePath: String?): PageFileModel? = DBDataRepo.l.a(context).k
        .firstOrNull { it.path == filePath }

    fun hasPages(filePath: String) = (findFileModel(filePath)?.lastPage ?: 0L) > 0L

    fun getPageCount(filePath: String) = (findFileModel(filePath)?.pageCount ?: 0L).toInt()

    fun saveOrUpdateFilePageCount(pageCount: Int, filePath: String) {
        var savePageFileModel = findFileModel(filePath)
        if (savePageFileModel != null) {
            savePageFileModel.pageCount = pageCount.toLong()
            savePageFileModel.updateTime = System.currentTimeMillis()
        } else {
            savePageFileModel = PageFileModel().apply {
                this.path = filePath
                this.pageCount = pageCount.toLong()
                this.updateTime = System.currentTimeMillis()
            }
            DBDataRepo.l.a(context).k.add(savePageFileModel)
        }
        // 在后台写入数据库，并回填生成的 id
        CoroutineHelper.launch(o0_2.a, g0_2.b) {
            try {
                val id = savePageFileModelDao.insert(savePageFileModel)
                savePageFileModel.id = id
            } catch (throwable: Throwable) {
                AppLog.log(StringDecoder.decode("", ""), throwable)
            }
        }
    }

    fun renameFile(oldFile: FileModel, newFile: FileModel) {
        DBDataRepo.l.a(context).k.find { it.path == oldFile.path }?.let { fileModel ->
            fileModel.path = newFile.path
            CoroutineHelper.launch(o0_2.a, g0_2.b) {
                try {
                    savePageFileModelDao.update(fileModel)
                } catch (throwable: Throwable) {
                    AppLog.log(StringDecoder.decode("", ""), throwable)
                }
            }
        }
    }
}
