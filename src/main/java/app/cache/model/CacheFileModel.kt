/*
 * Record for one cached file; id and backup fields are read-only, while name, path, size,
 * timestamp and extra info stay mutable.
 */
package app.cache.model

data class CacheFileModel(
    @JvmField val id: Long = 0,
    @JvmField var modifiedTimestamp: Long = 0,
    @JvmField var fileName: String = "",
    @JvmField var filePath: String = "",
    @JvmField var fileLength: Long = 0,
    @JvmField val backupLong1: Long = 0,
    @JvmField val backupLong2: Long = 0,
    @JvmField var extraInfo: String = "",
    @JvmField val backupString3: String = ""
)
