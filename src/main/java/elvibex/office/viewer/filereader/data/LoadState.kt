package elvibex.office.viewer.filereader.data

/** The recent tab's type tab to select when it is shown next; -100 when there is none. */
object LoadState {
    @JvmStatic
    var pendingTabIndex = -100
}
