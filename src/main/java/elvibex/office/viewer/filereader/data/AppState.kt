package elvibex.office.viewer.filereader.data

/** What the viewer's events are told apart by, for the life of the process. */
object AppState {
    /** The viewer's first-open event has been sent. */
    @JvmField
    var viewerEventLogged = false

    /** This run is the first since the app was installed; nothing in this build sets it yet. */
    @JvmField
    var isNewUser = false

    /** The file shown came from another app (ACTION_VIEW). */
    @JvmField
    var fromOutside = false

    /** The recent tab starts the index's load again after showing its list; nothing in this build sets it. */
    @JvmField
    var needReloadFiles = false
}
