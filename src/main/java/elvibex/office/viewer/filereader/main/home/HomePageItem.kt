package elvibex.office.viewer.filereader.main.home

/** One entry of the home page: a file type, a folder list, a tool. */
class HomePageItem {
    var type: HomePageItemType = HomePageItemType.ALL_FILE
        private set

    /** The line under the name: the entry's file count. */
    var hint: String = ""

    /** Shows the "new" tag on the entry. */
    var isNew = false

    fun setItemType(type: HomePageItemType) {
        this.type = type
    }
}
