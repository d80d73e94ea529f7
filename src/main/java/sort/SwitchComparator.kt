package sort

/** Another version's comparators, by [mode]; 1 orders the organize's selected pages, (position, page) pairs, by position. */
class SwitchComparator(val mode: Int) : Comparator<Pair<*, *>> {
    override fun compare(a: Pair<*, *>, b: Pair<*, *>): Int = (a.first as Int).compareTo(b.first as Int)
}
