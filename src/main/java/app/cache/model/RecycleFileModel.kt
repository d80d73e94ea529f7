package app.cache.model

/**
 * 回收站记录
 */
data class RecycleFileModel(
    @JvmField val id: Long = 0,
    @JvmField var modifiedTimestamp: Long = 0,
    @JvmField var fileName: String = "",
    @JvmField var filePath: String = "",
    @JvmField var fileLength: Long = 0,
    @JvmField var recentOpenTimestamp: Long = 0,
    @JvmField var favoriteTimestamp: Long = 0,
    @JvmField var pwdState: Int = 0,
    @JvmField var recycleTimestamp: Long = 0,
    @JvmField var recyclePath: String = "",
    @JvmField val backupInt1: Long = 0,
    @JvmField val backupInt2: Long = 0,
    @JvmField val backupLong1: Long = 0,
    @JvmField val backupLong2: Long = 0,
    @JvmField val backupString1: String = "",
    @JvmField val backupString2: String = ""
)
