package check

/** Whether the name of the file in the viewer matched the viewer's name pattern. */
object FileNameCheck {
    @JvmField
    var matched = false
}
