package app.cache.model

import java.io.File
import java.io.Serializable
import java.util.Locale

/**
 * A file the app lists: a document found on storage, a favorite, a recent file or a recycle-bin
 * entry. [type] is the document kind: 1 PDF, 2 Word, 3 Excel, 4 PPT, 5 TXT, 6 image, 7 RTF, 0 other.
 */
class FileModel : Serializable {
    @JvmField var id: Long = 0
    @JvmField var fileName: String = ""
    @JvmField var filePath: String = ""
    @JvmField var fileLength: Long = 0
    @JvmField var modifiedTimestamp: Long = 0
    @JvmField var favoriteTimestamp: Long = 0
    @JvmField var recentOpenTimestamp: Long = 0
    @JvmField var recycleTimestamp: Long = 0
    @JvmField var recyclePath: String = ""
    @JvmField var pwdState: Int = 0
    /** The password a locked PDF was opened with (the unlock dialog, app/listeners/ClickDispatcher). */
    @JvmField var password: String? = null
    @JvmField var type: Int = 0
    @JvmField var isSelected: Boolean = false

    // The same values under the names other parts of the program use
    var path by ::filePath
    var name by ::fileName
    var size by ::fileLength
    var lastModified by ::modifiedTimestamp
    var modifiedTime by ::modifiedTimestamp
    var favoriteId by ::favoriteTimestamp
    var favoriteFileId by ::favoriteTimestamp
    var recentTime by ::recentOpenTimestamp
    var recentFileTime by ::recentOpenTimestamp
    var lastOpenTime by ::recentOpenTimestamp
    var openedTime by ::recentOpenTimestamp

    val file: File
        get() = File(filePath)

    fun isValid(): Boolean = filePath.isNotEmpty() && file.exists()

    fun isFolder(): Boolean = file.isDirectory

    /** Takes the file facts (name, path, size, time, type) of [other]; the records stay. */
    fun update(other: FileModel) {
        fileName = other.fileName
        filePath = other.filePath
        fileLength = other.fileLength
        modifiedTimestamp = other.modifiedTimestamp
        type = other.type
    }

    fun updateFrom(other: FileModel) = update(other)

    // Members the file screens use: selection, favorite and password state
    var selected by ::isSelected
    val date: Long
        get() = modifiedTimestamp
    val isFavorite: Boolean
        get() = favoriteTimestamp > 0

    /** The options sheet's star: a favorite. */
    fun isSynced(): Boolean = isFavorite

    /** The options sheet's PDF state: its password state (the sheet leaves the tools out for -2). */
    val status: Int get() = pwdState

    /** The PDF asks for a password (pwdState 1). */
    fun isLocked(): Boolean = pwdState == 1

    fun isEncrypted(): Boolean = isLocked()

    /** The password state is not known yet (pwdState 0). */
    fun needsPassword(): Boolean = pwdState == 0

    // The other version's list rows (app.adapter.FileListAdapter): its names for the selection and the PDF check
    var isChecked by ::isSelected

    /** The row's icon kind there: 1 PDF, 2 document (Word, RTF), 3 sheet (Excel, CSV), 4 slides, 6 text, 7 image. */
    val category: Int
        get() = when (type) { 5 -> 6; 6 -> 7; 7 -> 2; 8 -> 3; else -> type }

    fun isHighlighted(): Boolean = isLocked()

    fun isPreviewable(): Boolean = needsPassword()

    val displayPath: String get() = filePath

    /** The row's PDF check: true for a PDF that asks for a password or can't be read (kept as pwdState 1). */
    var pdfInvalid: Boolean
        get() = isLocked()
        set(value) { pwdState = if (value) 1 else 2 }

    /** The row's badge (1 shows it where the list shows badges); nothing sets it here. */
    @JvmField var badgeState = 0

    /** A folder's size is the number of entries it shows. */
    var childCount by ::fileLength

    // The recycle bin: [recyclePath] is the copy kept in the bin, [filePath] where the file was
    var fileType by ::type
    var originalPath by ::recyclePath
    val daysSinceDeleted: Int
        get() = remainingDays()

    fun toFile(): File = file

    fun isLocalFile(): Boolean = filePath.startsWith("/")

    fun copySuiXiangCacheKey(path: String) {
        recyclePath = path
    }

    fun duplicate(): FileModel = FileModel().also {
        it.id = id
        it.update(this)
        it.favoriteTimestamp = favoriteTimestamp
        it.recentOpenTimestamp = recentOpenTimestamp
        it.recycleTimestamp = recycleTimestamp
        it.recyclePath = recyclePath
        it.pwdState = pwdState
    }

    /** Whole days since the file went into the recycle bin. */
    fun remainingDays(): Int = ((System.currentTimeMillis() - recycleTimestamp) / (24L * 60 * 60 * 1000)).toInt()

    override fun toString(): String =
        "FileModel(type=$type, path=$filePath, size=$fileLength, modified=$modifiedTimestamp, " +
            "favorite=$favoriteTimestamp, recent=$recentOpenTimestamp)"

    companion object Factory {
        @JvmStatic
        fun fromFile(file: File): FileModel = FileModel().apply {
            fileName = file.name
            filePath = file.path
            fileLength = file.length()
            modifiedTimestamp = file.lastModified()
            type = getTypeByName(file.name)
        }

        @JvmStatic
        fun getType(file: File): Int = getTypeByName(file.name)

        @JvmStatic
        fun getTypeByName(name: String?): Int =
            when (name?.substringAfterLast('.', "")?.lowercase(Locale.ROOT)) {
                "pdf" -> 1
                "doc", "docx", "docm", "dot", "dotx", "dotm" -> 2
                "xls", "xlsx", "xlsm", "xlt", "xltx", "xltm" -> 3
                "ppt", "pptx", "pptm", "pps", "ppsx", "ppsm", "pot", "potx", "potm", "ppam" -> 4
                "txt" -> 5
                "jpg", "jpeg", "png", "webp", "bmp", "gif", "dng" -> 6
                "rtf" -> 7
                "csv" -> 8
                else -> 0
            }

        /** Marks [fileModel] a favorite or not; the screen that asks keeps the favorites table. */
        @JvmStatic
        fun setFavorite(fileModel: FileModel, favorite: Boolean) {
            fileModel.favoriteTimestamp = if (favorite) System.currentTimeMillis() else 0
        }
    }
}
