package elvibex.office.viewer.filereader.process

/** Set while a file job of the recycle bin runs. */
object ProcessState {
    @JvmField var running = false
}
