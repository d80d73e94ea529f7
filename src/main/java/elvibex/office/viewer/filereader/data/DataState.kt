package elvibex.office.viewer.filereader.data

/**
 * Whether the app has changed files (saved, converted, renamed) that the file index has not taken
 * in yet; the index waits a moment before it rescans the app's folder.
 */
object DataState {
    @Volatile
    var hasPendingChanges: Boolean = false
}
