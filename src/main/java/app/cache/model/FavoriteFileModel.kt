/*
 * Record for a favorited file with favorite, last-open and modified timestamps; unlike the cache
 * records, its id is mutable, and it can be turned into a FileModel.
 */
package app.cache.model

data class FavoriteFileModel(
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
) {
    /**
     * Builds a fresh FileModel by copying the timestamps, name, path and length; the type is
     * derived from the file name through FileModel.getTypeByName, and the backup fields are not
     * carried over.
     */
    fun toFileItem(): FileModel = FileModel().apply {
        this.type = FileModel.getTypeByName(this@FavoriteFileModel.fileName)
        this.favoriteTimestamp = this@FavoriteFileModel.favoriteTimestamp
        this.recentOpenTimestamp = this@FavoriteFileModel.recentOpenTimestamp
        this.modifiedTimestamp = this@FavoriteFileModel.modifiedTimestamp
        this.fileName = this@FavoriteFileModel.fileName
        this.filePath = this@FavoriteFileModel.filePath
        this.fileLength = this@FavoriteFileModel.fileLength
    }
}
