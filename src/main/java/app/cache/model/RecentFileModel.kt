package app.cache.model

/**
 * 最近文件记录
 */
data class RecentFileModel(
    var id: Long = 0,
    var favoriteTimestamp: Long = 0,
    var recentOpenTimestamp: Long = 0,
    var modifiedTimestamp: Long = 0,
    var fileName: String = "",
    var filePath: String = "",
    var fileLength: Long = 0,
    val backupLong1: Long = 0,
    val backupLong2: Long = 0,
    val backupString2: String = "",
    val backupString3: String = ""
)
