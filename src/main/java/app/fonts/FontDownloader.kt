package app.fonts

/**
 * One download of a catalog family: its main file, the folder a download works in (present until it
 * ends), where the fetched file is copied, and how the download stands (a failure's reason, or
 * [DownloadedStatus.instance]).
 */
class FontDownloader(@JvmField val family: FontFamily) {
    @JvmField val row: RowWrapper = family.row
    @JvmField val filePath: String = family.mainFilePath
    @JvmField val dirPath: String = family.markerPath
    @JvmField val tempPath: String = family.mainFilePath
    @JvmField var status: Any? = null

    fun setStatus(status: Any?) {
        this.status = status
    }
}
