package elvibex.office.viewer.filereader.process

object ProcessState {
    /** Set while a file job of the recycle bin runs. */
    @JvmField var running = false

    /** A file was changed, renamed or removed elsewhere: the home page counts again when shown. */
    @JvmField var fileChanged = false

    /** A favorite was added or removed elsewhere: the home page's favorites count is redone when shown. */
    @JvmField var favoriteChanged = false
}
