package elvibex.office.viewer.filereader.utils

import android.content.Context
import app.cache.model.FileModel
import java.io.File

/**
 * The recycle bin: a file moved there is copied into the app's bin folder and recorded with the
 * path it had; restoring copies it back.
 */
object RecycleBinUtils {

    fun getRecycleDir(context: Context): File =
        File(context.getExternalFilesDir(null) ?: context.filesDir, ".recycle").also { it.mkdirs() }

    suspend fun moveToRecycleBin(context: Context, fileModels: List<FileModel>): ArrayList<FileModel> =
        recycleFiles(context, fileModels)

    suspend fun deleteRecycleBinFiles(context: Context, fileModels: List<FileModel>) =
        elvibex.office.viewer.filereader.utils.deleteRecycleBinFiles(context, fileModels)

    /**
     * The path the bin records for [path]: the path itself, or "name (n).ext" beside it when another
     * entry of the bin already has it.
     */
    fun findAvailablePath(path: String, recycled: List<FileModel>): String {
        val taken = recycled.mapTo(HashSet()) { it.path }
        if (path !in taken) return path
        val file = File(path)
        var n = 1
        while (true) {
            val candidate = File(file.parentFile, numbered(file.name, n)).path
            if (candidate !in taken) return candidate
            n++
        }
    }

    /**
     * Copies the file of [fileModel] into the bin under a fresh name and stamps the recycle time;
     * gives the copy's path, or null when the copy failed.
     */
    fun resolveRestorePath(context: Context, fileModel: FileModel, availablePath: String): String? {
        val source = fileModel.file
        if (!source.isFile) return null
        val target = getAvailableFile(File(getRecycleDir(context), "${System.currentTimeMillis()}_${File(availablePath).name}"))
        source.copyTo(target)
        if (target.length() != source.length()) {
            target.delete()
            return null
        }
        fileModel.recycleTimestamp = System.currentTimeMillis()
        return target.path
    }

    /** [file], or "name (n).ext" beside it when [file] exists. */
    fun getAvailableFile(file: File): File {
        var candidate = file
        var n = 1
        while (candidate.exists()) {
            candidate = File(file.parentFile, numbered(file.name, n))
            n++
        }
        return candidate
    }

    private fun numbered(name: String, n: Int): String {
        val dot = name.lastIndexOf('.')
        return if (dot > 0) "${name.substring(0, dot)} ($n)${name.substring(dot)}" else "$name ($n)"
    }
}
