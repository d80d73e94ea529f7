/*
 * Builds file lists for the viewer from the loaded-file copy in LoadFileRepo, plus the favourites
 * and recycle bin held by DBDataRepo. Lists are filtered by the type codes that isSupportedType
 * accepts and returned as fresh ArrayLists. Nearly every method catches Throwable, logs it under a
 * short tag, and falls back to an empty list, zero or partial results. Several public methods are
 * only other names for getFilesByType or getOrCreateFileModel. Clearing selection sets isSelected
 * on the model objects that copyLoadedFiles returns.
 */
package elvibex.office.viewer.filereader.data.loadfile

import android.content.Context
import app.cache.repo.DBDataRepo
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import logging.Logger as AppLog
import app.cache.model.FileModel
import java.io.File

object LoadFileDataUtil {

    /**
     * 从缓存中获取有效文件列表
     */
    fun getValidFiles(context: Context): ArrayList<FileModel> {
        val fileModelList = LoadFileRepo.getInstance(context).copyLoadedFiles()
        return try {
            fileModelList
                .filter {
                    isSupportedType(it)
                }.let { ArrayList(it) }
        } catch (throwable: Throwable) {
            AppLog.log("lfdugsfml", throwable)
            ArrayList()
        }
    }

    /**
     * 根据文件类型从缓存中获取文件列表
     * @param type 文件类型，0 表示所有类型，2 同时包含类型 7
     * @param clearCheckState 是否清除选中状态
     */
    fun getFilesByType(
        context: Context,
        type: Int,
        clearCheckState: Boolean
    ): ArrayList<FileModel> {
        val fileModelList = LoadFileRepo.getInstance(context).copyLoadedFiles()
        return try {
            // Worked cases: type 2 keeps models of type 2 and 7, type 3 keeps types 3 and 8, type
            // 0 keeps every supported model, and any other type such as 5 keeps only exact
            // matches.
            fileModelList
                .filter { fileModel ->
                    isSupportedType(fileModel)
                            && (
                            type == 0
                                    || (type == 2 && (fileModel.type == 2 || fileModel.type == 7))
                                    || (type == 3 && fileModel.type == 8)
                                    || fileModel.type == type
                            )
                }
                .map {
                    // Used only for its side effect; the same instances are passed on, now
                    // unselected.
                    if (clearCheckState) {
                        it.isSelected = false
                    }
                    it
                }
                .let {
                    ArrayList(it)
                }
        } catch (throwable: Throwable) {
            AppLog.log("lfdugtfl", throwable)
            ArrayList()
        }
    }

    /**
     * Another name for getFilesByType with the same arguments.
     */
    fun scan(context: Context, type: Int, clearCheckState: Boolean) = getFilesByType(context, type, clearCheckState)

    /** The several-file picker's list: the files of [type], selections cleared when [selectMode]. */
    fun getFilesByCategory(context: Context, type: Int, selectMode: Boolean) = getFilesByType(context, type, selectMode)

    /**
     * 获取有效文件列表，并合并 DBDataRepo 中记录的文件（已不存在的记录会被移除）
     */
    fun getValidFileList(context: Context, clearCheckState: Boolean): ArrayList<FileModel> {
        val fileList = ArrayList<FileModel>()
        // If loading fails, the method returns an empty list and does not add any favourites.
        val allFiles = try {
            LoadFileRepo.getInstance(context).copyLoadedFiles()
        } catch (throwable: Throwable) {
            AppLog.log("lfdugffl", throwable)
            return fileList
        }
        try {
            // 复制一份，遍历时可能会移除记录
            val favoriteList = ArrayList(DBDataRepo.getInstance(context).favoriteFiles)
            allFiles
                .filter {
                    it.isValid() && isSupportedType(it)
                }.forEach {
                    if (clearCheckState) {
                        it.isSelected = false
                    }
                    fileList.add(it)
                }
            // A favourite is added only when no loaded file has the same path, so no entry appears
            // twice. A favourite whose file is gone from storage is removed from DBDataRepo
            // instead of being shown.
            favoriteList
                .forEach {
                    if (fileList.none { that ->
                            that.path == it.filePath
                        }) {
                        if (File(it.filePath).exists()) {
                            fileList.add(it.toFileItem())
                        } else {
                            DBDataRepo.getInstance(context).removeFavoriteFile(it.toFileItem())
                        }
                    }
                }
        } catch (throwable: Throwable) {
            // A failure part way through still returns the files collected up to that point.
            AppLog.log("lfdugffl", throwable)
        }
        return fileList
    }

