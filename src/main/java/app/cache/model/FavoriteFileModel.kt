package app.cache.model

data class FavoriteFileModel(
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
) {
    fun toFileItem(): FileModel = FileModel().apply {
        this.id = FileModel.idFromName(this@FavoriteFileModel.fileName)
        this.favoriteTimestamp = this@FavoriteFileModel.favoriteTimestamp
        this.recentOpenTimestamp = this@FavoriteFileModel.recentOpenTimestamp
        this.modifiedTimestamp = this@FavoriteFileModel.modifiedTimestamp
        this.fileName = this@FavoriteFileModel.fileName
        this.filePath = this@FavoriteFileModel.filePath
        this.fileLength = this@FavoriteFileModel.fileLength
    }
}
