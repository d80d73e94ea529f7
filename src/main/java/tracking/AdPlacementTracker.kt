package tracking

/** The ad placements waiting for their turn, by key; `app/click/ActionClickListener` 11 drops the one of a file it opens. */
object AdPlacementTracker {
    @JvmField
    val keys = HashSet<String>()
}