    /**
     * 判断文件类型是否受支持
     */
    fun isSupportedType(fileModel: FileModel?): Boolean =
        when (fileModel?.type ?: return false) {
            1, 2, 3, 4, 5, 7, 8 -> true
            else -> false
        }

    fun getNonEmptyFiles(context: FragmentActivity): ArrayList<FileModel> =
        try {
            LoadFileRepo.getInstance(context).copyLoadedFiles()
                .filter {
                    // Keeps only supported files with a positive lastOpenTime, so files never
                    // opened are left out.
                    isSupportedType(it) && it.lastOpenTime > 0L
                }.let { ArrayList(it) }
        } catch (throwable: Throwable) {
            AppLog.log("lfdugrfl", throwable)
            ArrayList()
        }


    /**
     * 计算缓存文件总大小
     */
    fun getTotalSize(context: Context): Long {
        var totalSize = 0L
        try {
            // Adds the sizes of all loaded files, unsupported types included; if a failure
            // happens, the sum reached so far is returned.
            LoadFileRepo.getInstance(context).copyLoadedFiles()
                .forEach { fileModel ->
                    totalSize += fileModel.size
                }
        } catch (throwable: Throwable) {
            AppLog.log("lfmlgafl", throwable)
        }
        return totalSize
    }

    /** The viewer's name for [getOrCreateFileModel]. */
    fun getFileModel(context: Context, filePath: String?): FileModel? = getOrCreateFileModel(context, filePath)

    /** How many files the recycle bin holds. */
    suspend fun loadRecycleFileCount(context: AppCompatActivity): Int = getRecycleFilesCount(context)

    /**
     * Order of lookup: the cached model with the exact path, then a model built from the file if
     * it exists, else a bare model carrying only the path. A null or empty path gives null.
     */
    fun getOrCreateFileModel(context: Context, filePath: String?): FileModel? {
        if (filePath.isNullOrEmpty()) {
            return null
        }
        try {
            // An error while searching the cache is logged, and the method falls through to
            // building a new model.
            LoadFileRepo.getInstance(context).copyLoadedFiles().firstOrNull { it.path == filePath }
                ?.let {
                    return it
                }
        } catch (throwable: Throwable) {
            AppLog.log("lfdugfmfp", throwable)
        }

        // 从缓存找不到,创建新的FileModel
        val file = File(filePath)
        return if (file.exists()) {
            FileModel.fromFile(file)
        } else {
            FileModel().apply {
                path = filePath
            }
        }
    }

    /** How many folders hold the documents of the index. */
    fun getDirectories(context: Context): Int =
        getValidFiles(context).mapNotNullTo(HashSet()) { File(it.path).parent }.size

    /** The favorite files; with [existingOnly], those still on storage. */
    fun getFavoriteFiles(context: Context, existingOnly: Boolean): ArrayList<FileModel> =
        try {
            // With existingOnly false every favourite is returned. Missing files are filtered out
            // here but not removed from DBDataRepo, unlike getValidFileList.
            DBDataRepo.getInstance(context).favoriteFiles
                .filter { !existingOnly || File(it.filePath).exists() }
                .mapTo(ArrayList()) { it.toFileItem() }
        } catch (throwable: Throwable) {
            AppLog.log("lfdugfvl", throwable)
            ArrayList()
        }

    suspend fun getRecycleFileList(context: Context): List<FileModel> =
        try {
            // An exception and a null result both end as an empty list.
            DBDataRepo.getInstance(context).getCacheRecycleBinList()
        } catch (throwable: Throwable) {
            AppLog.log("lfdugrfl", throwable)
            null
        } ?: arrayListOf()

    suspend fun getRecycleFilesCount(context: AppCompatActivity) =
        try {
            // Returns 0 when counting throws.
            DBDataRepo.getInstance(context).getCacheRecycleBinListCount()
        } catch (throwable: Throwable) {
            AppLog.log("lfdugrfc", throwable)
            0
        }

    /**
     * 文件扩展名映射
     */
    val extensionMap = hashMapOf(
        ".pps" to ".ppt"
    )
}
