package app.cache.model

/**
 * 回收站记录
 */
data class RecycleFileModel(
    val id: Long = 0,
    var modifiedTimestamp: Long = 0,
    var fileName: String = "",
    var filePath: String = "",
    var fileLength: Long = 0,
    var recentOpenTimestamp: Long = 0,
    var favoriteTimestamp: Long = 0,
    var pwdState: Int = 0,
    var recycleTimestamp: Long = 0,
    var recyclePath: String = "",
    val backupInt1: Long = 0,
    val backupInt2: Long = 0,
    val backupLong1: Long = 0,
    val backupLong2: Long = 0,
    val backupString1: String = "",
    val backupString2: String = ""
)
