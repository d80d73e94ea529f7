package app.fonts

/**
 * A font of the editor's font list: the name the editor writes, the name shown, the catalog family it is
 * (null for the library's and the device's fonts, which are always there) and where it is.
 */
class FontItem(@JvmField val name: String, @JvmField val label: String, @JvmField val family: FontFamily?) {
    @JvmField
    var kind: DecorViewCallback = family?.kind ?: DecorViewCallback.INSTALLED
}
