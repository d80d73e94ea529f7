package app.ui

import app.fonts.FontItem

/** The state of a font list's row as it is bound. */
object AttributeReader {
    /** The row's font, whether it is the font in use, and whether it is there to apply. */
    class Entry(@JvmField val info: FontItem, @JvmField val enabled: Boolean, @JvmField val pinned: Boolean)
}
