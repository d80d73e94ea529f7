package app.cache.model

data class CacheFolderModel(
    val id: Long = 0,
    var filePath: String = "",
    var fileCount: Int = 0,
    val backupLong1: Long = 0,
    val backupLong2: Long = 0,
    val backupString2: String = "",
    val backupString3: String = ""
)
