package app.cache.model

/**
 * 每个文件的历史阅读页数记录；
 */
data class SavePageFileModel(
    @JvmField var id: Long = 0,
    @JvmField var filePath: String = "",
    @JvmField var currentPage: Int = 0,
    @JvmField var updateTimestamp: Long = 0,
    @JvmField val backupLong1: Long = 0,
    @JvmField var backupLong2: Long = 0,
    @JvmField var backupString2: String = "",
    @JvmField val backupString3: String = ""
)
