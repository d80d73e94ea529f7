package app.fonts

/** A catalog family with the paths of its files and whether it is on the device. */
class FontFamily(@JvmField val row: RowWrapper) {
    @JvmField var basePath = ""
    /** Present while a download of the family is unfinished. */
    @JvmField var markerPath = ""
    @JvmField var mainFilePath = ""
    @JvmField var italicPath: String? = null
    @JvmField var boldPath: String? = null
    @JvmField var boldItalicPath: String? = null
    @JvmField var kind = DecorViewCallback.NOT_INSTALLED

    fun setState(state: DecorViewCallback) {
        kind = state
    }
}
