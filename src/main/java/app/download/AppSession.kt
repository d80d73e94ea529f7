package app.download

/** The download of the app's feature pack (Play's asset delivery): its state and progress; none runs here. */
object AppSession {
    @JvmField
    var downloadState: LoadState? = null

    @JvmField
    var progress = 0
}
