package app.cache.mapper

import app.cache.model.CacheFileModel
import app.cache.model.FileModel
import org.json.JSONObject

/**
 * A listed file as a t_cfm row: a password-protected file keeps its state in the extra info as
 * {"pwd":state}.
 */
object CachedFileMapper {
    @JvmStatic
    fun toCachedFile(file: FileModel): CacheFileModel = CacheFileModel(
        modifiedTimestamp = file.modifiedTimestamp,
        fileName = file.fileName,
        filePath = file.filePath,
        fileLength = file.fileLength,
        extraInfo = if (file.isFolder()) "" else JSONObject().put("pwd", file.pwdState).toString()
    )
}
