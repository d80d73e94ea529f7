package reader

/** A reader screen that knows whether it is laid out in landscape. */
interface ReaderHost {
    fun isLandscape(): Boolean
}
