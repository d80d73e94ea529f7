package app.cache.model

/**
 * 最近文件记录
 */
data class RecentFileModel(
    @JvmField var id: Long = 0,
    @JvmField var favoriteTimestamp: Long = 0,
    @JvmField var recentOpenTimestamp: Long = 0,
    @JvmField var modifiedTimestamp: Long = 0,
    @JvmField var fileName: String = "",
    @JvmField var filePath: String = "",
    @JvmField var fileLength: Long = 0,
    @JvmField val backupLong1: Long = 0,
    @JvmField val backupLong2: Long = 0,
    @JvmField val backupString2: String = "",
    @JvmField val backupString3: String = ""
)
