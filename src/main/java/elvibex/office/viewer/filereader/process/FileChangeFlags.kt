package elvibex.office.viewer.filereader.process

/** Set when files change, so that the lists that show them reload when they come back. */
object FileChangeFlags {
    @JvmField var allFilesChanged = false
    var recentFilesChanged by ProcessState::needRefreshRecent
    @JvmField var favoriteFilesChanged = false
    @JvmField var savedPagesChanged = false
    @JvmField var homeChanged = false
}
