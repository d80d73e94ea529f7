package app.cache.model

data class CacheFileModel(
    val id: Long = 0,
    var modifiedTimestamp: Long = 0,
    var fileName: String = "",
    var filePath: String = "",
    var fileLength: Long = 0,
    val backupLong1: Long = 0,
    val backupLong2: Long = 0,
    var extraInfo: String = "",
    val backupString3: String = ""
)
