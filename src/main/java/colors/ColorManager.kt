package colors

/** The editor's palette. */
class ColorManager {
    object Holder {
        @JvmField
        val INSTANCE = ColorManager()
    }

    /** The palette shown when the screen gives none: black first, then greys and the bright colours. */
    fun getDefaultColors(): ArrayList<ColorItem> = DEFAULT_COLORS.mapIndexedTo(ArrayList()) { i, c ->
        ColorItem().apply {
            id = i.toString()
            color = c
        }
    }

    companion object {
        private val DEFAULT_COLORS = intArrayOf(
            0xFF000000.toInt(), 0xFF757575.toInt(), 0xFFFFFFFF.toInt(), 0xFFE53935.toInt(), 0xFFFB8C00.toInt(),
            0xFFFDD835.toInt(), 0xFF43A047.toInt(), 0xFF1E88E5.toInt(), 0xFF8E24AA.toInt(), 0xFFD81B60.toInt()
        )
    }
}
