package elvibex.office.viewer.filereader.process

object ProcessState {
    /** Set while a file job of the recycle bin runs. */
    @JvmField var running = false

    /** A file was changed, renamed or removed elsewhere: the home page counts again when shown. */
    @JvmField var fileChanged = false

    /** A favorite was added or removed elsewhere: the home page's favorites count is redone when shown. */
    @JvmField var favoriteChanged = false

    /** Lists to reload when next shown, set where files are renamed, removed or marked. */
    @JvmField var needRefreshRecent = false
    @JvmField var needRefreshHome = false
    @JvmField var needRefreshFavorite = false
    @JvmField var needRefreshFavoriteTab = false
    @JvmField var needRefreshFavoriteList = false
    @JvmField var needRefreshRecycleBin = false
    @JvmField var needRefreshFolder = false
    @JvmField var needRefreshSearch = false

    /** The viewer's names for the recycle bin's, the recent list's and the folders' reload flags. */
    var recycleChanged: Boolean
        get() = needRefreshRecycleBin
        set(value) { needRefreshRecycleBin = value }
    var recentChanged: Boolean
        get() = needRefreshRecent
        set(value) { needRefreshRecent = value }
    var folderChanged: Boolean
        get() = needRefreshFolder
        set(value) { needRefreshFolder = value }

    /** The fuller recent tab's names: the search and the folders (storage) as above; the others, which nothing reads here. */
    var searchChanged: Boolean
        get() = needRefreshSearch
        set(value) { needRefreshSearch = value }
    var storageChanged: Boolean
        get() = needRefreshFolder
        set(value) { needRefreshFolder = value }
    @JvmField var historyChanged = false
    @JvmField var toolsChanged = false
    @JvmField var browseChanged = false
}
