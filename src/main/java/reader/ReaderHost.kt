package reader

import util.Pair2

/** A reader screen that knows whether it is laid out in landscape. */
interface ReaderHost {
    fun isLandscape(): Boolean

    /** The reader's width and height in pixels. */
    fun getViewSize(): Pair2
}
