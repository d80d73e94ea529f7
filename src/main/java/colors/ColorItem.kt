package colors

/** A colour of the editor's palette. */
class ColorItem {
    @JvmField
    var id: String = "0"

    @JvmField
    var color: Int = 0

    /** "1" marks the entry that opens more colours rather than being one. */
    @JvmField
    var flag: String = "0"

    @JvmField
    var primaryMatch = false

    @JvmField
    var secondaryMatch = false

    /** The colour the entry gives. */
    val value: Int get() = color
}
