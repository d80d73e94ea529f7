/*
 * Record for a cached folder with its path and file count; only path and count are mutable after
 * construction.
 */
package app.cache.model

data class CacheFolderModel(
    @JvmField val id: Long = 0,
    @JvmField var filePath: String = "",
    @JvmField var fileCount: Int = 0,
    @JvmField val backupLong1: Long = 0,
    @JvmField val backupLong2: Long = 0,
    @JvmField val backupString2: String = "",
    @JvmField val backupString3: String = ""
)
