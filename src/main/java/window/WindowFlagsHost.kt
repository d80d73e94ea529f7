package window

/** A screen that takes window flags from the dialogs it shows. */
interface WindowFlagsHost {
    fun addFlags(flags: Int)
}
