package host

/** A screen that lays itself out for its own orientation: dialogs over it follow [isLandscape], not the device's. */
interface ReaderHost {
    fun isLandscape(): Boolean

    /** The screen's width and height in pixels. */
    fun getScreenSize(): Pair<Int, Int>
}
