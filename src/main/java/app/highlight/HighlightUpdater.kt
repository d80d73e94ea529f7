package app.highlight

/** Another version's view that shows its [source]'s current highlight (`app/dispatch/CodeDispatchRunnable` 6). Nothing here makes one. */
abstract class HighlightUpdater(@JvmField val source: Source) {
    interface Highlight {
        fun current(): Int
    }

    interface Source {
        fun getHighlight(): Highlight
    }

    abstract fun applyHighlight(value: Int)
}
