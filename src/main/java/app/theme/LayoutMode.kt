package app.theme

/** The theme dialog's second choice (its two lower rows), stored beside the theme. */
enum class LayoutMode(val value: Int) {
    DAY(0),
    NIGHT(1)
}
