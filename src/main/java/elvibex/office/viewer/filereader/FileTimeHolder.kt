package elvibex.office.viewer.filereader

/** The last open time handed out, so that each open time is later than the one before. */
object FileTimeHolder {
    @JvmField var lastUniqueTime = 0L
}
