/*
 * Stamps a file with a unique open time, saves it to the recent list and the file models, and
 * flags the recent list for refresh.
 */
package elvibex.office.viewer.filereader.process

import elvibex.office.viewer.filereader.FileTimeHolder
import app.cache.repo.DBDataRepo
import host.ConvertHost
import app.cache.model.FileModel

/**
 * 方法：標記文件被打開
 * 參數：fileModel - 要標記的文件，更新打開時間後存入數據庫
 */
fun markFileOpened(fileModel: FileModel, activity: ConvertHost) {
    val currentTime = System.currentTimeMillis()
    val lastTime = FileTimeHolder.lastUniqueTime
    val openTime: Long
    // Keep each open time strictly increasing
    if (currentTime > lastTime) {
        openTime = currentTime
    } else {
        // For example, two opens in the same millisecond 1000 get 1000 and then 1001.
        openTime = lastTime + 1L
    }

    FileTimeHolder.lastUniqueTime = openTime
    fileModel.lastOpenTime = openTime
    DBDataRepo.getInstance(activity).addOrUpdateRecentFile(fileModel)
    ProcessFileUtil.updateFileModels(activity, listOf(fileModel))
    ProcessState.needRefreshRecent = true
}
