package app.fonts

/** The names a catalog family's files carry in their name tables (two, or four with the style families). */
class TextWatcherAdapter @JvmOverloads constructor(
    @JvmField val primaryName: String,
    @JvmField val fullFamilyName: String,
    @JvmField val preferredFamilyName: String? = null,
    @JvmField val windowsFamilyName: String? = null,
)
