package app.cache.model

/**
 * 正在上传的文件
 */
data class UpLoadFilePathModel(
    var id: Long = 0,
    var filePath: String = "",
    val backupLong1: Long = 0,
    val backupLong2: Long = 0,
    val backupString2: String = "",
    val backupString3: String = "")
