/*
 * Builds filtered lists of file records for listing and selection screens, each time reading fresh
 * from getAllFiles on the LoadFileRepo instance for the given context. Each reader walks that list
 * by index and keeps records whose fileType passes isSupportedType, plus any test of its own. When
 * something throws, most readers log it and return what they had collected so far. getRecentFiles
 * also merges in favorites from DBDataRepo, and the two suspend methods run repository queries on
 * the IO dispatcher. Methods that clear the selected flag set it on the records they read, not on
 * copies made here.
 */
package app.loadfile

import elvibex.office.viewer.filereader.pages.FileSelectActivity
import android.content.Context
import app.cache.model.FileModel
import app.cache.repo.DBDataRepo
import app.cache.repo.GetCacheRecycleBinListCountCoroutine
import app.cache.repo.QueryRecentFilesAction
import logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object RecentFiles {
    val legacyExtensions:HashMap<String,String> = hashMapOf(
        ".pps" to ".ppt"
    )

    /**
     * Sums fileLength over every record, supported or not. If the repository call fails the result
     * is 0; if the loop fails partway, the partial sum reached so far is returned.
     */
    fun getTotalSize(context:Context):Long{
        var size = 0L
        try {
            val allFiles = LoadFileRepo.provider.getInstance(context).getAllFiles()
            // indexed loop that also stops if the list gets shorter while it is read
            for (i in 0 until allFiles.size){
                if (i >= allFiles.size) break
                val file = allFiles[i]
                size += file.fileLength
            }
            return size
        }catch (exception:Throwable){
            Logger.log("lfmlgafl", exception)
        }
        return size
    }

    /**
     * The result holds existing, supported records first, then favorites not already listed. A
     * failure while loading allFiles returns an empty list, while a failure later returns whatever
     * was gathered up to that point.
     */
    fun getRecentFiles(context: Context,selectMode:Boolean):ArrayList<FileModel>{
        val recentFiles = arrayListOf<FileModel>()
        val allFiles = try {
            LoadFileRepo.provider.getInstance(context).getAllFiles()
        }catch (exception:Throwable){
            Logger.log("lfdugffl", exception)
            return recentFiles
        }
        val dbDataRepo = DBDataRepo.provider

        try {
            val favoriteFiles =  dbDataRepo.getInstance(context).favoriteFiles
            // The loop below walks this copy, so a removal through removeFavoriteFile that changes
            // the repository's favorites list does not disturb the iteration.
            val favoriteFilesCopy = ArrayList(favoriteFiles)
            for (i in 0 until allFiles.size){
                if (i >= allFiles.size) break
                val file = allFiles[i]
                if(file.isExisting() && isSupportedType(file)){
                    if(selectMode){
                        file.selected = false
                    }
                    recentFiles.add(file)
                }
            }
            // favorites that are not yet listed are added, or dropped when the file is gone
            for(favoriteFile in favoriteFilesCopy){
                var hasRecent = false
                // Matching is by exact filePath, so the merge costs favorites times listed
                // entries. A favorite appended here is also seen by later favorites, so a second
                // favorite with the same path is skipped.
                for(recentFile in recentFiles){
                    if(favoriteFile.filePath == recentFile.filePath){
                        hasRecent = true
                        break
                    }
                }
                if(!hasRecent){
                    val fileExists = File(favoriteFile.filePath).exists()
                    if(fileExists){
                        recentFiles.add(favoriteFile.toFileItem())
                    }else{
                        dbDataRepo.getInstance(context).removeFavoriteFile(favoriteFile.toFileItem())
                    }
                }
            }
        }catch (exception:Throwable){
            Logger.log("lfdugffl", exception)
        }
        return recentFiles
    }

    /**
     * When a record has exactly this path it is returned as is. Otherwise a new model is built:
     * from the file on disk via fromFile if it exists, or a bare model carrying only the path. A
     * repository failure falls through to that same fallback.
     */
    fun findRecentFile(context: Context, filePath:String?):FileModel?{
        if(filePath.isNullOrEmpty())
            return null
        try {
            val allFiles = LoadFileRepo.provider.getInstance(context).getAllFiles()
            for (i in 0 until allFiles.size){
                if (i >= allFiles.size) break
                val file = allFiles[i]
                if(file.filePath == filePath){
                    return file
                }
            }
        }catch (exception:Throwable){
            Logger.log("lfdugfmfp", exception)
        }

        val file = File(filePath).run {
            if(exists()){
                FileModel.Factory.fromFile(this)
            }else{
                FileModel().apply {
                    this.filePath = filePath
                }
            }
        }
        return file
    }

    fun getNonEmptyFiles(context:Context): ArrayList<FileModel> {
        val filterFiles = arrayListOf<FileModel>()
        try {
            val allFiles = LoadFileRepo.provider.getInstance(context).getAllFiles()
            for (i in 0 until allFiles.size){
                if (i >= allFiles.size) break
                val file = allFiles[i]
                // Only records with a positive recentOpenTimestamp count, so a record whose
                // timestamp is 0 is left out even if its type is supported.
                if(file.recentOpenTimestamp > 0 && isSupportedType(file)){
                    filterFiles.add(file)
                }
            }
        }catch (exception:Throwable){
            Logger.log("lfdugrfl", exception)
        }
        return filterFiles
    }

    fun getFilesByType(context: FileSelectActivity, type:Int): ArrayList<FileModel> {
        // Unlike the readers above, this getAllFiles call sits outside the try, so its exceptions
        // reach the caller instead of yielding an empty list.
        val allFiles = LoadFileRepo.provider.getInstance(context).getAllFiles()
        val filterFiles = arrayListOf<FileModel>()

        try {
            for (i in 0 until allFiles.size){
                if (i >= allFiles.size) break
                val file = allFiles[i]
                // The type must match exactly, so asking for 2 does not return type-7 records,
                // unlike getFilesByCategory.
                if(isSupportedType(file) && file.fileType == type){
                    file.selected = false
                    filterFiles.add(file)
                }
            }
        }catch (exception:Throwable){
            Logger.log("lfdugstfl", exception)
        }
        return filterFiles
    }

    fun getSupportedFiles(context: Context): ArrayList<FileModel> {
        // As in getFilesByType, a failure in getAllFiles propagates to the caller rather than
        // being logged.
        val allFiles = LoadFileRepo.provider.getInstance(context).getAllFiles()
        val filterFiles = arrayListOf<FileModel>()

        try {
            for (i in 0 until allFiles.size){
                if (i >= allFiles.size) break
                val file = allFiles[i]
                if(isSupportedType(file)){
                    filterFiles.add(file)
                }
            }
        }catch (exception:Throwable){
            Logger.log("lfdugsfml", exception)
        }
        return filterFiles
    }

    fun getFilesByCategory(context:Context,type:Int, selectMode:Boolean): ArrayList<FileModel> {
        // A failure here also propagates. Only errors inside the filtering loop are logged.
        val allFiles = LoadFileRepo.provider.getInstance(context).getAllFiles()
        val filterFiles = arrayListOf<FileModel>()

        try {
            for (i in 0 until allFiles.size){
                if (i >= allFiles.size) break
                val file = allFiles[i]
                if(isSupportedType(file)){
                    val fileType = file.fileType
                    var add = true
                    // type 0 keeps every file; 2 and 7, 3 and 8 count as one category each
                    if(type != 0){
                        // For example, type 7 keeps records of fileType 2 and 7. Type 6 reaches
                        // the else branch, but isSupportedType already rejects fileType 6, so the
                        // result is empty.
                        add = when(type){
                            1 -> {
                                fileType == type
                            }
                            2, 7 -> {
                                fileType == 2 || fileType == 7
                            }
                            3, 8 -> {
                                fileType == 3 || fileType == 8
                            }
                            4 -> {
                                fileType == type
                            }
                            5 -> {
                                fileType == type
                            }
                            else->{
                                fileType == type
                            }
                        }
                    }
                    if(add){
                        if(selectMode){
                            file.selected = false
                        }
                        filterFiles.add(file)
                    }
                }
            }
        }catch (exception:Throwable){
            Logger.log("lfdugtfl", exception)
        }
        return filterFiles
    }

    /**
     * A null record, or any type outside 1 to 5, 7 and 8, gives false. This includes 0 and 6.
     */
    fun isSupportedType(file: FileModel?): Boolean{
       val fileType =  file?.fileType ?: return false
       return when(fileType){
            1, 2, 3, 4, 5, 7, 8 -> true
            else -> false
       }
    }

    suspend fun getRecentFilesAsync(context: Context):List<FileModel>{
        return try {
            // QueryRecentFilesAction is passed as the block that withContext runs on
            // Dispatchers.IO. A thrown error, or a null result, becomes an empty list through the
            // elvis operator below.
            val files = withContext(Dispatchers.IO,QueryRecentFilesAction(DBDataRepo.provider.getInstance(context)))
            files
        }catch (exception:Throwable){
            Logger.log("lfdugrfl", exception)
            null
        } ?: arrayListOf()
    }

    suspend fun getRecycleFilesCount(context: Context):Int{
        return try {
            // Any error becomes 0, so callers cannot tell a failed query from an empty recycle
            // bin.
            val count = withContext(Dispatchers.IO,GetCacheRecycleBinListCountCoroutine(DBDataRepo.provider.getInstance(context)))
            count
        }catch (exception:Throwable){
            Logger.log("lfdugrfc", exception)
            0
        }
    }
}
