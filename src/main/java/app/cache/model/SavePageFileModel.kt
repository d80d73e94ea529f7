package app.cache.model

/**
 * 每个文件的历史阅读页数记录；
 */
data class SavePageFileModel(
    var id: Long = 0,
    var filePath: String = "",
    var currentPage: Int = 0,
    var updateTimestamp: Long = 0,
    val backupLong1: Long = 0,
    var backupLong2: Long = 0,
    var backupString2: String = "",
    val backupString3: String = ""
)
