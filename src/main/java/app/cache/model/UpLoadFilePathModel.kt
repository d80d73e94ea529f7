package app.cache.model

/**
 * 正在上传的文件
 */
data class UpLoadFilePathModel(
    @JvmField var id: Long = 0,
    @JvmField var filePath: String = "",
    @JvmField val backupLong1: Long = 0,
    @JvmField val backupLong2: Long = 0,
    @JvmField val backupString2: String = "",
    @JvmField val backupString3: String = "")
