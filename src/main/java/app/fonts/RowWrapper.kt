package app.fonts

/**
 * A downloadable family of the font catalog: its name, the names its files carry, its display name and
 * preview, its place in the list, and its files (the regular one, then its styles) under the fonts folder.
 */
class RowWrapper @JvmOverloads constructor(
    @JvmField val name: String,
    @JvmField val names: TextWatcherAdapter,
    @JvmField val nameRes: Int,
    @JvmField val iconRes: Int,
    @JvmField val order: String,
    @JvmField val baseName: String,
    @JvmField val url: String,
    @JvmField val mainFile: String,
    @JvmField val italicFile: String? = null,
    @JvmField val boldFile: String? = null,
    @JvmField val boldItalicFile: String? = null,
)
