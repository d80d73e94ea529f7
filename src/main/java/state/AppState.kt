package state

/** Set while a file action (rename, delete, move to the bin) is running. */
object AppState {
    @JvmStatic
    var isBusy = false

    /** The viewer's name for [isBusy]. */
    @JvmStatic
    var isLoading: Boolean
        get() = isBusy
        set(value) {
            isBusy = value
        }

    /** The viewer's name for [isBusy]. */
    @JvmStatic
    var isProcessing: Boolean
        get() = isBusy
        set(value) {
            isBusy = value
        }
}
